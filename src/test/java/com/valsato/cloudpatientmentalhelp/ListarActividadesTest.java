/*
 * Exercises the daily activity list: which rows a day shows, refreshing from the server, scoring
 * through the rating dialog, unmarking, sending pending scores and moving between days. A session
 * is opened before every test. Assertions read both the local row through fila and the server's
 * registros map, keyed by record id, and those about server state come after completarTareas runs
 * the queued work. The sync column seen here takes 0 for an unscored row, 1 for a score still to
 * be sent and 2 once the server holds it.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListarActividadesTest extends PruebaApp {

	/** Actividades del usuario en stubs/datos.txt. */
	private static final String DUCHARSE = "a0c1e2f3-0001-4000-8000-000000000001";
	/**
	 * The "desconocida" activity used in the rejection test is deliberately absent from these.
	 */
	private static final String CAMA = "a0c1e2f3-0002-4000-8000-000000000002";

	@Before
	public void entrarYa() {
		iniciarSesion();
	}

	private static ListarActividades abrir() {
		return Robolectric.setupActivity(ListarActividades.class);
	}

	/** Fila de hoy de esa actividad: {puntuacion, sincronizada, id_Registro_Actividad}. */
	private String[] fila(String idActividad) {
		// Column 10 is the activity id, 11 the score, 7 the sync state and 8 the record id.
		Cursor c = bd.consultarActividadesRealizadas(fecha(0), USUARIO);
		try {
			// The do/while reads the current row before moving, so it relies on the cursor already
			// standing on its first row.
			do {
				if (c.getString(10).equals(idActividad)) {
					return new String[] { c.getString(11), c.getString(7), c.getString(8) };
				}
			} while (c.moveToNext());
			// null means today has no row for that activity.
			return null;
		} finally {
			// Closed in finally so the cursor is released on the early return too.
			c.close();
		}
	}

	/** Abre el diálogo de puntuación de la fila, elige la franja de mañana y pulsa Guardar. */
	private static AlertDialog puntuar(ListarActividades actividad, int posicion, int estrellas) {
		// Pressing a row opens the rating dialog, which the shadow then returns as the latest one.
		pulsarFila(actividad, posicion);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) dialogo.findViewById(R.id.dialog_ratingbar)).setRating(estrellas);
		((Spinner) dialogo.findViewById(R.id.franja_horaria)).setSelection(0);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Returned so a test can check whether the dialog stayed open.
		return dialogo;
	}

	@Test
	public void hoyMuestraLasFilasDelDiaConSuTipoYSuMarca() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		insertarActividad(fecha(0), CAMA, 1, 3, 1);
		insertarActividad(fecha(0), "pasear", 2, 5, 2);
		insertarActividad(fecha(1), "ayer", 3, 2, 2);

		ListarActividades actividad = abrir();

		assertEquals(fecha(0), ((TextView) actividad.findViewById(R.id.diaActualActividades)).getText().toString());
		assertEquals(3, actividad.getListAdapter().getCount());
		// A row is ticked when its score is above zero: the 0 row is unticked, the 3 and 5 rows
		// ticked; yesterday's row is not listed.
		boolean[] marcas = { false, true, true };
		for (int i = 0; i < 3; i++) {
			View vista = actividad.getListAdapter().getView(i, null, actividad.getListView());
			assertEquals(marcas[i], ((CheckBox) vista.findViewById(R.id.estadoActividades)).isChecked());
		}
		View ducharse = actividad.getListAdapter().getView(0, null, actividad.getListView());
		// A type of 0 is shown with the cuidado icon.
		assertEquals(R.drawable.logo_cuidado_azul, shadowOf(((ImageView) ducharse.findViewById(R.id.imagenTipoActividad))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void actualizarConservaLaPuntuacionLocalYAnadeLasNuevas() {
		insertarActividad(fecha(0), DUCHARSE, 0, 4, 2);
		ListarActividades actividad = abrir();

		actividad.findViewById(R.id.botonActualizar).performClick();
		completarTareas();

		// The server's day holds five activities, all listed after the refresh.
		assertEquals(5, actividad.getListAdapter().getCount());
		// DUCHARSE keeps its local score 4 and sync 2 instead of being overwritten by the
		// download.
		assertArrayEquals(new String[] { "4", "2", "-" }, fila(DUCHARSE));
		// CAMA arrives new: no score, not synced, no record id.
		assertArrayEquals(new String[] { "0", "0", "-" }, fila(CAMA));
	}

	@Test
	public void actualizarTrasRecrearLaPantallaDescargaLasActividades() {
		// recreate() rebuilds the activity before the refresh is pressed, so the download must
		// fill the list of the new instance.
		ListarActividades actividad = Robolectric.buildActivity(ListarActividades.class).setup().recreate().get();

		actividad.findViewById(R.id.botonActualizar).performClick();
		completarTareas();

		assertEquals(5, actividad.getListAdapter().getCount());
	}

	@Test
	public void cerrarSesionOlvidaAlUsuarioYVuelveAlInicio() {
		ListarActividades actividad = abrir();

		actividad.findViewById(R.id.cerrarSesion).performClick();

		// Logging out removes idUsuario from PreferenciasUsuario before MainActivity opens.
		assertNull(actividad.getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE).getString("idUsuario", null));
		assertEquals("MainActivity", abierta(actividad));
	}

	@Test
	public void puntuarSinEstrellasAvisaYNoCierraElDialogo() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);

		AlertDialog dialogo = puntuar(abrir(), 0, 0);

		// With zero stars the dialog shows a toast and stays open, and nothing reaches the server.
		assertEquals("Debe introducir una puntuación", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogo.isShowing());
		assertTrue(servidor.registros.isEmpty());
	}

	@Test
	public void puntuarGuardaLaPuntuacionYElServidorTieneElRegistro() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		// Yesterday's row of the same activity checks that only today's row is scored: it keeps
		// "-" as its record id.
		insertarActividad(fecha(1), DUCHARSE, 0, 3, 2);

		AlertDialog dialogo = puntuar(abrir(), 0, 4);
		completarTareas();

		assertFalse(dialogo.isShowing());
		assertEquals(1, servidor.registros.size());
		Map.Entry<String, Map<String, String>> registro = servidor.registros.entrySet().iterator().next();
		assertEquals(DUCHARSE, registro.getValue().get("idActividad"));
		// The server record stores the activity id, its name and the score.
		assertEquals("Actividad física " + DUCHARSE, registro.getValue().get("nombre"));
		assertEquals("4", registro.getValue().get("puntuacion"));
		// The local row takes the score, sync 2 and the server's record key as its id.
		assertArrayEquals(new String[] { "4", "2", registro.getKey() }, fila(DUCHARSE));
		assertEquals("-", bd.obtenerIdRegistroActividades(DUCHARSE, USUARIO, fecha(1)));
	}

	@Test
	public void puntuarDosSeguidasRegistraCadaUna() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		insertarActividad(fecha(0), CAMA, 1, 0, 0);
		ListarActividades actividad = abrir();

		puntuar(actividad, 0, 4);
		// Both ratings are queued before any work runs, and each must still end with its own
		// record.
		puntuar(actividad, 1, 2);
		completarTareas();

		assertEquals("4", fila(DUCHARSE)[0]);
		assertEquals("2", fila(DUCHARSE)[1]);
		assertEquals(DUCHARSE, servidor.registros.get(fila(DUCHARSE)[2]).get("idActividad"));
		assertEquals(CAMA, servidor.registros.get(fila(CAMA)[2]).get("idActividad"));
	}

	@Test
	public void siElServidorRechazaLaPuntuacionQuedaPendiente() {
		insertarActividad(fecha(0), "desconocida", 0, 0, 0);

		puntuar(abrir(), 0, 3);
		completarTareas();

		assertTrue(servidor.registros.isEmpty());
		// A rejected score stays local with sync 1, pending, and no record id.
		assertArrayEquals(new String[] { "3", "1", "-" }, fila("desconocida"));
	}

	@Test
	public void cancelarElDialogoDesmarcaLaFila() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		ListarActividades actividad = abrir();
		pulsarFila(actividad, 0);

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		completarTareas();

		// Cancelling unticks the list item and leaves the database row untouched.
		assertFalse(((ActividadesSeleccionadas) actividad.getListAdapter().getItem(0)).getEstado());
		assertArrayEquals(new String[] { "0", "0", "-" }, fila(DUCHARSE));
	}

	@Test
	public void desmarcarUnaActividadRegistradaBorraSuRegistroDelServidor() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		ListarActividades actividad = abrir();
		puntuar(actividad, 0, 5);
		completarTareas();

		pulsarFila(actividad, 0);
		completarTareas();

		// Unticking a row the server holds deletes that record and resets score and sync to 0.
		assertTrue(servidor.registros.isEmpty());
		assertEquals("0", fila(DUCHARSE)[0]);
		assertEquals("0", fila(DUCHARSE)[1]);
	}

	@Test
	public void desmarcarSinConexionBorraLaPuntuacion() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);
		ListarActividades actividad = abrir();
		// A null active network makes the device appear offline for both the rating and the
		// unticking.
		shadowOf((ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		puntuar(actividad, 0, 4);

		pulsarFila(actividad, 0);

		// Offline, unticking still clears the row and the item's score without waiting for any
		// task.
		assertArrayEquals(new String[] { "0", "0", "-" }, fila(DUCHARSE));
		assertEquals(0, ((ActividadesSeleccionadas) actividad.getListAdapter().getItem(0)).getPuntuacion());
	}

	@Test
	public void registrarEnviaLasPendientesEnUnaListaYQuedanSincronizadas() {
		insertarActividad(fecha(0), DUCHARSE, 0, 3, 1);
		insertarActividad(fecha(0), CAMA, 1, 5, 1);
		ListarActividades actividad = abrir();

		actividad.findViewById(R.id.botonRegistrar).performClick();
		completarTareas();

		// Both pending rows, sync 1, are sent and each gets a server record.
		assertEquals(2, servidor.registros.size());
		assertEquals("2", fila(DUCHARSE)[1]);
		assertEquals("2", fila(CAMA)[1]);
		assertTrue(servidor.registros.containsKey(fila(CAMA)[2]));
		// After sending, the activity list is still the screen on top.
		assertEquals("ListarActividades", abierta(actividad));
	}

	@Test
	public void registrarSinPendientesLoDice() {
		insertarActividad(fecha(0), DUCHARSE, 0, 0, 0);

		abrir().findViewById(R.id.botonRegistrar).performClick();
		completarTareas();

		// A row with score 0 is not pending, so nothing is sent; note the trailing space in the
		// message.
		assertEquals("¡No hay actividades para registrar! ", ShadowToast.getTextOfLatestToast());
		assertTrue(servidor.registros.isEmpty());
	}

	@Test
	public void registrarUnDiaSinActividadesLoDice() {
		abrir().findViewById(R.id.botonRegistrar).performClick();

		// The message appears without running queued work when the day has no rows.
		assertEquals("¡No hay actividades para registrar! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void diaAnteriorMuestraSusFilasYNoHayDiaDespuesDeHoy() {
		insertarActividad(fecha(1), "ayer", 3, 2, 2);
		ListarActividades actividad = abrir();

		actividad.findViewById(R.id.dia_siguiente).performClick();
		// Today is the last day that can be shown, so moving forward only shows a toast.
		assertEquals("¡No hay fechas posteriores!", ShadowToast.getTextOfLatestToast());

		actividad.findViewById(R.id.dia_anterior).performClick();
		assertEquals(fecha(1), ((TextView) actividad.findViewById(R.id.diaActualActividades)).getText().toString());
		assertEquals(1, actividad.getListAdapter().getCount());
		// Moving back loads yesterday's rows, here the single "ayer" one.
		assertEquals("ayer", ((ActividadesSeleccionadas) actividad.getListAdapter().getItem(0)).getIdActividad());
	}

	@Test
	public void fechasAnteriorYSiguienteCruzanMesesYAnosYNoPasanDeLaInstalacion() {
		ListarActividades actividad = abrir();

		// Dates come back as zero-padded day, month, year; 2016 is a leap year, so one day before
		// 01/03/2016 is 29/02.
		assertArrayEquals(new String[] { "29", "02", "2016" }, actividad.obtenerFechaAnterior("01/03/2016", 1));
		assertArrayEquals(new String[] { "31", "12", "2014" }, actividad.obtenerFechaAnterior("05/01/2015", 5));
		// 2015 is not a leap year, so 28/02 is followed by 01/03.
		assertArrayEquals(new String[] { "01", "03", "2015" }, actividad.obtenerFechaSiguiente("28/02/2015"));
		assertArrayEquals(new String[] { "01", "01", "2015" }, actividad.obtenerFechaSiguiente("31/12/2014"));
		assertTrue(actividad.comprobarFechaInstalacion("01/01/2015"));
		// 01/01/2015 is accepted and the day before it is not, so no earlier day can be shown.
		assertFalse(actividad.comprobarFechaInstalacion("31/12/2014"));
	}
}
