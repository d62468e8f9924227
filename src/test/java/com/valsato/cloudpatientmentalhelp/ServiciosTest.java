/*
 * Checks the scheduling services by calling onHandleIntent directly and inspecting the alarms that
 * Robolectric's AlarmManager shadow records, or the local activity rows after pending background
 * tasks run.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ServiciosTest extends PruebaApp {

	@Before
	public void entrarYa() {
		iniciarSesion();
	}

	/**
	 * These are the alarms recorded on the shadow of the context's AlarmManager, with trigger
	 * time, interval and PendingIntent.
	 */
	private static List<ScheduledAlarm> alarmas(Context contexto) {
		return shadowOf((AlarmManager) contexto.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void intentActividadesProgramaLaDescargaDiaria() {
		IntentActividades servicio = Robolectric.setupService(IntentActividades.class);
		servicio.onHandleIntent(new Intent());

		List<ScheduledAlarm> programadas = alarmas(servicio);
		assertEquals(1, programadas.size());
		// A single daily repeating alarm set at 15:36 that starts ServicioActividades.
		assertEquals(AlarmManager.INTERVAL_DAY, programadas.get(0).interval);
		Calendar hora = Calendar.getInstance();
		hora.setTimeInMillis(programadas.get(0).triggerAtTime);
		assertEquals(15, hora.get(Calendar.HOUR_OF_DAY));
		assertEquals(36, hora.get(Calendar.MINUTE));
		assertEquals(ServicioActividades.class.getName(),
				shadowOf(programadas.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void servicioActividadesDescargaSiHoyNoHayNinguna() {
		Robolectric.setupService(ServicioActividades.class).onHandleIntent(new Intent());
		// The download runs on the paused executor, so nothing is stored until this runs.
		completarTareas();

		// 5 is the number of today's activities the test expects the server's data file to provide
		// for this user.
		assertEquals(5, bd.consultarActividadesRealizadas(fecha(0), USUARIO).getCount());
	}

	@Test
	public void servicioActividadesNoPideNadaSiHoyYaHay() {
		insertarActividad(fecha(0), "propia", 0, 2, 1);

		Robolectric.setupService(ServicioActividades.class).onHandleIntent(new Intent());
		completarTareas();

		// Only the inserted row remains, because a day that already has activities triggers no
		// download.
		assertEquals(1, bd.consultarActividadesRealizadas(fecha(0), USUARIO).getCount());
	}

	@Test
	public void miIntentServiceProgramaUnAvisoPorTomaPendienteASuHora() {
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 0, USUARIO);
		bd.guardarToma("Sertralina", fecha(0) + " 21:30:00", "t2", 0, USUARIO);
		// t3 is saved with 1 instead of 0, and the expected set leaves it out, so it gets no
		// alarm.
		bd.guardarToma("Lorazepam", fecha(0) + " 14:15:00", "t3", 1, USUARIO);

		MiIntentService servicio = Robolectric.setupService(MiIntentService.class);
		servicio.onHandleIntent(new Intent());

		Set<String> avisos = new TreeSet<String>();
		for (ScheduledAlarm alarma : alarmas(servicio)) {
			Calendar hora = Calendar.getInstance();
			hora.setTimeInMillis(alarma.triggerAtTime);
			Intent intent = shadowOf(alarma.operation).getSavedIntent();
			assertEquals(ServicioNotificacion.class.getName(), intent.getComponent().getClassName());
			// Entries look like "t1 9:0" because MINUTE is printed without padding. The TreeSet
			// makes the comparison ignore the order of the alarms.
			avisos.add(intent.getStringExtra("idToma") + " " + hora.get(Calendar.HOUR_OF_DAY) + ":" + hora.get(Calendar.MINUTE));
			assertEquals(0, hora.get(Calendar.SECOND));
		}
		assertEquals(Set.of("t1 9:0", "t2 21:30"), avisos);
	}

	@Test
	public void alReprogramarLosAvisosLlevanLasTomasNuevas() {
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 0, USUARIO);
		MiIntentService servicio = Robolectric.setupService(MiIntentService.class);
		servicio.onHandleIntent(new Intent());
		bd.actualizarTomasCP(USUARIO);
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t2", 0, USUARIO);

		Robolectric.setupService(MiIntentService.class).onHandleIntent(new Intent());

		for (ScheduledAlarm alarma : alarmas(servicio)) {
			// After the second run, every recorded alarm must carry the new dose t2, not t1.
			assertEquals("t2", shadowOf(alarma.operation).getSavedIntent().getStringExtra("idToma"));
		}
	}
}
