package com.valsato.cloudpatientmentalhelp;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Escucha la franja horaria elegida en el diálogo de puntuación; CustomListener lee la posición
 * seleccionada al guardar.
 */
public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * Only logs the choice; nothing is stored here, so the selection is read back from the
	 * spinner.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Log.v("TAG", "franja_horaria " + parent.getItemAtPosition(pos));
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
