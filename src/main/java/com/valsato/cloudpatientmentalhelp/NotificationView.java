package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/* Pantalla a la que se nos lleva cuando pinchamos en una notificación */
public class NotificationView extends Activity{
	private static BaseDeDatos tomas;
	private String idToma="";
	private int tomadoSubir=0;
	private String idTomaSubir;
	//Identificador del usuario logueado
	private String usuario;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalles_notificacion);

		// Obtenemos información de usuario logueado
		SharedPreferences prefs=getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		// Identificador del usuario, si no hay nada es null
		usuario=prefs.getString("idUsuario",null);

		// Obtenemos el gestor de notificaciones para cancelar la notificación
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Obtenemos el ID de la toma a través del Intent
		idToma=getIntent().getStringExtra("toma"); 
		// Throws a NullPointerException if the Intent carries no extras; if "notificationID" is
		// absent, getInt returns 0 and notification 0 is cancelled.
		nm.cancel(getIntent().getExtras().getInt("notificationID"));
		
		// Obtener la referencia a la base de datos
		tomas= new BaseDeDatos(this);
		
		// Imágenes de la pantalla emergente
		ImageView acepToma=(ImageView)findViewById(R.id.aceptarToma);
		ImageView cancelToma=(ImageView)findViewById(R.id.cancelarToma);	
		acepToma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Enviamos mensaje
				Toast.makeText(getBaseContext(), "¡Se ha registrado la toma del fármaco!", Toast.LENGTH_LONG).show();
				// Actualizamos la BD local
				tomas.actualizarMedicamentoTomado(idToma,0,usuario);
				// Actualizamos la BD del servidor
				SubirTomasCP subirTomas = new SubirTomasCP();
				// The task is started and the Activity then finishes at once; the upload keeps
				// running on its own and nothing here retries it.
				subirTomas.execute();
				// Evitar que al pulsar el volver se repita toda la operación (flags: borra los activities por encima de Medicacion)
				Intent i= new Intent(NotificationView.this, Medicacion.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}			
		});		
		cancelToma.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Enviamos mensaje
				Toast.makeText(getBaseContext(), "¡No se ha registrado la toma del fármaco!", Toast.LENGTH_LONG).show();
				// Evitar que al pulsar el volver se repita toda la operación
				Intent i= new Intent(NotificationView.this, Medicacion.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}			
		});		
	}
	
	//Clase ASynctask para subir las tomas a la BD que está en el servicio Rest mediante un POST
	private class SubirTomasCP extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean resul = true;
			// La toma está completada
			tomadoSubir=1;
			// Copied inside doInBackground, so the value sent is whatever idToma holds when the
			// background thread runs, not when the button was pressed.
			idTomaSubir=idToma;
			// Creamos Cliente HTTP. Seguimos usando HTTPS para asegurar la conexión
			HttpClient httpClient= SecureRequest.getHttpsClient(new DefaultHttpClient());
			
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");	
			
			// Url del servicio web
			String confirmarTomas_url="https://api.example/ConfirmarTomaMedicacion/";
			HttpPost post = new HttpPost(confirmarTomas_url);
			post.setHeader("content-type", "application/json");
			try {
				// Construimos el objeto toma	
				JSONObject toma = new JSONObject ();
				toma.put ("idToma", idTomaSubir);
				toma.put ("tomado", tomadoSubir);				
				Log.v("TAG", "idTomaSubir "+idTomaSubir);
				Log.v("TAG", "tomadoSubir "+tomadoSubir);	
	            StringEntity entity = new StringEntity(toma.toString());  
	            post.setEntity(entity);
	            //HttpResponse a partir del httpClient y el post
	            HttpResponse resp = httpClient.execute(post);
	            // Creamos un cadena y obtenemos la respuesta
	            String respStr = EntityUtils.toString(resp.getEntity());
	            Log.v("TAG", "respStr "+respStr);
	             //Comprobamos si respondió correctamente
	            if (!respStr.contains("tomado")) //no subido
	            	resul = false;
	        } catch(Exception ex) {
	        	Log.e("ServicioRestListaTomas", "Error!", ex);
	        	resul = false;
	        }	
			return resul;
	    }
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	// Si el servidor no confirmó la toma se avisa al usuario
	    	if (!result)
	    		Toast.makeText(getBaseContext(), "¡No se ha podido confirmar la toma en el servidor!", Toast.LENGTH_LONG).show();
	    }
	    // Tarea cancelada: solo se registra en el log
	    protected void onCancelled() {
	    	Log.v("TAG", "viene por onCancelled");
	    }
	}
}
