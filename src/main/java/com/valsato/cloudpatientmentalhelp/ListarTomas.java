package com.valsato.cloudpatientmentalhelp;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/**
 * Esta clase se encarga de mostrar el listado de tomas que se deben almacenar de los fármacos activos.
 */
public class ListarTomas extends ListActivity {
	

	private ArrayList<DatosTomas> lista_tomas;
	private AdaptadorListarTomas adapter;
	/**
	 * Static and recreated in each obtenerTomas, so it always points to the database of the latest
	 * load.
	 */
	private static BaseDeDatos misTomas;
	private String fechaSeparada = "";
	private String usuario, idTomaSubir;
	/**
	 * Toma pulsada y su nuevo estado; cada SubirTomasCP se queda con una copia al crearse.
	 */
	private int tomadoSubir;
	private ConnectivityManager conexion;
	private NetworkInfo informacionConexion;
	private boolean hayConexion = false;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_tomas);
		
		//obtengo datos del usuario logueado
		SharedPreferences md = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		usuario = md.getString("idUsuario", null);
		
		conexion = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	
		hayConexion = comprobarConexion();
		
		obtenerTomas(savedInstanceState);
		
		//Actualizamos las tomas desde el CP
		ImageView botonActualizar = (ImageView) findViewById(R.id.actTomas);
		botonActualizar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				hayConexion = comprobarConexion();
				
				if (hayConexion) {
					// Prepares the local data before the download saves the new doses.
					misTomas.actualizarTomasCP(usuario);
					dialog = ProgressDialog.show(ListarTomas.this, "", "Actualizando tomas, espere", true);
					TareaListadoTomas tomasCP = new TareaListadoTomas();
					tomasCP.execute();
				}
			}
		});
		
		//Botón volver a la Interfaz de Medicación
		ImageView botonVolver = (ImageView) findViewById(R.id.volverFarma);
		botonVolver.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				Intent intent = new Intent(ListarTomas.this, Medicacion.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //dejo en recientes solamente la actividad que se está mostrando
				startActivity(intent);
				finish(); //se destruye esta actividad al volver
			}
		});		
	}
	
	/**
	 * Comprueba si hay o no conexión a Internet.
	 * @return devuelve true si hay o false si no se ha detectado conexión a Internet.
	 */
	public boolean comprobarConexion() {
		informacionConexion = conexion.getActiveNetworkInfo();
		if(informacionConexion != null) {
			return true;
			}
		else return false;
	}
	
	/**
	 * Vuelve a cargar el listado de tomas desde la BD si se ha podido actualizar desde el CP.
	 * @param estado es true si se ha podido actualizar o false si no fue posible.
	 */
	public void actualizarListado(boolean estado) {

		if(estado){
			obtenerTomas(null);
		}
	}


	/**
	 * Obtiene el listado completo de tomas de los fármacos activos que se puede mostrar en el listado de datos.
	 * Además, obtiene la fecha actual y la muestra por pantalla.
	 * @param savedInstanceState valor para determinar el estado inicial de ejecución.
	 */
	public void obtenerTomas(Bundle savedInstanceState) {

		misTomas = new BaseDeDatos(this);
		//Obtengo la fecha de medicación
        String fecha = misTomas.obtenerFechaMedicacion();
		
		// The query uses the medication date from the database, not the device date of
		// obtenerFecha.
		Cursor c = misTomas.consultarTomas(fecha, usuario);
		
		// With a null cursor the download starts, but the code below calls methods on c anyway.
		if (c == null && hayConexion) {
			misTomas.actualizarTomasCP(usuario);
			TareaListadoTomas tomasCP = new TareaListadoTomas();
			tomasCP.execute();
		}
		
		//almaceno los datos en el Array
		
		if (savedInstanceState == null) {
			// Rebuilds from the database with every row unmarked; saved state is used only when
			// the activity is recreated.
			lista_tomas = new ArrayList<DatosTomas>();
			//extraigo los datos de la BD en forma de ArrayList<DatosTomas>
			if (c.moveToFirst()) {
				//recorro el cursor hasta que no haya más registros
				do {

					// Columns 1 to 5 go in the DatosTomas constructor order; column 0 is not read.
					lista_tomas.add(new DatosTomas(c.getString(1), c.getString(2), c.getString(3), c.getInt(4),c.getString(5), false));

				} while(c.moveToNext());
			}
			adapter = new AdaptadorListarTomas(this, lista_tomas);

		}
		else {//reloading the activity		
			lista_tomas = savedInstanceState.getParcelableArrayList("savedData");
			adapter = new AdaptadorListarTomas(this, lista_tomas);			
		};
			
		c.close();
		
		//Obtengo el día actual
		String diaHoy = misTomas.obtenerFecha();
		fechaSeparada = misTomas.fechaSeparada(diaHoy);
				
		TextView hoy = (TextView) findViewById(R.id.diaActual);
		hoy.setText(fechaSeparada);
		
		//Defino el listado
		setListAdapter(adapter);	
	}


	/**
	 * Permite seleccionar y deseleccionar las distintas tomas de medicación. Cada cambio se manda al CP para que se guarde esa modificación.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The mark is toggled first, so getChecked already returns the new state.
		adapter.setCheck(position);
		
		//MANDO AL CP!
		idTomaSubir = lista_tomas.get(position).getIdToma();
		
		if (lista_tomas.get(position).getChecked()) {
			// A marked row is sent to the server with tomado 1, and the local record with 0, while
			// the row object gets 1; unmarking reverses all three.
			tomadoSubir= 1;
			// The value written locally is the opposite of the one sent to the server, so changing
			// one requires checking the other.
			misTomas.actualizarMedicamentoTomado(lista_tomas.get(position).getIdToma(), 0, usuario);
			lista_tomas.get(position).setTomado(1);
			SubirTomasCP subirTomas = new SubirTomasCP();
			subirTomas.execute();
		} 
		else {
			tomadoSubir = 0;
			misTomas.actualizarMedicamentoTomado(lista_tomas.get(position).getIdToma(), 1, usuario);
			lista_tomas.get(position).setTomado(0);
			SubirTomasCP subirTomas = new SubirTomasCP();
			subirTomas.execute();
		}
		
	}

	/**
	 * Salvaguarda los datos introducidos en la lista antes de un cambio de contexto, de esta forma no se destruye el estado de ejecución y se mantienen los cambios hechos por el usuario.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("savedData", lista_tomas);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Obtener fecha actual del sistema.
	 * @return devuelve un String con la fecha actual separada con guiones.
	 */
	public String obtenerFecha() {
		// Format dd-MM-yyyy with leading zeros, for example 05-03-2024; this differs from the
		// format in ListarFarmacos.
		SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy", new Locale("es", "ES"));
		Date fechaDate = new Date();
		String fecha = formateador.format(fechaDate);
		return fecha;		  
	 }
	
	/**
	 * Clase necesaria para la subida en segundo plano de los datos.
	 */
private class SubirTomasCP extends AsyncTask<String, Integer, Boolean> {

		private String idTomaSubir = ListarTomas.this.idTomaSubir;
		private int tomadoSubir = ListarTomas.this.tomadoSubir;
		
		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;

			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

			String confirmarTomas_url = "https://servidor.example/ConfirmarTomaMedicacion/"; 
			HttpPost post = new HttpPost(confirmarTomas_url); 
			post.setHeader("content-type", "application/json");

			try {
				//Construimos el objeto cliente en formato JSON
				JSONObject toma = new JSONObject();			 
				
				// Both values are the copies taken when the task was created.
				toma.put("idToma", idTomaSubir);
				toma.put("tomado", tomadoSubir);
				

				StringEntity entity = new StringEntity(toma.toString());
				post.setEntity(entity);

				HttpResponse resp = httpClient.execute(post);
				String respStr = EntityUtils.toString(resp.getEntity());
				Log.v("TAG","respStr "+respStr);

				// The upload counts as confirmed only if the response contains the text "tomado".
				if(!respStr.contains("tomado"))
				{
					resul = false;
				}
			}
			catch(Exception ex) {
				Log.e("ServicioRestListaTomas", "Error!", ex);
				resul=false;
			}
			return resul;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
			   
			}
			else {
				Toast.makeText(getBaseContext(), "¡No se ha podido confirmar la toma en el servidor!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			Log.v("TAG","viene por onCancelled");
		}
	}

/**
 * Clase necesaria para la descarga en segundo plano de los datos.
 */
	private class TareaListadoTomas extends AsyncTask<String,Integer,Boolean> {

		//creo una variable para la fecha actual
		private String dia_actual;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;
			dia_actual = obtenerFecha();

			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

			String tomas_url = "https://servidor.example/SolicitarTomasMedicacion/"+usuario+"/"+dia_actual; //enviar idPaciente y dia_actual
			HttpPost del = new HttpPost(tomas_url); 
			del.setHeader("content-type", "application/json");

			try {
				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());

				// 4 characters or fewer are treated as a response with no doses.
				if (respStr.length() > 4) //compruebo que me llegan tomas
				{					
					// Removes the escaping and outer quotes from the JSON string returned by the
					// server so that the array can be parsed.
					respStr = respStr.replace("\\", "");
					respStr = respStr.substring(1, respStr.length()-1); 

					/* Recogida y análisis JSON */
					JSONArray respJSON = new JSONArray(respStr);

					for(int i=0; i<respJSON.length(); i++){
						JSONObject obj = respJSON.getJSONObject(i);

						String nombreF = obj.getString("nombre");
						String fechaF = obj.getString("fecha");
						String idTomaF = obj.getString("idToma");
						int tomadoF = obj.getInt("tomado");
						
						// Each dose is saved with its server-side idToma, the identifier later
						// sent back when it is confirmed.
						misTomas.guardarToma(nombreF, fechaF, idTomaF, tomadoF, usuario);
						
					}
				}
			}
			catch(Exception ex) {
				Log.e("ServicioRestSolicitarTomaMedicamento", "Error!", ex);
				//el diálogo y el Toast solo se pueden tocar desde el hilo de la interfaz
				runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(getBaseContext(), "¡No se pueden actualizar las tomas de medicación!", Toast.LENGTH_LONG).show();
					}
				});
				resul = false;
			}
			return resul;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				actualizarListado(true);
				// dialog is null if the task was started automatically from obtenerTomas.
				if (dialog != null) {
					dialog.dismiss();
				}
				//lanzar IntentService
				Intent intent = new Intent(ListarTomas.this, MiIntentService.class);
				// Started after every reload treated as successful, including when nothing was
				// received.
				startService(intent);
			}
		}

		@Override
		protected void onCancelled() {
			Log.v("TAG","viene por onCancelled");
		}

	}

}
