package com.valsato.cloudpatientmentalhelp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Esta clase se encarga de mostrar el listado de fármacos del usuario.
 */
public class ListarFarmacos extends ListActivity {
	
	/**
	 * Holds the rows shown in the list; the adapter is built over this same list, so replacing it
	 * requires building a new adapter.
	 */
	private ArrayList<MedicamentoResumen> lista_farmacos;
	private AdaptadorListarFarmacos adapter; 
	/**
	 * Static, so the instance is shared across activity instances; obtenerMedicamentos replaces it
	 * with a new one on every load.
	 */
	private static BaseDeDatos farBD;
	private String fechaSeparada, tiempo, usuario;
	private ConnectivityManager conexion;
	private NetworkInfo informacionConexion;
	private boolean hayConexion = false;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_farmacos);
		
		//obtengo datos del usuario logueado
		SharedPreferences md = getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		// Null if no user has been stored; the value is then used both in database queries and in
		// the server URL.
		usuario = md.getString("idUsuario", null);
	
	    conexion = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	
		// Taken once at startup; obtenerMedicamentos uses this value to decide whether to download
		// when the database has nothing.
		hayConexion = comprobarConexion();
		
		obtenerMedicamentos(savedInstanceState);
		
		//Actualizamos las fármacos desde el CP
		ImageView botonActualizar = (ImageView) findViewById(R.id.actFarma);
		botonActualizar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				hayConexion = comprobarConexion();
				
				if (hayConexion) {
					// Runs before the download so the local data is prepared before the new rows
					// are saved.
					farBD.actualizarMedicacionCP(usuario);
					dialog = ProgressDialog.show(ListarFarmacos.this, "", "Actualizando fármacos, espere", true);
					TareaListadoFarmacos medicamentosCP = new TareaListadoFarmacos();
					medicamentosCP.execute();
				}
			}
		});
		
		//Botón volver a la Interfaz de Medicación
		ImageView botonVolver = (ImageView) findViewById(R.id.volverFarma);
		botonVolver.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v){
				Intent intent = new Intent(ListarFarmacos.this, Medicacion.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //dejo en recientes solamente la actividad que se está mostrando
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
		// Only checks that an active network exists, not that the server can be reached.
		informacionConexion = conexion.getActiveNetworkInfo();
		if(informacionConexion != null) {
			return true;
			}
		else return false;
	}
	
	/**
	 * Vuelve a cargar el listado de fármacos desde la BD si se ha podido actualizar desde el CP.
	 * @param estado es true si se ha podido actualizar o false si no fue posible.
	 */
	public void actualizarListado(boolean estado) {
		
		if(estado){
			obtenerMedicamentos(null);			
		}
	}
	
	
	/**
	 * Obtiene el listado completo de fármacos que se puede mostrar en el listado de datos.
	 * Además, obtiene la fecha actual y la muestra por pantalla.
	 * @param savedInstanceState valor para determinar el estado inicial de ejecución.
	 */
	public void obtenerMedicamentos(Bundle savedInstanceState) {

		farBD = new BaseDeDatos(this);
		
		Cursor c = farBD.consultarMedicamentos(usuario);
		
		// When the query returns null, the download is started, but the code below still uses the
		// cursor.
		if (c == null && hayConexion) {
			farBD.actualizarMedicacionCP(usuario);
			TareaListadoFarmacos farmacos = new TareaListadoFarmacos();
			farmacos.execute();
		}
				
		//almaceno los datos en el Array
		
		if (savedInstanceState == null) {
			// A new load discards the saved state and rebuilds the list from the database, with
			// every row unmarked.
			lista_farmacos = new ArrayList<MedicamentoResumen>();
			//extraigo los datos de la BD en forma de ArrayList<MedicamentoResumen>
			if (c.moveToFirst()) {
				//recorro el cursor hasta que no haya más registros
				do {

					// Columns 1 to 4 are name, start date, dose and duration in the
					// MedicamentoResumen constructor order; column 0 is not read.
					lista_farmacos.add(new MedicamentoResumen(c.getString(1), c.getString(2), c.getString(3), c.getInt(4), false));

				} while(c.moveToNext());
			}
			adapter = new AdaptadorListarFarmacos(this, lista_farmacos);

		}
		else {//reloading the activity		
			// Restores the list written by onSaveInstanceState under the same key "savedData".
			lista_farmacos = savedInstanceState.getParcelableArrayList("savedData");
			adapter = new AdaptadorListarFarmacos(this, lista_farmacos);			
		};
			
		c.close();
		
		//Obtengo el día actual
		String diaHoy = farBD.obtenerFecha();
		fechaSeparada = farBD.fechaSeparada(diaHoy);
				
		TextView hoy = (TextView) findViewById(R.id.diaActualFar);
		hoy.setText(fechaSeparada);
		
		//Defino el listado
		setListAdapter(adapter);	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // Toggles the row mark before reading the state, so getEstado already reflects this click.
	    adapter.setCheck(position);
	    
	    if (lista_farmacos.get(position).getEstado()) { //si el medicamento está activo
            //MOSTRAR DIÁLOGO CON INFORMACIÓN DEL FÁRMACO
            String nomb = lista_farmacos.get(position).getNombre();
            String fecha = lista_farmacos.get(position).getFechaInicio();
            String dosis = lista_farmacos.get(position).getDosis();
            int duracion = lista_farmacos.get(position).getDuracion();
            tiempo = Integer.toString(duracion);
    		// A duration of -1 means indefinite and 0 means no duration; any other value is shown
    		// as the number of days.
    		if(tiempo.equals("-1"))
    		{
    			tiempo = "Siempre";
    		}
    		if(tiempo.equals("0"))
    		{
    			tiempo = "-";
    		}
            CharSequence[] datosFarmaco = {"Nombre: "+nomb, "Fecha Inicio: "+fecha, "Dosis: "+dosis, "Duración (días): "+tiempo};
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setTitle("Información Fármaco");
            dialogo.setCancelable(false)
            .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_info_details))        
            .setItems(datosFarmaco, null)
    		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialogo.show();
	    }
	}
	
	/**
	 * Obtener fecha actual del sistema.
	 * @return devuelve un String con la fecha actual separada con guiones.
	 */
	public String obtenerFecha() {
  		Calendar cal = Calendar.getInstance();
		int dia = cal.get(Calendar.DAY_OF_MONTH);
		int mesNumero = cal.get(Calendar.MONTH);
		// Calendar.MONTH starts at 0, so March (2) becomes 3; for example 5-3-2024, with no
		// leading zeros.
		mesNumero = mesNumero+1;
		int anho = cal.get(Calendar.YEAR);

		String fecha = dia + "-" + mesNumero + "-" + anho;
		return fecha;
	}

	
	/**
	 * Salvaguarda los datos introducidos en la lista antes de un cambio de contexto, de esta forma no se destruye el estado de ejecución y se mantienen los cambios hechos por el usuario.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("savedData", lista_farmacos);
		super.onSaveInstanceState(outState);
	}
	

/**
 * Clase necesaria para la descarga en segundo plano de los datos.
 */
	private class TareaListadoFarmacos extends AsyncTask<String,Integer,Boolean> {

		//creo una variable para la fecha actual
		private String dia_actual;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean resul = true;
			// The date is taken on the background thread and sent in the URL path.
			dia_actual = obtenerFecha();

			HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

			try {
				String medicamentos_url = "https://servidor.example/SolicitarMedicacion/"+usuario+"/"+dia_actual; //enviar idPaciente y dia_actual
				HttpPost del = new HttpPost(medicamentos_url); 
				del.setHeader("content-type", "application/json");					

				HttpResponse resp = httpClient.execute(del);
				String respStr = EntityUtils.toString(resp.getEntity());

				// Responses of 4 characters or fewer are treated as having no drugs, and nothing
				// is saved.
				if (respStr.length() > 4) //compruebo que me llegan medicamentos
				{					
					// The body comes back as a quoted JSON string with escaped quotes: removing
					// the backslashes and the outer quotes leaves the array itself.
					respStr = respStr.replace("\\", "");
					respStr = respStr.substring(1, respStr.length()-1); 

					/* Recogida y análisis JSON */
					JSONArray respJSON = new JSONArray(respStr);

					for(int i=0; i<respJSON.length(); i++){
						JSONObject obj = respJSON.getJSONObject(i);

						String nombreF = obj.getString("nombre");
						String dosisF = obj.getString("dosis");
						String fechaInicioF = obj.getString("fechaInicio");
						int duracionF = obj.getInt("duracion");

						// Indefinite or zero-duration drugs are always saved; the rest are saved
						// only if comprobarEliminarFarmaco does not discard them by date.
						if(duracionF == -1 || duracionF == 0){
							farBD.guardarMedicamento(nombreF,dosisF,fechaInicioF,duracionF,usuario);
						}
						else{
							if(!farBD.comprobarEliminarFarmaco(fechaInicioF,duracionF)){
								farBD.guardarMedicamento(nombreF,dosisF,fechaInicioF,duracionF,usuario);						
							}
						}
					}
				}
			}
			catch(Exception ex) {
				Log.e("ServicioRestSolicitarMedicacion", "Error!", ex);
				//el diálogo y el Toast solo se pueden tocar desde el hilo de la interfaz
				runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(getBaseContext(), "¡No se pueden actualizar los fármacos!", Toast.LENGTH_LONG).show();
					}
				});
				resul = false;
			}
			return resul;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			
			if (result) {
				actualizarListado(true);
				// dialog is only assigned from the button; on the automatic download started from
				// obtenerMedicamentos it is null.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}

		@Override
		protected void onCancelled() {
			Log.v("TAG","viene por onCancelled");
		}

	}


}
