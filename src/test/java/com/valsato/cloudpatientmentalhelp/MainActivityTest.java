/*
 * Tests the login screen: empty fields, a wrong password, an unreachable server, and what a good
 * login stores before opening ListarActividades. entrar submits credentials and lets the work run,
 * while siFallaLaDescargaDeActividadesSeConservanLasDeHoy uses pulsarEntrar and steps the task
 * queue itself to stop the server midway. The shared fixtures provide the correct CORREO,
 * CONTRASENA and USUARIO.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PruebaApp {

	private static CharSequence errorContrasena(MainActivity actividad) {
		return ((EditText) actividad.findViewById(R.id.editTextContrasena)).getError();
	}

	@Test
	public void camposVaciosMarcanErrorYNoInicianNada() {
		MainActivity actividad = entrar("", "");

		String obligatorio = actividad.getString(R.string.error_field_required);
		// Both empty fields get the same required-field error.
		assertEquals(obligatorio, ((EditText) actividad.findViewById(R.id.editTextEmail)).getError());
		assertEquals(obligatorio, errorContrasena(actividad));
		// No screen opens when validation fails.
		assertNull(shadowOf(actividad).getNextStartedActivity());
	}

	@Test
	public void credencialesBuenasGuardanUsuarioYDatosDelDiaYAbrenLaLista() {
		MainActivity actividad = entrar(CORREO, CONTRASENA);

		assertEquals(USUARIO, actividad.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE)
				.getString("idUsuario", null));
		assertTrue(bd.consultarUsuario(USUARIO));
		// A good login stores today's five activities from the server.
		assertEquals(5, bd.consultarActividadesRealizadas(fecha(0), USUARIO).getCount());
		// La Amoxicilina ya terminó: solo queda la Sertralina, con sus dos tomas de hoy
		assertEquals(1, bd.consultarMedicamentos(USUARIO).getCount());
		assertEquals(2, bd.consultarTomas(fecha(0), USUARIO).getCount());
		// After storing the data, the login opens the activity list.
		assertEquals(ListarActividades.class.getName(),
				shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void siFallaLaDescargaDeActividadesSeConservanLasDeHoy() {
		insertarActividad(fecha(0), "a0c1e2f3-0001-4000-8000-000000000001", 0, 4, 2);
		MainActivity actividad = pulsarEntrar(CORREO, CONTRASENA);

		tareas.runNext();
		// One task runs while the server is up, then the server stops so the remaining downloads
		// fail.
		servidor.parar();
		completarTareas();

		Cursor hoy = bd.consultarActividadesRealizadas(fecha(0), USUARIO);
		assertEquals(1, hoy.getCount());
		// The row inserted before login survives with its score 4, and no second row is added.
		assertEquals(4, hoy.getInt(11));
		hoy.close();
		assertEquals("ListarActividades", abierta(actividad));
	}

	@Test
	public void contrasenaIncorrectaMuestraError() {
		MainActivity actividad = entrar(CORREO, "otra");

		// A wrong password marks the password field and opens nothing.
		assertEquals(actividad.getString(R.string.error_incorrect_password), errorContrasena(actividad));
		assertNull(shadowOf(actividad).getNextStartedActivity());
	}

	@Test
	public void sinServidorMuestraElMismoErrorSinFallar() {
		servidor.parar();

		MainActivity actividad = entrar(CORREO, CONTRASENA);

		// With no server the user sees the same wrong-password error and the screen does not
		// crash.
		assertEquals(actividad.getString(R.string.error_incorrect_password), errorContrasena(actividad));
		assertNull(shadowOf(actividad).getNextStartedActivity());
	}

	@Test
	public void elMenuDeOpcionesTieneAjustes() {
		MainActivity actividad = Robolectric.setupActivity(MainActivity.class);
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to inflate into.
		Menu menu = new PopupMenu(actividad, actividad.findViewById(R.id.buttonInicial)).getMenu();

		assertTrue(actividad.onCreateOptionsMenu(menu));
		assertEquals("Ajustes", menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
