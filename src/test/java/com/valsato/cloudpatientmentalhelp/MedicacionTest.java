/*
 * Tests the medication screens: the Medicacion menu that turns on take reminders, the drug list
 * with its detail dialog and refresh, and the take list, where pressing a row toggles whether the
 * take was done, both locally and on the server. A session is opened before every test.
 * servidor.tomas maps a take id to an array whose index 3 holds that flag as "0" or "1", and tests
 * call completarTareas before reading it.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DataSetObserver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MedicacionTest extends PruebaApp {

	@Before
	public void entrarYa() {
		iniciarSesion();
	}

	/**
	 * Column 3 of a take row is its id and column 4 the taken flag.
	 */
	private int tomado(String idToma) {
		Cursor c = bd.consultarTomas(fecha(0), USUARIO);
		try {
			// The loop starts on the cursor's current row and assumes the id is present among
			// today's takes.
			while (!c.getString(3).equals(idToma)) {
				c.moveToNext();
			}
			return c.getInt(4);
		} finally {
			c.close();
		}
	}

	@Test
	public void activarConTomasPendientesArrancaLosAvisos() {
		// A fourth argument of 0 saves a take not yet done, which is what lets the reminders
		// start.
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 0, USUARIO);
		Medicacion actividad = Robolectric.setupActivity(Medicacion.class);

		actividad.findViewById(R.id.activarTomas).performClick();

		assertEquals("¡Se han activado las notificaciones de las tomas!", ShadowToast.getTextOfLatestToast());
		// Activating starts MiIntentService.
		assertEquals(MiIntentService.class.getName(), shadowOf(actividad).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void activarSinTomasPendientesLoDice() {
		// The only take is already done (1), so there is nothing to remind and no service starts.
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 1, USUARIO);
		Medicacion actividad = Robolectric.setupActivity(Medicacion.class);

		actividad.findViewById(R.id.activarTomas).performClick();

		assertEquals("No hay tomas de medicación", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(actividad).getNextStartedService());
	}

	@Test
	public void elMenuLlevaAFarmacosYTomasYCadaUnaVuelve() {
		assertEquals("ListarFarmacos", pulsar(Medicacion.class, R.id.listarFarmacos));
		assertEquals("ListarTomas", pulsar(Medicacion.class, R.id.listarTomas));
		// The three screens share the volverFarma id; from Medicacion it returns to the activity
		// list.
		assertEquals("ListarActividades", pulsar(Medicacion.class, R.id.volverFarma));
		assertEquals("Medicacion", pulsar(ListarFarmacos.class, R.id.volverFarma));
		assertEquals("Medicacion", pulsar(ListarTomas.class, R.id.volverFarma));
	}

	@Test
	public void farmacosSeListanYAlPulsarSeVeSuInformacion() {
		bd.guardarMedicamento("Sertralina", "50 mg", "01/01/2015 00:00:00", -1, USUARIO);
		ListarFarmacos actividad = Robolectric.setupActivity(ListarFarmacos.class);
		assertEquals(1, actividad.getListAdapter().getCount());

		pulsarFila(actividad, 0);

		// A duration of -1 is shown as "Siempre", and only the date part of the start is shown.
		assertEquals(Arrays.asList("Nombre: Sertralina", "Fecha Inicio: 01/01/2015", "Dosis: 50 mg", "Duración (días): Siempre"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
	}

	@Test
	public void actualizarFarmacosDejaLosDelServidorSinElTerminado() {
		bd.guardarMedicamento("Antiguo", "1 mg", "01/01/2015 00:00:00", -1, USUARIO);
		ListarFarmacos actividad = Robolectric.setupActivity(ListarFarmacos.class);

		// Refreshing replaces the local drugs with the server's, so the locally saved "Antiguo"
		// disappears.
		actividad.findViewById(R.id.actFarma).performClick();
		completarTareas();

		assertEquals(1, actividad.getListAdapter().getCount());
		// Only Sertralina remains, since the server's other drug has already finished.
		assertEquals("Sertralina", ((MedicamentoResumen) actividad.getListAdapter().getItem(0)).getNombre());
	}

	@Test
	public void tomasSeActualizanYMarcarlasSeGuardaYSeConfirma() {
		ListarTomas actividad = Robolectric.setupActivity(ListarTomas.class);
		actividad.findViewById(R.id.actTomas).performClick();
		completarTareas();
		// Refreshing loads today's two takes and starts MiIntentService again.
		assertEquals(2, actividad.getListAdapter().getCount());
		assertEquals(MiIntentService.class.getName(), shadowOf(actividad).getNextStartedService().getComponent().getClassName());
		String idToma = ((DatosTomas) actividad.getListAdapter().getItem(0)).getIdToma();

		pulsarFila(actividad, 0);
		completarTareas();
		// The first press marks the take as done locally and on the server.
		assertEquals(1, tomado(idToma));
		assertEquals("1", servidor.tomas.get(idToma)[3]);

		pulsarFila(actividad, 0);
		completarTareas();
		// A second press on the same row undoes it in both places.
		assertEquals(0, tomado(idToma));
		assertEquals("0", servidor.tomas.get(idToma)[3]);
	}

	@Test
	public void marcarDosTomasSeguidasConfirmaCadaUna() {
		ListarTomas actividad = Robolectric.setupActivity(ListarTomas.class);
		actividad.findViewById(R.id.actTomas).performClick();
		completarTareas();

		pulsarFila(actividad, 0);
		// Both presses are queued before any work runs, and each take must still be confirmed.
		pulsarFila(actividad, 1);
		completarTareas();

		for (int i = 0; i < 2; i++) {
			assertEquals("1", servidor.tomas.get(((DatosTomas) actividad.getListAdapter().getItem(i)).getIdToma())[3]);
		}
	}

	@Test
	public void pintarUnaTomaNoAvisaDeQueLaListaCambio() {
		bd.guardarToma("Sertralina", fecha(0) + " 9:00:00", "t1", 1, USUARIO);
		ListarTomas actividad = Robolectric.setupActivity(ListarTomas.class);
		final int[] avisos = { 0 };
		// The observer counts onChanged calls, which notifyDataSetChanged would trigger.
		actividad.getListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				avisos[0]++;
			}
		});

		actividad.getListAdapter().getView(0, null, actividad.getListView());

		// Drawing a row must not report a change, or the list would be notified again on every
		// draw.
		assertEquals(0, avisos[0]);
	}
}
