/*
 * Tests the medication reminder path: ServicioNotificacion posts a notice for a dose id,
 * NotificationView is opened from the intent saved in that notice, and its accept and cancel
 * buttons update the local dose row. On accept, a background task run by completarTareas also
 * confirms the dose with the stub server. Some tests log in through MainActivity so today's doses
 * are downloaded from the server; the others only mark the session and write a local dose "t1"
 * that the server never issued.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecordatorioTest extends PruebaApp {

	@Test
	public void aceptarElAvisoMarcaEsaTomaAquiYEnElServidor() {
		// Logging in downloads today's doses. The stub server derives each dose id from user, date
		// and medicine, so the id stored locally is also a key in servidor.tomas.
		entrar(CORREO, CONTRASENA);
		Cursor tomas = bd.consultarTomas(fecha(0), USUARIO);
		// The test reads column 3 as the id it hands to the service and later looks up on the
		// server.
		String idToma = tomas.getString(3);
		tomas.close();

		ServicioNotificacion servicio = Robolectric.setupService(ServicioNotificacion.class);
		servicio.onHandleIntent(new Intent().putExtra("idToma", idToma).putExtra("contador", 0));

		NotificationManager nm = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification aviso = shadowOf(nm).getNotification(1);
		assertEquals("Sertralina", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent abrir = shadowOf(aviso.contentIntent).getSavedIntent();
		assertEquals(NotificationView.class.getName(), abrir.getComponent().getClassName());

		// Building the view from the saved intent gives it exactly the extras the notice would
		// deliver.
		NotificationView vista = Robolectric.buildActivity(NotificationView.class, abrir).setup().get();
		assertNull(shadowOf(nm).getNotification(1));
		vista.findViewById(R.id.aceptarToma).performClick();
		// The confirmation runs on the paused executor, so the local and server checks below only
		// hold after this.
		completarTareas();

		tomas = bd.consultarTomas(fecha(0), USUARIO);
		assertEquals(1, tomas.getInt(4));
		tomas.close();
		// Index 3 of a server dose is its taken flag. ConfirmarTomaMedicacion stores it as the
		// parsed number, so a confirmation sent as 1 reads back "1".
		assertEquals("1", servidor.tomas.get(idToma)[3]);
		assertEquals("Medicacion", abierta(vista));
	}

	@Test
	public void unAvisoNuevoAbreSuPropiaToma() {
		iniciarSesion();
		ServicioNotificacion servicio = Robolectric.setupService(ServicioNotificacion.class);
		servicio.onHandleIntent(new Intent().putExtra("idToma", "t1").putExtra("contador", 0));
		servicio.onHandleIntent(new Intent().putExtra("idToma", "t2").putExtra("contador", 0));

		NotificationManager nm = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notices use id 1, so the second replaces the first. This only passes if the content
		// intent carries the second dose's id under the "toma" extra.
		assertEquals("t2", shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("toma"));
	}

	/** Sesión iniciada, una toma "t1" pendiente hoy y la pantalla de su aviso abierta. */
	private NotificationView abrirAvisoDeUnaToma() {
		iniciarSesion();
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 0, USUARIO);
		// The extras match what the notice's content intent carries, so the view can be opened
		// without posting a notice.
		Intent abrir = new Intent().putExtra("toma", "t1").putExtra("notificationID", 1);
		return Robolectric.buildActivity(NotificationView.class, abrir).setup().get();
	}

	@Test
	public void siElServidorNoConfirmaLaTomaSeAvisa() {
		NotificationView vista = abrirAvisoDeUnaToma();
		// With the server stopped, the confirmation request fails, and the exact toast text below
		// is what the test expects.
		servidor.parar();

		vista.findViewById(R.id.aceptarToma).performClick();
		completarTareas();

		assertEquals("¡No se ha podido confirmar la toma en el servidor!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelarElAvisoNoRegistraLaToma() {
		NotificationView vista = abrirAvisoDeUnaToma();

		vista.findViewById(R.id.cancelarToma).performClick();
		completarTareas();

		Cursor tomas = bd.consultarTomas(fecha(0), USUARIO);
		// After cancel, column 4, the taken flag, must still be 0, and the user is still sent to
		// Medicacion.
		assertEquals(0, tomas.getInt(4));
		tomas.close();
		assertEquals("Medicacion", abierta(vista));
	}
}
