/*
 * Handles patient sign-in and the first download of that patient's data. onCreate jumps straight
 * to the activity list when an id is already stored in the "PreferenciasUsuario" preferences.
 * Otherwise the login button runs intentaLoguearse, which validates the form and starts
 * UserLoginTask. That task authenticates against the web service, records the user locally,
 * snapshots the stored activities with obtenerActividades and then starts download tasks for
 * activities, drugs and doses. The activities task merges server and local activities, closes the
 * progress dialog and leaves for the activity list, so the login task must fill usuario and both
 * activity lists first.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Non-null while a login attempt runs, and intentaLoguearse returns early in that case. The
	 * task's onPostExecute and onCancelled reset it so the user can retry.
	 */
	private UserLoginTask mAuthTask = null;
	// Values for email and password at the time of the login attempt.
	private String mEmail;
	private String mPassword;
	private EditText editTexEmail;
	private EditText editTexPass;
	/**
	 * Server id of the signed-in user, set only after a successful login. Every download URL and
	 * database call in the tasks appends or passes it.
	 */
	private String usuario = "";
	/**
	 * Static database helper, replaced on every onCreate and used both from the UI thread and from
	 * the tasks' background threads.
	 */
	private static BaseDeDatos obtenerBD;

	/**
	 * Activities already stored locally, loaded by obtenerActividades. TareaListadoActividades
	 * looks up server ids here to keep local progress.
	 */
	private ArrayList<ActividadesSeleccionadas> lista_actividades;
	/**
	 * Result of the merge. TareaListadoActividades.onPostExecute writes it to the database and
	 * then clears it.
	 */
	ArrayList<ActividadesSeleccionadas> lista_actividadesNuevas;
	private String fecha_actual;

	protected ArrayList<DatosTomas> listaTomas = new ArrayList<DatosTomas>();


	/**
	 * Progress dialog opened by intentaLoguearse. UserLoginTask closes it on failure and
	 * TareaListadoActividades closes it on success.
	 */
	ProgressDialog dialog;
	Dialog rankDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		obtenerBD = new BaseDeDatos(this);

		SharedPreferences sharedpreferences = getSharedPreferences("PreferenciasUsuario",
				Context.MODE_PRIVATE);
		// UserLoginTask writes this key after a successful login, so a stored id skips the form.
		String idUsuario = sharedpreferences.getString("idUsuario", null);
		
		if(idUsuario == null){
			
			// The form views are looked up only on this branch, so intentaLoguearse can't run when
			// the else branch was taken.
			editTexEmail = (EditText) findViewById(R.id.editTextEmail);
			editTexPass = (EditText) findViewById(R.id.editTextContrasena);

			findViewById(R.id.buttonInicial).setOnClickListener(
					new OnClickListener() {					
						@Override
						public void onClick(View v) {								
							intentaLoguearse();
						}
					});						
		}
		
		else{
			// CLEAR_TOP with SINGLE_TOP reuses an existing activity list screen instead of
			// stacking a new one, and finish removes the login screen from the back stack.
			Intent ListarActividades = new Intent(this, ListarActividades.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(ListarActividades);
			finish();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Both fields are checked before deciding. When both are empty the email check runs last, so
	 * the email field takes the focus.
	 */
	public void intentaLoguearse(){		

		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		editTexEmail.setError(null);
		editTexPass.setError(null);

		// Store values at the time of the login attempt.
		mEmail = editTexEmail.getText().toString();
		mPassword = editTexPass.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			editTexPass.setError(getString(R.string.error_field_required));
			focusView = editTexPass;
			cancel = true;
		} 
		// Check for a valid email address.
		if (TextUtils.isEmpty(mEmail)) {
			editTexEmail.setError(getString(R.string.error_field_required));
			focusView = editTexEmail;
			cancel = true;
		} 
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {

			// The task reads mEmail and mPassword, which is why they are captured above before it
			// starts. The dialog opened next stays up until a task dismisses it.
			mAuthTask = new UserLoginTask();
			mAuthTask.execute();	

			dialog = ProgressDialog.show(MainActivity.this,"", "Iniciando sesión, espere",true);				 

		}
	}

	/**
	 * Authenticates on a background thread and, on success, queues the data downloads. Its Boolean
	 * result only tells onPostExecute whether to show the password error.
	 */
	public class UserLoginTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Id parsed from the server reply. It is copied into usuario only when it is not the
		 * all-zero id.
		 */
		protected String idUsuario;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;			

			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());

			// Configuración de los parámetros de la calda
			HttpParams params_peticion = new BasicHttpParams();
			HttpProtocolParams.setVersion(params_peticion, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params_peticion, "UTF-8");  
			String login_url = "https://patient-api.example/AutenticarUsuario/" + Uri.encode(mEmail) + "/" + Uri.encode(mPassword);
			HttpGet del = new HttpGet(login_url);
			del.setHeader("content-type", "application/json");


			try
			{								

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());
				Log.v("TAG","respStr "+respStr);

				// The reply is a JSON object wrapped as a JSON string, so escapes and the
				// surrounding quotes are stripped before parsing. A quoted {\"idUsuario\":\"x\"}
				// becomes {"idUsuario":"x"}. The replace also drops backslashes inside values.
				respStr = respStr.replace("\\","");
				respStr = respStr.substring(1, respStr.length() - 1);		
				JSONObject respJSON = new JSONObject(respStr);
				idUsuario = respJSON.getString("idUsuario");
				Log.v("TAG","idUsuario "+idUsuario);

				// An all-zero id is treated as rejected credentials: the result becomes false and
				// nothing is stored.
				if (idUsuario.equals("00000000-0000-0000-0000-000000000000")){

					resul= false;
				}

				else{			
					// The user row is inserted once; later logins with the same id find it and
					// skip the insert.
					boolean existe_usuario = obtenerBD.consultarUsuario(idUsuario);					

					if (!existe_usuario){					
						obtenerBD.guardarUsuario(idUsuario);
					}

					SharedPreferences settings = getSharedPreferences("PreferenciasUsuario",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("idUsuario", idUsuario);
					// commit writes synchronously. This runs on the background thread, so the UI
					// does not wait on it.
					editor.commit();

					usuario = idUsuario;
				}
			}

			catch(Exception ex)
			{
				// Any network, parsing or missing-key failure lands here and counts as a failed
				// login. That includes a reply shorter than two characters, which substring
				// rejects.
				Log.e("ServicioRest","Error!", ex);	    	
				resul= false;
			}

			// Order matters here. obtenerActividades must fill lista_actividades and
			// lista_actividadesNuevas before TareaListadoActividades uses them, and each database
			// update call runs before the download task for the same data.
			if (resul){

				obtenerActividades();

				TareaListadoActividades obtenerActividades = new TareaListadoActividades();
				obtenerActividades.execute();

				obtenerBD.actualizarMedicacionCP(usuario);

				TareaListadoFarmacos obtenerMedicamentos = new TareaListadoFarmacos();
				obtenerMedicamentos.execute();

				obtenerBD.actualizarTomasCP(usuario);

				TareaListadoTomas obtenerTomas = new TareaListadoTomas();
				obtenerTomas.execute();
			}

			return resul;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			// Cleared first, so a new attempt is possible whatever the outcome.
			mAuthTask = null;

			// On success the dialog is left open; TareaListadoActividades.onPostExecute dismisses
			// it when it leaves this screen.
			if (!success) {
				dialog.dismiss();
				editTexPass.setError(getString(R.string.error_incorrect_password));
				editTexPass.requestFocus();
			} 
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			Log.v("TAG","viene por aqui");
			dialog.dismiss();
		}
	}

	/**
	 * Formats today's date as a two-digit day, a two-digit month and a four-digit year joined by
	 * dashes. The drug and dose tasks append it to their URLs.
	 */
	public String obtenerFecha() {

		SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy", new Locale("es", "ES"));
		Date fechaDate = new Date();
		String fecha = formateador.format(fechaDate);
		return fecha;
	}

	public void obtenerActividades(){

		// Activities are read for the date the database helper reports, which may differ from
		// today.
		String fecha = obtenerBD.obtenerFechaMedicacion();		
		Log.v("TAG", "fecha_busqueda"+fecha);
		Cursor c = obtenerBD.consultarActividadesRealizadas(fecha,usuario);
		lista_actividades = new ArrayList<ActividadesSeleccionadas>();
		lista_actividadesNuevas = new ArrayList<ActividadesSeleccionadas>();

		// An empty cursor leaves lista_actividades empty, so every activity from the server is
		// then treated as new.
		if (c.moveToFirst()) {
			do {
				
				// Cursor columns are mapped in constructor order: id 10, name 1, type 2, score 11,
				// user 6, synced flag 7, date 9, state always false, time slot 12.
				lista_actividades.add(new ActividadesSeleccionadas(c.getString(10), c.getString(1), c.getInt(2), c.getInt(11), c.getString(6), c.getInt(7),c.getString(9), false, c.getInt(12)));		
				
			} while(c.moveToNext());
		}

		c.close();
	}

	/**
	 * Downloads the activities selected for the user and merges them with the local snapshot. A
	 * server activity that exists locally keeps its local score, sync flag, date and slot. An
	 * unknown one starts with score 0, unsynced, the medication date and slot 0. Local activities
	 * missing from the server reply are dropped when the merged list replaces the stored one.
	 */
	private class TareaListadoActividades extends AsyncTask<String,Integer,Boolean>
	{		

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;
			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());

			// Configuración de los parámetros de la calda
			HttpParams params_peticion = new BasicHttpParams();
			HttpProtocolParams.setVersion(params_peticion, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params_peticion, "UTF-8");

			try
			{
				String actividades_url = "https://patient-api.example/SolicitarActividadesSeleccionadas/"+ usuario;
				HttpPost del = new HttpPost(actividades_url);
				del.setHeader("content-type", "application/json");

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());					

				// A body of four characters or less is treated as empty; the quoted empty array
				// "[]" with its quotes is exactly four. The result then stays true, so
				// onPostExecute still clears the user's stored activities and saves nothing.
				if (respStr.length()>4){

					respStr = respStr.replace("\\","");

					respStr = respStr.substring(1, respStr.length() - 1);		
					JSONArray respJSON = new JSONArray(respStr);

					for(int i=0; i< respJSON.length();i++)
					{					
						JSONObject obj = respJSON.getJSONObject(i);

						String idActividad = obj.getString("idActividad");		
						String nombre = obj.getString("nombre");			
						int tipo = obj.getInt("tipo");
						// Date given to activities that are not found locally.
						fecha_actual = obtenerBD.obtenerFechaMedicacion();	

						boolean encontrado = false;

						// The scan does not stop at the first match, so each local entry with this
						// id adds one copy.
						for (int j=0; j<lista_actividades.size(); j++){

							String idActividad_lista = lista_actividades.get(j).getIdActividad();

							if (idActividad_lista.equals(idActividad)){

								ActividadesSeleccionadas actividad = lista_actividades.get(j);
								lista_actividadesNuevas.add(new ActividadesSeleccionadas(actividad.getIdActividad(),actividad.getNombre(),actividad.getTipo(),actividad.getPuntuacion(),actividad.getIdUsuario(),actividad.getSincronizada(),actividad.getFecha(),actividad.getEstado(),actividad.getFranja_horaria()));					

								encontrado = true;
							}

						}

						if (!encontrado){					
							lista_actividadesNuevas.add(new ActividadesSeleccionadas(idActividad,nombre,tipo,0,usuario,0,fecha_actual,false,0));		
						}											
					}
				}

			}

			catch(Exception ex)
			{
				// A failure leaves the result false. Any partly merged entries are then discarded
				// in onPostExecute without touching the database.
				Log.e("ServicioRestSolicitarMedicacion","Error!", ex);				
				resul = false;
			}

			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Si la descarga falló se conservan las actividades guardadas
			if (result) {

				// The user's existing activities are removed before the merged list is written, so
				// the merged list fully replaces them.
				obtenerBD.limpiarActividadesRealizadas(usuario);

				for(int z=0; z< lista_actividadesNuevas.size(); z++){

					ActividadesSeleccionadas actividad = lista_actividadesNuevas.get(z);
					obtenerBD.guardarActividad(actividad.getNombre(),actividad.getTipo(),actividad.getIdUsuario(),actividad.getSincronizada(),actividad.getIdActividad(),actividad.getPuntuacion(),actividad.getFranja_horaria());
				}
			}
				
			// Cleared whether or not the save ran, so a later merge starts empty.
			lista_actividadesNuevas.clear();	
				
			// Navigation also happens on failure, and the list then shows the previously stored
			// activities.
			Intent ListarActividades = new Intent(MainActivity.this, ListarActividades.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(ListarActividades);
			dialog.dismiss();
			finish();
		}

		@Override
		protected void onCancelled() {

			Log.v("TAG","viene por onCancelled");

		}
	}

	/**
	 * Downloads today's prescribed drugs for the user and stores them. A drug with duration -1 is
	 * always saved; any other is saved only when comprobarEliminarFarmaco returns false for its
	 * start date and duration. Its onPostExecute does nothing with the result.
	 */
	private class TareaListadoFarmacos extends AsyncTask<String,Integer,Boolean>
	{
		private String dia_actual;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;
			dia_actual = obtenerFecha();
			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());

			// Configuración de los parámetros de la calda
			HttpParams params_peticion = new BasicHttpParams();
			HttpProtocolParams.setVersion(params_peticion, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params_peticion, "UTF-8");

			try
			{
				String medicamentos_url = "https://patient-api.example/SolicitarMedicacion/"+ usuario + "/" + dia_actual;
				HttpPost del = new HttpPost(medicamentos_url);
				del.setHeader("content-type", "application/json");

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());					

				// Same four-character empty-reply rule and string unwrapping as the activities
				// download.
				if (respStr.length()>4){

					respStr = respStr.replace("\\","");

					respStr = respStr.substring(1, respStr.length() - 1);		
					JSONArray respJSON = new JSONArray(respStr);

					for(int i=0; i< respJSON.length();i++)
					{	
						JSONObject obj = respJSON.getJSONObject(i);						
						String nombreF = obj.getString("nombre");		
						String dosisF = obj.getString("dosis");			
						String fechaInicioF = obj.getString("fechaInicio");
						int duracionF = obj.getInt("duracion");

						if (duracionF == -1){
							obtenerBD.guardarMedicamento(nombreF,dosisF,fechaInicioF,duracionF,usuario);							
						}

						else {
							boolean comprobar = obtenerBD.comprobarEliminarFarmaco(fechaInicioF, duracionF);

							if (!comprobar){
								obtenerBD.guardarMedicamento(nombreF,dosisF,fechaInicioF,duracionF,usuario);					
							}	
						}
					}
				}

			}

			catch(Exception ex)
			{
				Log.e("ServicioRestSolicitarMedicacion","Error!", ex);				
				resul = false;
			}

			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {		

			}
		}

		@Override
		protected void onCancelled() {

			Log.v("TAG","viene por onCancelled");

		}
	}

	/**
	 * Downloads today's doses for the user and stores each one through guardarToma with its name,
	 * date, id and taken flag. This task does no merge with local data.
	 */
	private class TareaListadoTomas extends AsyncTask<String,Integer,Boolean>
	{

		private String dia_actual;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			dia_actual = obtenerFecha();

			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());

			// Configuración de los parámetros de la calda
			HttpParams params_peticion = new BasicHttpParams();
			HttpProtocolParams.setVersion(params_peticion, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params_peticion, "UTF-8");

			String tomas_url = "https://patient-api.example/SolicitarTomasMedicacion/"+ usuario + "/" + dia_actual;
			HttpPost del = new HttpPost(tomas_url);
			del.setHeader("content-type", "application/json");

			try
			{              

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());					

				// Same four-character empty-reply rule and string unwrapping as the other
				// downloads.
				if (respStr.length()>4){

					respStr = respStr.replace("\\","");

					respStr = respStr.substring(1, respStr.length() - 1);		
					JSONArray respJSON = new JSONArray(respStr);

					for(int i=0; i< respJSON.length();i++)
					{	
						JSONObject obj = respJSON.getJSONObject(i);						
						String nombreF = obj.getString("nombre");		
						String fechaF = obj.getString("fecha");			
						String idTomaF = obj.getString("idToma");
						int tomadoF = obj.getInt("tomado");

						Log.v("TAG","nombre "+nombreF);
						Log.v("TAG","fechaF "+fechaF);
						Log.v("TAG","idTomaF "+idTomaF);
						Log.v("TAG","tomadoF "+tomadoF);

						obtenerBD.guardarToma(nombreF,fechaF,idTomaF,tomadoF,usuario);
					}
				}

			}

			catch(Exception ex)
			{
				Log.e("ServicioRestSolicitarTomaMedicamento","Error!", ex);				
				resul = false;
			}

			return resul;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {		

			}
		}

		@Override
		protected void onCancelled() {

			Log.v("TAG","viene por onCancelled");

		}
	}
}
