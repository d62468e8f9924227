package com.valsato.cloudpatientmentalhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorPaciente;

/**
 * Base de las pruebas: arranca el servidor sustituto (stubs/) para cada prueba, retiene las
 * tareas en segundo plano hasta completarTareas() y ofrece la base de datos de la app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	/** Usuario de stubs/datos.txt. */
	protected static final String USUARIO = "6f1c2b7e-3a52-4d0e-9a43-0c1f5e2d8b11";
	protected static final String CORREO = "paciente@example.com";
	protected static final String CONTRASENA = "secreto";

	private static final String PAQUETE = "com.valsato.cloudpatientmentalhelp.";

	protected ServidorPaciente servidor;
	protected BaseDeDatos bd;
	protected PausedExecutorService tareas;

	@Before
	public void prepararEntorno() throws Exception {
		// Every AsyncTask goes to this paused executor, so nothing runs in the background until
		// completarTareas() runs it.
		tareas = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tareas);
		// A new server for each test, so the records and confirmations it keeps in memory never
		// carry over to the next test.
		servidor = new ServidorPaciente("stubs/datos.txt");
		bd = new BaseDeDatos(RuntimeEnvironment.getApplication());
	}

	@After
	public void pararServidor() {
		// The server must be stopped before the next test can start its own.
		servidor.parar();
	}

	/** Ejecuta las tareas en segundo plano pendientes y lo que dejan para el hilo principal. */
	protected void completarTareas() {
		// A result handled on the main looper can queue another background task, so both sides run
		// again until the executor is empty. The looper is idled at least once even when no task
		// was queued.
		do {
			tareas.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (tareas.hasQueuedTasks());
	}

	/** Inicia sesión en MainActivity como lo haría el usuario y espera a las descargas. */
	protected MainActivity entrar(String correo, String contrasena) {
		MainActivity actividad = pulsarEntrar(correo, contrasena);
		completarTareas();
		return actividad;
	}

	/** Escribe los datos en MainActivity y pulsa el botón, sin esperar a las tareas. */
	protected static MainActivity pulsarEntrar(String correo, String contrasena) {
		MainActivity actividad = Robolectric.setupActivity(MainActivity.class);
		((EditText) actividad.findViewById(R.id.editTextEmail)).setText(correo);
		((EditText) actividad.findViewById(R.id.editTextContrasena)).setText(contrasena);
		actividad.findViewById(R.id.buttonInicial).performClick();
		return actividad;
	}

	/** Nombre de la última actividad que abrió la dada, o null. */
	protected static String abierta(Activity actividad) {
		// The intent is taken off the list, so a second call does not return it again.
		Intent ultimo = shadowOf(actividad).getNextStartedActivity();
		// The package prefix is stripped, so "com.valsato.cloudpatientmentalhelp.Medicacion" gives
		// "Medicacion".
		return ultimo == null ? null : ultimo.getComponent().getClassName().replace(PAQUETE, "");
	}

	/** Abre la pantalla, pulsa el botón y devuelve el nombre de la que este abre. */
	protected static String pulsar(Class<? extends Activity> pantalla, int boton) {
		Activity actividad = Robolectric.setupActivity(pantalla);
		actividad.findViewById(boton).performClick();
		return abierta(actividad);
	}

	/** Pulsa la fila de una lista como lo haría el usuario. */
	protected static void pulsarFila(ListActivity actividad, int posicion) {
		ListView lista = actividad.getListView();
		// The position is passed as both the position and the row id.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
	}

	/** Deja al usuario de los datos como sesión iniciada. */
	protected void iniciarSesion() {
		// commit() writes synchronously, so the id is stored before any activity under test reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE)
				.edit().putString("idUsuario", USUARIO).commit();
	}

	/** Fecha dd/MM/yyyy de hace los días dados. */
	protected static String fecha(int diasAtras) {
		Calendar dia = Calendar.getInstance();
		// Zero gives today and a negative count gives a later day.
		dia.add(Calendar.DATE, -diasAtras);
		return new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime());
	}

	/** Inserta una actividad del usuario en la fecha dada (dd/MM/yyyy). */
	protected void insertarActividad(String fecha, String idActividad, int tipo, int puntuacion, int sincronizada) {
		// The date must be dd/MM/yyyy. Day and month are stored as numbers, so "05" becomes 5,
		// while the year stays text.
		String[] partes = fecha.split("/");
		ContentValues fila = new ContentValues();
		fila.put("actividad", "Actividad física " + idActividad);
		fila.put("tipo_actividad", tipo);
		fila.put("dia_numero", Integer.parseInt(partes[0]));
		fila.put("mes_numero", Integer.parseInt(partes[1]));
		fila.put("anho", partes[2]);
		fila.put("idUsuario", USUARIO);
		// The summary tests count rows with 1 or 2 here and leave out rows with 0.
		fila.put("sincronizada", sincronizada);
		fila.put("id_Registro_Actividad", "-");
		fila.put("fecha_actividad", fecha);
		fila.put("id_actividad", idActividad);
		fila.put("puntuacion", puntuacion);
		fila.put("franja_horaria", 0);
		SQLiteDatabase db = bd.getWritableDatabase();
		db.insert("actividades_realizadas", null, fila);
		db.close();
	}
}
