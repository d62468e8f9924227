/*
 * Shows a one-button dialog whose text is the mensaje field; the null listener on "Aceptar" leaves
 * the button only to dismiss it.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Aviso de que en el periodo mostrado no hay actividades.
 */
public class AlertaActividades extends DialogFragment {

	/**
	 * Subclasses overwrite this in their constructor, before onCreateDialog reads it.
	 */
	protected String mensaje = "No hay actividades registradas en este periodo.";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
		dialogo.setMessage(mensaje).setPositiveButton("Aceptar", null);
		return dialogo.create();
	}
}
