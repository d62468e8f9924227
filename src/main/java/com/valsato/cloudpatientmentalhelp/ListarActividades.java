/*
 * Shows the logged-in user's list of activities for one day, lets the user score them and sends
 * those scores to a remote service. onCreate loads today's rows from the local BaseDeDatos into
 * lista_actividades, which backs the list adapter, and wires buttons that refresh the catalogue,
 * upload pending rows and move one day back or forward. Tapping a row either opens a dialog with a
 * rating and a time slot, or clears the row's score. Four AsyncTask classes do the HTTPS calls.
 * They share outer fields (actBD, dialog, sync, fecha_actual, fecha_busqueda), and each one
 * rewrites the stored sync state (0, 1 or 2) of the rows it handles.
 */
package com.valsato.cloudpatientmentalhelp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListarActividades extends ListActivity {

	/**
	 * Id of the activity last tapped in the list; the upload and delete tasks copy it when created.
	 */
	protected String idActividad;
	/**
	 * Set from the tapped row in onListItemClick, or to the logged-in user just before a batch
	 * upload.
	 */
	protected String idUsuario;
	protected String nombreAct;
	private String idRegistroActividad;
	/**
	 * Star count read from the rating dialog, copied by SubirRegistroActividadCP when that task is
	 * created.
	 */
	protected int puntuacion;
	protected int tipo;
	private String idRegistroEliminar;
	private String usuario;

	/**
	 * Index picked in the time-slot spinner, 0 to 3 as PrepararSpinner maps hours. It is stored
	 * with every score update.
	 */
	int franja_horaria;

	Spinner spinner_franja_horaria;

	/**
	 * Row index of the last tapped row, so CustomListener updates the same row after the dialog
	 * closes.
	 */
	private int posicionLista;

	/* Objeto Encargado de Consultar el Estado de la Red */
	private ConnectivityManager cm;

	/* Contiene los Datos Relativos al Estado de la Red */
	private NetworkInfo informacionConexion;

	/**
	 * Static and replaced with a new BaseDeDatos on every obtenerActividades call. The tasks and
	 * button handlers use whichever instance was created last.
	 */
	private static BaseDeDatos actBD;
	private String fecha_actual;
	private AdaptadorListarActividades adapter;
	private ArrayList<ActividadesSeleccionadas> lista_actividades;
	/**
	 * Merge buffer that TareaListadoActividades fills in the background and onPostExecute writes
	 * to the database, then empties.
	 */
	ArrayList<ActividadesSeleccionadas> lista_actividadesNuevas = new ArrayList<ActividadesSeleccionadas>();
	/**
	 * Shared progress dialog, shown by a button handler and dismissed by the task it started.
	 */
	ProgressDialog dialog;
	View dialog_layout;
	RatingBar ratingBar;
	String tipoAct = "";
	/**
	 * Outcome of the last single upload: true after the server returned a registration id, false
	 * when the response was rejected.
	 */
	private boolean sync = true;
	private boolean conexion = false;
	/**
	 * Days back from today for the date on screen; 0 means today. The previous-day button raises
	 * it, and the next-day button or obtenerActividades lowers or resets it.
	 */
	private int diasAtras = 0;
	/**
	 * Date whose rows are on screen. The upload tasks compare it with today's date to choose the
	 * timestamp they send.
	 */
	private String fecha_busqueda;
	/**
	 * Day, month and year of the past date on screen, zero-padded. The next-day button starts from
	 * these parts.
	 */
	String[] fecha_anterior = new String[3];
	String[] fecha_siguiente = new String[3];
	private String fecha_actividad;
	/**
	 * Counts descargarActividades calls on this instance and is passed to the service as the
	 * "contador" extra before it is incremented.
	 */
	private int contador = 0;
	private String fechaInstalacion = "";

	/**
	 * Reads the logged-in user id, loads today's rows (or the list saved in the bundle), starts
	 * the activity download and wires the seven image buttons. obtenerActividades must run before
	 * any button is used, since it creates actBD.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_actividades);

		// getString returns null when no user is stored, for example after the logout button below
		// has run.
		SharedPreferences settings = getSharedPreferences(
				"PreferenciasUsuario", Context.MODE_PRIVATE);
		usuario = settings.getString("idUsuario", null);
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The real bundle is passed only here, so after a configuration change the list comes back
		// from "savedData" instead of the database.
		obtenerActividades(savedInstanceState);

		// Lower bound for the previous-day button: comprobarFechaInstalacion rejects dates before
		// it, and the button stops when today matches it.
		fechaInstalacion = "01/01/2015";

		Log.v("TAG", "fechaInstalacion " + fechaInstalacion);

		// Starts the IntentActividades service and re-launches this activity with CLEAR_TOP and
		// SINGLE_TOP.
		descargarActividades();

		ImageView BotonAct = (ImageView) findViewById(R.id.botonActualizar);
		ImageView BotonMedi = (ImageView) findViewById(R.id.botonFarmacos);
		ImageView BotonSalBien = (ImageView) findViewById(R.id.botonGraficas);
		ImageView BotonCerrar = (ImageView) findViewById(R.id.cerrarSesion);
		ImageView BotonGuardar = (ImageView) findViewById(R.id.botonRegistrar);
		ImageView BotonDiaAnterior = (ImageView) findViewById(R.id.dia_anterior);
		ImageView BotonDiaSiguiente = (ImageView) findViewById(R.id.dia_siguiente);

		BotonAct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/* compruebo si dispongo de acceso a Internet */
				boolean estadoConexion = comprobarConexion();
				// comprobarConexion only checks that some network is active, not that the server
				// can be reached. A request failure is handled later, in the task.
				if (estadoConexion) {

					dialog = ProgressDialog.show(ListarActividades.this, "",
							"Actualizando actividades, espere", true);

					TareaListadoActividades actividadesCP = new TareaListadoActividades();
					actividadesCP.execute();
				} else {
					Toast.makeText(ListarActividades.this,
							"¡Se necesita conexión a Internet! ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Navigation buttons call finish() after startActivity so this list is not left underneath
		// the screen they open.
		BotonMedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(ListarActividades.this, Medicacion.class);
				startActivity(intent);
				finish();

			}
		});

		BotonSalBien.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(ListarActividades.this,
						Estadisticas.class);
				startActivity(intent);
				finish();
			}
		});

		BotonCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences settings = getSharedPreferences(
						"PreferenciasUsuario", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Passing null to putString removes the key, so the next getString with a null
				// default returns null and the user is logged out.
				editor.putString("idUsuario", null);
				editor.commit();

				Intent intent = new Intent(ListarActividades.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		BotonGuardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every row on the list belongs to the logged-in user.
				idUsuario = usuario;

				/* compruebo si dispongo de acceso a Internet */
				boolean estadoConexion = comprobarConexion();
				// With no network, nothing is queried. Otherwise the database decides whether
				// there is anything pending for the date on screen.
				if (!estadoConexion) {
					Toast.makeText(ListarActividades.this,
							"¡Se necesita conexión a Internet! ",
							Toast.LENGTH_SHORT).show();
				} else {

					// The upload task reads actBD.listaRegistrarActividades, so this query and the
					// task must use the same actBD instance.
					boolean registro = actBD.obtenerActividadesSincronizar(
							idUsuario, fecha_busqueda);
					if (registro && estadoConexion) {

						dialog = ProgressDialog.show(ListarActividades.this,
								"", "Registrando actividades en CloudPatient",
								true);

						SubirListaRegistroActividadesCP ListaRegistroActividades = new SubirListaRegistroActividadesCP();
						ListaRegistroActividades.execute();
						
					} else if (!registro && estadoConexion) {
						Toast.makeText(ListarActividades.this,
								"¡No hay actividades para registrar! ",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Goes back one day from the date on screen, but never to a date before fechaInstalacion.
		// When the target is too early, the offset is undone and fecha_anterior is pinned to the
		// bound, so the next-day button counts from there.
		BotonDiaAnterior.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// diasAtras=0 ====> día actual
				String fecha = actBD.obtenerFechaMedicacion();
				// contains() makes today's date, as returned by the database, block going back
				// when it includes the bound text. The date must be in dd/MM/yyyy form, because
				// obtenerFechaAnterior splits it on "/".
				if (!fecha.contains(fechaInstalacion)) {
					Bundle savedInstanceState = null;
					diasAtras++;
					// The offset is counted from today, not from the date on screen. For example,
					// with diasAtras=3 and today "05/03/2015", the result is ["02","03","2015"].
					fecha_anterior = obtenerFechaAnterior(fecha, diasAtras);
					fecha_busqueda = fecha_anterior[0] + "/"
							+ fecha_anterior[1] + "/" + fecha_anterior[2];

					// A target equal to the bound passes, because only a date strictly before it
					// fails.
					if (comprobarFechaInstalacion(fecha_busqueda)) {
						obtenerActividadesAnterior(savedInstanceState,
								fecha_busqueda);
						Log.v("TAG", "fecha_busqueda if " + fecha_busqueda);
						Log.v("TAG", "diasAtras " + diasAtras);
						// día actual;
						if (fecha == fecha_busqueda) {
							diasAtras = 0;
						}

					} else {
						// Undo the increment above so diasAtras keeps matching the date still on
						// screen.
						diasAtras--;
						fecha_anterior = fechaInstalacion.split("/");
					}
				}

			}
		});

		BotonDiaSiguiente.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// El límite será el día actual. No podremos pasar de él.
				if (diasAtras > 0) {
					// Rebuilds the shown date from fecha_anterior, which either button may have
					// set, and steps one day forward from it.
					String fecha = fecha_anterior[0] + "/" + fecha_anterior[1]
							+ "/" + fecha_anterior[2];
					if (fecha == fechaInstalacion) {
						diasAtras++;
					}
					// fecha_anterior then holds the new date, so repeated taps keep moving forward
					// one day at a time.
					fecha_siguiente = obtenerFechaSiguiente(fecha);
					fecha_busqueda = fecha_siguiente[0] + "/"
							+ fecha_siguiente[1] + "/" + fecha_siguiente[2];
					fecha_anterior = fecha_siguiente;

					// Guardo la fecha de hoy
					String hoy = actBD.obtenerFechaMedicacion();
					Calendar fechaHoy = Calendar.getInstance();
					Calendar fechaBusqueda = Calendar.getInstance();

					// Consigo la fecha que quiero buscar
					fechaBusqueda.set(Integer.parseInt(fecha_siguiente[2]),
							Integer.parseInt(fecha_siguiente[1]) - 1,
							Integer.parseInt(fecha_siguiente[0]));

					// Reaching today, or going past it, reloads today's list through
					// obtenerActividades, which also resets diasAtras to 0. Otherwise the past day is
					// loaded and the offset shrinks by one.
					if (fechaBusqueda.after(fechaHoy) || hoy.equals(fecha_busqueda)) {
						diasAtras = 0;
						Bundle savedInstanceState = null;
						Log.v("TAG", "diasAtras " + diasAtras);
						obtenerActividades(savedInstanceState);
					} else {
						diasAtras--;
						Bundle savedInstanceState = null;
						Log.v("TAG", "diasAtras " + diasAtras);
						obtenerActividadesAnterior(savedInstanceState,
								fecha_busqueda);
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"¡No hay fechas posteriores!", Toast.LENGTH_LONG)
							.show();

				}

			}
		});

	}

	/**
	 * Reloads today's rows when estado is true. The catalogue refresh calls it after rewriting the
	 * database.
	 */
	public void actualizarListado(boolean estado) {
		Bundle savedInstanceState = null;
		if (estado)
			obtenerActividades(savedInstanceState);
	}

	/* Compruebo el estado de la conexion */
	public boolean comprobarConexion() {
		// getActiveNetworkInfo returns null when there is no default network. The result is also
		// kept in informacionConexion.
		informacionConexion = cm.getActiveNetworkInfo();
		if (informacionConexion != null)
			return true;
		else
			return false;
	}

	/* Obtengo fecha instalación */
	public String obtenerFechaInstalacion() {
		// Builds a dd/MM/yyyy string from the package's first install time and stores it in
		// fechaInstalacion. If the package lookup fails, the current fechaInstalacion is returned
		// unchanged.
		PackageManager packManager = this.getPackageManager();
		PackageInfo packInfo;
		try {

			packInfo = packManager.getPackageInfo(
					"com.valsato.cloudpatientmentalhelp", 0);

			long installed = packInfo.firstInstallTime;
			SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy",
					new Locale("es", "ES"));
			Date fechaDate = new Date(installed);
			fechaInstalacion = formateador.format(fechaDate);

			return fechaInstalacion;
		} catch (PackageManager.NameNotFoundException e) {

			return fechaInstalacion;
		}

	}

	/* OBTENER fecha anterior */
	public String[] obtenerFechaAnterior(String dia, int i) {
		// Separamos la fecha, para cogerla individualmente
		String[] fechaSeparada = dia.split("/");

		// Expects "dd/MM/yyyy". Other text throws, because index 2 of the split or parseInt fails.
		// Calendar.add handles month and year rollover: day "01", month "03" with i=1 gives the
		// last day of month "02".
		Calendar fecha = Calendar.getInstance();
		fecha.set(Integer.parseInt(fechaSeparada[2]),
				Integer.parseInt(fechaSeparada[1]) - 1,
				Integer.parseInt(fechaSeparada[0])); // Les restas un mes porque
														// en Calendar el mes
														// empieza en 0
		fecha.add(Calendar.DATE, -i);

		// Day and month are left-padded to two digits, for example 5 becomes "05", so the parts
		// rejoin into the same dd/MM/yyyy form.
		String[] diaAnterior = new String[3];
		diaAnterior[0] = Integer.toString(fecha.get(Calendar.DATE));

		// Compruebo que el tamaño es el correcto (2)
		if (diaAnterior[0].length() == 1)
			diaAnterior[0] = "0" + diaAnterior[0];

		int mes = fecha.get(Calendar.MONTH);
		diaAnterior[1] = Integer.toString(mes + 1);

		// Compruebo que el tamaño es el correcto (2)
		if (diaAnterior[1].length() == 1)
			diaAnterior[1] = "0" + diaAnterior[1];

		diaAnterior[2] = Integer.toString(fecha.get(Calendar.YEAR));

		Log.v("TAG", "dia anterior " + diaAnterior);

		return diaAnterior;
	}

	/* OBTENER fecha siguiente */
	public String[] obtenerFechaSiguiente(String dia) {
		// Separamos la fecha, para cogerla individualmente
		String[] fechaSeparada = dia.split("/");

		// Same parsing and padding as obtenerFechaAnterior, but always one day ahead. Day 31 of
		// month 12 rolls into day "01", month "01" of the next year.
		Calendar fecha = Calendar.getInstance();
		// Les restas un mes porque en Calendar el mes empieza en 0
		fecha.set(Integer.parseInt(fechaSeparada[2]),
				Integer.parseInt(fechaSeparada[1]) - 1,
				Integer.parseInt(fechaSeparada[0]));
		fecha.add(Calendar.DATE, 1);

		String[] diaSiguiente = new String[3];
		diaSiguiente[0] = Integer.toString(fecha.get(Calendar.DATE));

		// Compruebo que el tamaño es el correcto (2)
		if (diaSiguiente[0].length() == 1)
			diaSiguiente[0] = "0" + diaSiguiente[0];

		int mes = fecha.get(Calendar.MONTH);
		diaSiguiente[1] = Integer.toString(mes + 1);

		// Compruebo que el tamaño es el correcto (2)
		if (diaSiguiente[1].length() == 1)
			diaSiguiente[1] = "0" + diaSiguiente[1];

		diaSiguiente[2] = Integer.toString(fecha.get(Calendar.YEAR));

		return diaSiguiente;
	}

	/* Comprobar que la fecha buscada no es anterior a la de instalación */
	public boolean comprobarFechaInstalacion(String fechaBusqueda) {

		// Guardamos la fecha que buscamos en formato calendario
		String[] busquedaSeparada = fechaBusqueda.split("/");
		// Both calendars start from the current time of day and only have their year, month and
		// day replaced, so before() compares whole dates.
		Calendar fechaBuscar = Calendar.getInstance();
		// Les restas un mes porque en Calendar el mes empieza en 0
		fechaBuscar.set(Integer.parseInt(busquedaSeparada[2]),
				Integer.parseInt(busquedaSeparada[1]) - 1,
				Integer.parseInt(busquedaSeparada[0]));

		// Guardamos la fecha de instalación en formato calendario
		String[] fechaSeparada = fechaInstalacion.split("/");
		Calendar fechaInstalada = Calendar.getInstance();
		// Misma hora del día que fechaBuscar, para comparar solo las fechas
		fechaInstalada.setTimeInMillis(fechaBuscar.getTimeInMillis());
		// Les restas un mes porque en Calendar el mes empieza en 0
		fechaInstalada.set(Integer.parseInt(fechaSeparada[2]),
				Integer.parseInt(fechaSeparada[1]) - 1,
				Integer.parseInt(fechaSeparada[0]));

		Log.v("TAG", "fechaBusqueda " + fechaBusqueda);
		Log.v("TAG", "fechaInstalacion" + fechaInstalacion);

		// Comprobamos que la fecha que queremos buscar, es posterior a la fecha
		// de instalación de la app
		if (fechaBuscar.before(fechaInstalada)) {
			// True when fechaBusqueda is on or after fechaInstalacion, false only when it is
			// strictly earlier.
			return false;
		} else {

			return true;
		}

	}

	/* Obtener Actividades para el día de hoy */
	/* Cargar las actividades desde la base de datos */
	public void obtenerActividades(Bundle savedInstanceState) {
		// Resets the day offset, because this always loads today's date as given by the database.
		diasAtras = 0;
		// Creates a new database helper each time and stores it in the static actBD that every
		// other method uses.
		actBD = new BaseDeDatos(this);		
		String fecha = actBD.obtenerFechaMedicacion();
		fecha_busqueda = fecha;
		Log.v("TAG", "fecha_busqueda" + fecha);
		// The cursor is closed further down on both branches, including the one that restores from
		// the bundle.
		Cursor c = actBD.consultarActividadesRealizadas(fecha, usuario);

		// A null bundle means the list is rebuilt from the database and the merge buffer is
		// emptied. A bundle restores the saved rows and leaves the buffer as it was.
		if (savedInstanceState == null) {
			lista_actividades = new ArrayList<ActividadesSeleccionadas>();
			lista_actividadesNuevas = new ArrayList<ActividadesSeleccionadas>();
			if (c.moveToFirst()) {
				do {

					// Cursor columns 10, 1, 2, 11, 6, 7, 9 and 12 map in turn to id, name, type,
					// score, user, sync state, date and time slot, matching the order used when
					// rows are copied in TareaListadoActividades. estado starts false.
					lista_actividades.add(new ActividadesSeleccionadas(c
							.getString(10), c.getString(1), c.getInt(2), c
							.getInt(11), c.getString(6), c.getInt(7),
							c.getString(9), false, c.getInt(12)));

				} while (c.moveToNext());

			}

			adapter = new AdaptadorListarActividades(this, lista_actividades);

		} else {

			lista_actividades = savedInstanceState
					.getParcelableArrayList("savedData");

			adapter = new AdaptadorListarActividades(this, lista_actividades);

		}
		
		c.close();

		TextView hoy = (TextView) findViewById(R.id.diaActualActividades);
		String fechaSeparada = actBD.obtenerFechaMedicacion();
		hoy.setText(fechaSeparada);

		// Swapping in a new adapter replaces the previous list on screen.
		setListAdapter(adapter);

	}

	/**
	 * Fills the time-slot spinner inside dialog_layout, so it must run after the dialog layout has
	 * been inflated. It preselects a slot from the current hour: 8 to 12 gives 0, 13 to 14 gives
	 * 1, 15 to 19 gives 2, and any other hour gives 3 (for example 7 or 21).
	 */
	protected void PrepararSpinner() {
		spinner_franja_horaria = (Spinner) dialog_layout
				.findViewById(R.id.franja_horaria);
		ArrayAdapter<CharSequence> adapterSpinner = ArrayAdapter
				.createFromResource(this, R.array.franja_horaria,
						R.layout.spinner_center_item);
		adapterSpinner.setDropDownViewResource(R.layout.spinner_center_item);
		spinner_franja_horaria.setAdapter(adapterSpinner);

		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);

		if (hour >= 8 && hour < 13) {
			spinner_franja_horaria.setSelection(0);
		} else if (hour >= 13 && hour < 15) {
			spinner_franja_horaria.setSelection(1);
		} else if (hour >= 15 && hour < 20) {
			spinner_franja_horaria.setSelection(2);
		} else {
			spinner_franja_horaria.setSelection(3);
		}

		spinner_franja_horaria.setOnItemSelectedListener(new CustomOnItemSelectedListener());
	}

	/**
	 * Copies the tapped row's fields into the outer fields that CustomListener and the tasks read.
	 * Then it either asks for a rating (when the row's estado is true after setCheck) or clears
	 * its score.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {

		super.onListItemClick(l, v, position, id);
		adapter.setCheck(position);
		// The network state is taken once per tap, and CustomListener later reuses it to choose
		// between uploading and saving locally.
		conexion = comprobarConexion();
		idActividad = lista_actividades.get(position).getIdActividad();
		idUsuario = lista_actividades.get(position).getIdUsuario();
		nombreAct = lista_actividades.get(position).getNombre();
		tipo = lista_actividades.get(position).getTipo();
		fecha_actividad = lista_actividades.get(position).getFecha();
		posicionLista = position;

		if (lista_actividades.get(position).getEstado()) {

			dialog_layout = getLayoutInflater().inflate(
					R.layout.puntuar_actividad,
					(ViewGroup) findViewById(R.id.root));

			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);

			ratingBar = (RatingBar) dialog_layout
					.findViewById(R.id.dialog_ratingbar);

			dialogo.setTitle(nombreAct);
			// The empty listener only makes the builder add a positive button; its real handler is
			// attached after show().
			dialogo.setPositiveButton("Guardar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialogo.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {

							lista_actividades.get(position)
									.setEstado(false);
							adapter.notifyDataSetChanged();
						}
					});

			dialogo.setView(dialog_layout);
			AlertDialog alertDialog = dialogo.create();

			// Must run before show() so the spinner already has its adapter and preselected slot
			// when the dialog appears.
			PrepararSpinner();

			alertDialog.show();

			// getButton returns the button only once the dialog is shown. Replacing its listener
			// stops the dialog from closing on its own, so a zero rating can keep it open.
			Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			theButton.setOnClickListener(new CustomListener(alertDialog));

		} else {

			// Online, the server record is deleted using the id stored locally. Offline, only the
			// local row is set to score 0 and sync state 0.
			lista_actividades.get(position).setSincronizada(0);
			lista_actividades.get(position).setPuntuacion(0);
			if (conexion) {
				// This lookup must happen before the task is created, because
				// EliminarRegistroActividadCP copies idRegistroEliminar when it is built.
				idRegistroEliminar = actBD.obtenerIdRegistroActividades(
						idActividad, idUsuario, fecha_actividad);
				EliminarRegistroActividadCP eliminarRegAct = new EliminarRegistroActividadCP();
				eliminarRegAct.execute();
			} else {
				actBD.actualizarActividadesRealizadas(idActividad, 0,
						idUsuario, 0, fecha_actividad, franja_horaria);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the rating dialog's positive button. A rating of 0 only shows a message and keeps
	 * the dialog open. Any other rating updates the tapped row and then either uploads it or
	 * stores it locally with sync state 1.
	 */
	class CustomListener implements android.view.View.OnClickListener {

		private final Dialog dialog;

		public CustomListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {

			// getRating returns a float and the cast drops the fraction, for example 2.5 becomes
			// 2.
			puntuacion = (int) ratingBar.getRating();
			franja_horaria = spinner_franja_horaria.getSelectedItemPosition();

			if (puntuacion == 0) {
				Toast.makeText(getApplicationContext(),
						"Debe introducir una puntuación", Toast.LENGTH_LONG)
						.show();
			} else {

				// Aquí mostraremos el toast
				if (puntuacion == 1) {
					Toast.makeText(getApplicationContext(),
							nombreAct + " guardada con " + puntuacion
							+ " punto.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							nombreAct + " guardada con " + puntuacion
							+ " puntos.", Toast.LENGTH_LONG).show();
				}

				// Only the in-memory row gets the score here. The database row is written by the
				// task's onPostExecute when online, or directly in the else branch when offline.
				lista_actividades.get(posicionLista).setPuntuacion(
						puntuacion);

				// Miro si hay conexión a internet para registrar la actividad
				// en el
				// cloud o no
				if (conexion) {
					// The task copies puntuacion, franja_horaria and the row fields when it is
					// constructed, so they are all set before this line.
					SubirRegistroActividadCP subirActividad = new SubirRegistroActividadCP();
					subirActividad.execute();

					// The on-screen state comes from the shared sync flag, while the task's
					// onPostExecute sets the stored state to 2 or 1 from its own result.
					if (sync)
						lista_actividades.get(posicionLista).setSincronizada(
								2);
					else
						lista_actividades.get(posicionLista).setSincronizada(
								1);

					adapter.notifyDataSetChanged();

				} else {

					actBD.actualizarActividadesRealizadas(idActividad,
							puntuacion, idUsuario, 1, fecha_actividad, franja_horaria);
					lista_actividades.get(posicionLista).setSincronizada(
							1);
				}

				// The dialog is dismissed only after a non-zero rating has been handled.
				dialog.dismiss();
			}

		}
	}

	/**
	 * Starts the IntentActividades service with the current counter, re-launches this activity
	 * with CLEAR_TOP and SINGLE_TOP, and then increments contador.
	 */
	public void descargarActividades() {

		// Actividades seleccionadas
		Intent intent = new Intent(this, IntentActividades.class);
		intent.putExtra("contador", contador);
		Log.v("TAG", "contador " + contador);

		startService(intent);

		Intent intent2 = new Intent(this, ListarActividades.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent2);
		contador++;

	}

	/**
	 * Saves the rows on screen under "savedData", the key that obtenerActividades reads back when
	 * it is given a bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("savedData", lista_actividades);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Formats now as dd-MM-yyyy with dashes. The upload tasks use it for today's timestamp.
	 */
	public String obtenerFechaActual() {
		SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy",
				new Locale("es", "ES"));
		Date fechaDate = new Date();
		String fecha = formateador.format(fechaDate);

		return fecha;
	}

	/**
	 * Loads the rows for a given dd/MM/yyyy date into a new adapter and shows that date in the
	 * header. It relies on actBD already existing, and unlike obtenerActividades it leaves
	 * diasAtras and the merge buffer as they are.
	 */
	public void obtenerActividadesAnterior(Bundle savedInstanceState, String fecha) {

		Cursor s = actBD.consultarActividadesRealizadas(fecha, usuario);

		if (savedInstanceState == null) {
			lista_actividades = new ArrayList<ActividadesSeleccionadas>();
			if (s.moveToFirst()) {
				do {

					lista_actividades.add(new ActividadesSeleccionadas(s
							.getString(10), s.getString(1), s.getInt(2), s
							.getInt(11), s.getString(6), s.getInt(7), s
							.getString(9), false, s.getInt(12)));

				} while (s.moveToNext());

			}

			adapter = new AdaptadorListarActividades(this, lista_actividades);

		} else {

			lista_actividades = savedInstanceState
					.getParcelableArrayList("savedData");

			adapter = new AdaptadorListarActividades(this, lista_actividades);

		}
		
		s.close();

		TextView hoy = (TextView) findViewById(R.id.diaActualActividades);
		hoy.setText(fecha);

		setListAdapter(adapter);

	}

	/**
	 * Asks the server for the user's selected activities and merges them with the rows on screen.
	 * Existing rows keep their score, sync state, date and slot, and new ones start at zero.
	 * onPostExecute then replaces the user's stored activities with the merged list and reloads
	 * today's view.
	 */
	private class TareaListadoActividades extends
			AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			HttpClient httpClient = SecureRequest
					.getHttpsClient(new DefaultHttpClient());

			HttpParams params2 = new BasicHttpParams();
			HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params2, HTTP.UTF_8);

			try {

				String actividades_url = "https://api.example/SolicitarActividadesSeleccionadas/"
						+ usuario;
				HttpPost del = new HttpPost(actividades_url);
				del.setHeader("content-type", "application/json");

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());
				

				// A body of four characters or fewer adds nothing, but the result stays true.
				// onPostExecute then clears the user's stored activities and saves none.
				if (respStr.length() > 4) {

					// Tratamos el Json
					respStr = respStr.replace("\\", "");
					// All backslashes are removed, then the first and last characters are cut off.
					// What is left must parse as a JSON array, or the catch marks the refresh as
					// failed.
					respStr = respStr.substring(1, respStr.length() - 1);
	
					Log.v("TAG", "respStrActividades " + respStr);
	
					JSONArray respJSON = new JSONArray(respStr);
	
					// Guarda la respuesta en un array
					for (int i = 0; i < respJSON.length(); i++) {
						JSONObject obj = respJSON.getJSONObject(i);
	
						// Atributos Actividad
						String idActividad = obj.getString("idActividad");
						String nombre = obj.getString("nombre");
						int tipo = obj.getInt("tipo");					
	
						// Date given to activities not already on screen.
						fecha_actual = actBD.obtenerFechaMedicacion();
	
						boolean encontrado = false;
						// Each list row with the same id adds its own copy to the buffer, so a
						// duplicated id in the list yields duplicates. Rows whose id the server no
						// longer sends are left out of the merge.
						for (int j = 0; j < lista_actividades.size(); j++) {					
							String idActividad_lista = lista_actividades.get(j)
									.getIdActividad();
							if (idActividad_lista.equals(idActividad)) {
								ActividadesSeleccionadas actividad = lista_actividades
										.get(j);
								lista_actividadesNuevas
										.add(new ActividadesSeleccionadas(
												actividad.getIdActividad(),
												actividad.getNombre(),
												actividad.getTipo(),
												actividad.getPuntuacion(),
												actividad.getIdUsuario(),
												actividad.getSincronizada(),
												actividad.getFecha(),
												actividad.getEstado(),
												actividad.getFranja_horaria()));
								encontrado = true;
							}
						}
	
						// A newly selected activity starts unscored, with sync state 0, estado
						// false and time slot 0, owned by the logged-in user.
						if (!encontrado) {
							lista_actividadesNuevas
									.add(new ActividadesSeleccionadas(
											idActividad, nombre, tipo, 0,
											usuario, 0, fecha_actual, false, 0));
						}
	
					}
				}

			} catch (Exception ex) {
				Log.e("ServicioRestSolicitarMedicacion", "Error!", ex);
				resul = false;
			}

			return resul;
		}

		/**
		 * On success the stored activities are cleared before the buffer is written, so the
		 * database ends up with exactly the merged rows. On failure the buffer is emptied and
		 * stored data stays unchanged.
		 */
		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {

				// Guardamos las nuevas actividades recibidas
				// Borramos la base de datos con todas las actividades
				actBD.limpiarActividadesRealizadas(usuario);

				for (int z = 0; z < lista_actividadesNuevas.size(); z++) {
					ActividadesSeleccionadas actividad = lista_actividadesNuevas
							.get(z);
					actBD.guardarActividad(actividad.getNombre(),
							actividad.getTipo(), actividad.getIdUsuario(),
							actividad.getSincronizada(),
							actividad.getIdActividad(),
							actividad.getPuntuacion(),
							actividad.getFranja_horaria());

				}

				lista_actividadesNuevas.clear();

				// Reloads today's rows from the rewritten database through obtenerActividades.
				actualizarListado(true);

				dialog.dismiss();

			} else {
				// Sin respuesta válida se conservan las actividades locales
				lista_actividadesNuevas.clear();
				dialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			Log.v("TAG", "viene por onCancelled");

		}
	}

	/**
	 * Sends one scored activity to the server and stores the returned registration id under the
	 * row's date. A rejected response sets sync to false. onPostExecute then marks the stored row
	 * 2 on success or 1 otherwise, keeping the score and slot.
	 */
	private class SubirRegistroActividadCP extends
			AsyncTask<String, Integer, Boolean> {

		private String hora;
		private String dia_actual;
		// Datos de la fila pulsada, copiados al crear la tarea
		private final String idUsuario = ListarActividades.this.idUsuario,
				idActividad = ListarActividades.this.idActividad,
				fecha_actividad = ListarActividades.this.fecha_actividad;
		private final String nombreAct = ListarActividades.this.nombreAct;
		private final int tipo = ListarActividades.this.tipo,
				puntuacion = ListarActividades.this.puntuacion,
				franja_horaria = ListarActividades.this.franja_horaria;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			fecha_actual = actBD.obtenerFechaMedicacion();
			hora = actBD.ObtenerHora();

			// When today is on screen the timestamp is today's dd-MM-yyyy plus the hour. For a
			// past day it is the fecha_busqueda text plus the hour.
			if (fecha_actual.equals(fecha_busqueda)) {
				dia_actual = obtenerFechaActual();
				fecha_actual = dia_actual + " " + hora;
			} else {
				fecha_actual = fecha_busqueda + " " + hora;
			}

			HttpClient httpClient = SecureRequest
					.getHttpsClient(new DefaultHttpClient());

			HttpParams params2 = new BasicHttpParams();
			HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params2, HTTP.UTF_8);

			String subirRegistroActividad_url = "https://api.example/RegistrarActividadSaludMentalConPuntuacionFranjaHoraria/";

			HttpPost post = new HttpPost(subirRegistroActividad_url);
			post.setHeader("content-type", "application/json");

			try {
				// Construimos el objeto JSON actividad realizada
				JSONObject actividad = new JSONObject();
				// franja_horaria is sent here, but the batch upload payload below has no such key.
				actividad.put("idUsuario", idUsuario);
				actividad.put("nombre", nombreAct);
				actividad.put("tipo", tipo);
				actividad.put("fecha", fecha_actual);
				actividad.put("idActividad", idActividad);
				actividad.put("puntuacion", puntuacion);
				actividad.put("franja_horaria", franja_horaria);

				StringEntity entity = new StringEntity(actividad.toString());
				post.setEntity(entity);

				HttpResponse resp = httpClient.execute(post);
				String respStr = EntityUtils.toString(resp.getEntity());
				Log.v("TAG", "respStr " + respStr);

				// Tratamos el Json
				respStr = respStr.replace("\\", "");
				// The response is unwrapped the same way as the catalogue response. What is left
				// must be a JSON object holding "codRes".
				respStr = respStr.substring(1, respStr.length() - 1);

				JSONObject respJSON = new JSONObject(respStr);

				idRegistroActividad = respJSON.getString("codRes");

				// On a rejected response, sync is set to false before onPostExecute runs. Any
				// exception leaves sync unchanged but still reports failure.
				if (respStr.contains("error")
						|| idRegistroActividad
								.equals("00000000-0000-0000-0000-000000000000")) {
					sync = false;
					resul = false;
				} else {
					String fecha = fecha_actividad;

					// Guardamos el idRegistro devuelto por el servidor
					sync = true;
					// The returned id is stored against the row's date, which lets a later uncheck
					// find it to delete the server record.
					actBD.guardarIdRegistroActividad(idUsuario,
							idRegistroActividad, idActividad, fecha);

				}

			} catch (Exception ex) {
				Log.e("ServicioRestListaTomas", "Error!", ex);
				resul = false;
			}

			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				actBD.actualizarActividadesRealizadas(idActividad, puntuacion,
						idUsuario, 2, fecha_actividad, franja_horaria);

			} else {

				actBD.actualizarActividadesRealizadas(idActividad, puntuacion,
						idUsuario, 1, fecha_actividad, franja_horaria);
			}

		}

		@Override
		protected void onCancelled() {
			Log.v("TAG", "viene por onCancelled");

		}
	}

	/**
	 * Uploads every row in actBD.listaRegistrarActividades in one request. Each returned
	 * registration id is stored against the row at the same index. On success every row is marked
	 * 2 and the activity restarts itself; on failure every row is marked 1.
	 */
	private class SubirListaRegistroActividadesCP extends
			AsyncTask<String, Integer, Boolean> {
		
		private String hora;
		private String dia_actual;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			fecha_actual = actBD.obtenerFechaMedicacion();
			hora = actBD.ObtenerHora();

			// Same timestamp rule as the single upload. Every row in the batch gets this one
			// timestamp, not its own date.
			if (fecha_actual.equals(fecha_busqueda)) {
				dia_actual = obtenerFechaActual();
				fecha_actual = dia_actual + " " + hora;
			} else {
				fecha_actual = fecha_busqueda + " " + hora;
			}
			

			HttpClient httpClient = SecureRequest
					.getHttpsClient(new DefaultHttpClient());

			HttpParams params2 = new BasicHttpParams();
			HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params2, HTTP.UTF_8);

			String subirRegistroActividad_url = "https://api.example/RegistrarListaActividadesSaludMental/";

			HttpPost post = new HttpPost(subirRegistroActividad_url);
			post.setHeader("content-type", "application/json");

			try {
				JSONArray listaRegistrarActividades = new JSONArray();
				for (int i = 0; i < actBD.listaRegistrarActividades.size(); i++) {
					// Construimos el objeto JSON actividad realizada
					JSONObject actividad = new JSONObject();
					actividad.put("idUsuario",
							actBD.listaRegistrarActividades.get(i)
									.getIdUsuario());
					actividad.put("nombre", actBD.listaRegistrarActividades
							.get(i).getNombre());
					actividad.put("tipo",
							actBD.listaRegistrarActividades.get(i).getTipo());
					actividad.put("fecha", fecha_actual);
					actividad.put("idActividad",
							actBD.listaRegistrarActividades.get(i)
									.getidActividad());
					actividad.put("puntuacion",
							actBD.listaRegistrarActividades.get(i)
									.getPuntuacion());
					listaRegistrarActividades.put(actividad);
				}

				StringEntity entity = new StringEntity(
						listaRegistrarActividades.toString());
				post.setEntity(entity);

				HttpResponse resp = httpClient.execute(post);
				String respStr = EntityUtils.toString(resp.getEntity());

				Log.v("TAG", "respStr " + respStr);

				// Tratamos el Json
				respStr = respStr.replace("\\", "");
				respStr = respStr.substring(1, respStr.length() - 1);
				Log.v("TAG", "respStr2 " + respStr);
				// The response is unwrapped like the other endpoints, then read as an array.
				JSONArray respJSON = new JSONArray(respStr);

				// Como respuesta, guardo los idRegistroActividad.
				for (int i = 0; i < respJSON.length(); i++) {
					// Ids are paired with rows by position, so the server must answer in request
					// order. If the response has more entries than the list, get(i) throws, the
					// catch is reached, and ids stored so far stay in the database.
					JSONObject obj = respJSON.getJSONObject(i);
					Log.v("TAG", "obj " + obj);
					String idRegistro = obj.getString("idRegistroActividad");

					// me guardo la fecha
					String fecha = actBD.listaRegistrarActividades.get(i).getFecha();

					// Guardo el idRegistro en la base de datos
					actBD.guardarIdRegistroActividad(
							actBD.listaRegistrarActividades.get(i)
									.getIdUsuario(), idRegistro,
							actBD.listaRegistrarActividades.get(i)
									.getidActividad(), fecha);
				}

			} catch (Exception ex) {
				Log.e("RegistrarListaActividadesSaludMental", "Error!", ex);
				resul = false;
			}

			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The stored state is written per row from the list, using each row's own date and
			// time slot.
			if (result) {
				for (int i = 0; i < actBD.listaRegistrarActividades.size(); i++) {
					actBD.actualizarActividadesRealizadas(
							actBD.listaRegistrarActividades.get(i)
									.getidActividad(), actBD.listaRegistrarActividades
									.get(i).getPuntuacion(),
							actBD.listaRegistrarActividades.get(i)
									.getIdUsuario(), 2, actBD.listaRegistrarActividades
									.get(i).getFecha(), actBD.listaRegistrarActividades
									.get(i).getFranja_horaria());
				}
				
				// Starting a new instance and finishing this one reloads the list, so the screen
				// shows the new sync states.
				Intent intent = new Intent(ListarActividades.this, ListarActividades.class);
				startActivity(intent);
				finish();

			} else {
				// After a failure every pending row stays at 1, so the next batch upload includes
				// them again.
				for (int i = 0; i < actBD.listaRegistrarActividades.size(); i++) {
					actBD.actualizarActividadesRealizadas(
							actBD.listaRegistrarActividades.get(i)
									.getidActividad(), actBD.listaRegistrarActividades
									.get(i).getPuntuacion(),
							actBD.listaRegistrarActividades.get(i)
									.getIdUsuario(), 1, actBD.listaRegistrarActividades
									.get(i).getFecha(), actBD.listaRegistrarActividades
									.get(i).getFranja_horaria());
				}
			}

			// Runs on both branches, after finish() on success, so the progress dialog is not left
			// open.
			dialog.dismiss();

		}

		@Override
		protected void onCancelled() {
			Log.v("TAG", "viene por onCancelled");

		}
	}

	/**
	 * Asks the server to delete one registration record. Here the database is updated inside
	 * doInBackground: score 0 with state 0 when the response does not contain "error", or score 0
	 * with state 1 when it does. After an exception the stored row is left as it was.
	 */
	private class EliminarRegistroActividadCP extends
			AsyncTask<String, Integer, Boolean> {

		// Datos de la fila pulsada, copiados al crear la tarea
		private final String idUsuario = ListarActividades.this.idUsuario,
				idActividad = ListarActividades.this.idActividad,
				fecha_actividad = ListarActividades.this.fecha_actividad;
		/**
		 * Looked up in onListItemClick just before this task is built, and copied here so a later
		 * tap cannot change which record is deleted.
		 */
		private final String idRegistroEliminar = ListarActividades.this.idRegistroEliminar;
		private final int franja_horaria = ListarActividades.this.franja_horaria;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			HttpClient httpClient = SecureRequest
					.getHttpsClient(new DefaultHttpClient());

			HttpParams params2 = new BasicHttpParams();
			HttpProtocolParams.setVersion(params2, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params2, HTTP.UTF_8);

			String eliminarRegistroActividad_url = "https://api.example/EliminarRegistroSaludMental/";
			HttpPost post = new HttpPost(eliminarRegistroActividad_url);
			post.setHeader("content-type", "application/json");

			try {
				// Construimos el objeto JSON del registro de actividad
				JSONObject actividad = new JSONObject();
				// Only the registration id is sent. The activity, user and date are used only for
				// the local update below.
				actividad.put("idRegistroActividad", idRegistroEliminar);

				Log.v("TAG", "idRegistroEliminar" + idRegistroEliminar);
				StringEntity entity = new StringEntity(actividad.toString());
				post.setEntity(entity);

				HttpResponse resp = httpClient.execute(post);
				String respStr = EntityUtils.toString(resp.getEntity());
				Log.v("TAG", "respStr " + respStr);

				// Any response containing "error" counts as failure, and the row keeps state 1 so
				// it stays marked as pending.
				if (respStr.contains("error")) {
					resul = false;
					actBD.actualizarActividadesRealizadas(idActividad, 0,
							idUsuario, 1, fecha_actividad, franja_horaria);
				} else {
					// Actualizamos la actividad pero la guardamos como
					// eliminada y ya sincronizada (sync=0)
					sync = true;
					// State 0 with score 0 puts the stored row back to the same unscored state as
					// a new catalogue entry.
					actBD.actualizarActividadesRealizadas(idActividad, 0,
							idUsuario, 0, fecha_actividad, franja_horaria);
					Log.v("TAG", "Registro Actividad Eliminada!");
				}

			} catch (Exception ex) {
				Log.e("ServicioRestListarActividades", "Error!", ex);
				resul = false;
			}

			return resul;
		}

		/**
		 * Nothing is done on the UI thread afterwards. The tap handler has already updated the
		 * screen before this task started.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onCancelled() {
			Log.v("TAG", "viene por onCancelled");

		}

	}

}
