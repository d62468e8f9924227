package com.valsato.cloudpatientmentalhelp;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
