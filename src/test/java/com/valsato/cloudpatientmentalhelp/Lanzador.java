package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorPaciente;

/**
 * Arranque de la app (README): levanta el servidor sustituto de stubs/, abre MainActivity, la
 * actividad de inicio, bajo Robolectric e imprime lo que muestra su pantalla. La ejecución normal
 * de las pruebas lo omite.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void iniciar() throws Exception {
		// The stub server runs for the whole session and is stopped only after the screen has been
		// printed.
		ServidorPaciente servidor = new ServidorPaciente("stubs/datos.txt");
		Activity actividad = Robolectric.setupActivity(MainActivity.class);
		System.out.println("==== " + actividad.getClass().getSimpleName() + ": " + actividad.getTitle() + " ====");
		mostrar(actividad.findViewById(android.R.id.content));
		servidor.parar();
	}

	private static void mostrar(View vista) {
		// A view that is not visible is skipped together with all its children.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView) {
			TextView texto = (TextView) vista;
			// A view whose id is not positive prints an empty name, since looking up a missing
			// resource id throws.
			String nombre = vista.getId() > 0 ? vista.getResources().getResourceEntryName(vista.getId()) : "";
			System.out.println(vista.getClass().getSimpleName() + " " + nombre + ": "
					+ (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
		}
		if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				mostrar(grupo.getChildAt(i));
			}
		}
	}
}
