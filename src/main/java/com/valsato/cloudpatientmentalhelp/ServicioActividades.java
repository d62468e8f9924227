package com.valsato.cloudpatientmentalhelp;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the patient's selected activities once per intent, only when the local database
 * reports none stored for the current user.
 */
public class ServicioActividades extends IntentService {
	private static BaseDeDatos act;
	private boolean existe;
    private String usuario;
    
    public ServicioActividades() {
        super("ServicioActividades");
        this.existe = true;
        Log.v("TAG", "Servicio Actividades");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	//Obtento as preferencias do usuario
        SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario",MODE_PRIVATE);
        // Null when no user is logged in; that null is passed on to the database check and
        // appended to the request URL as the text "null".
        usuario = prefs.getString("idUsuario", null);
        // Creacion do obxeto de acceso á base de datos
        act = new BaseDeDatos(this);
        //comprobo se existe
        existe = act.descargarActividadesCP(usuario);
        // The download runs only when descargarActividadesCP returns false, so activities already
        // stored are not fetched again.
        if(!existe) {
	    	// Invocar a tarefa asincrona para recibir a lista de actividades seleccionadas do paciente
			TareaListadoActividades actividades_cp = new TareaListadoActividades();
			// Started from the service's worker thread; the service can finish before the task
			// does, so the task must not rely on the service still running.
			actividades_cp.execute();
        }
    }
    //Clase privada que extende AsyncTask para imprementar o sincronismo das actividades.
	private class TareaListadoActividades extends AsyncTask<String, Integer, Boolean>
    {
		protected Boolean doInBackground(String... parametros)
        {
            // Never set to false, so onPostExecute always receives true, even when the request or
            // parsing fails.
            boolean resul = true;
            // Creo o cliente
            HttpClient httpClient = SecureRequest.getHttpsClient(new DefaultHttpClient());
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            try {
            	// Monto o URL do servicio ao que quero chamar
            	String actividades_url = "https://servidor.example/SolicitarActividadesSeleccionadas/" + usuario;
            	// Defino o método
                HttpPost del = new HttpPost(actividades_url);
                del.setHeader("content-type", "application/json");
                // Executo
                HttpResponse resp = httpClient.execute(del);
                // Devolve a resposta en formato JSON, a cal quero separar 
                String respStr = EntityUtils.toString(resp.getEntity());
                // Replies of four characters or fewer are treated as holding no activities and
                // nothing is stored.
                if ( respStr.length() > 4 ) {
                	// Se a cadea de resposta ten os datos
                	// Arranxo a cadea para parsear
                	respStr = respStr.replace("\\", "");
                	respStr = respStr.substring(1,respStr.length()-1);
                	// For example "[{\"tipo\":1}]" becomes [{"tipo":1}].
                	JSONArray respJSON = new JSONArray(respStr);
                	// Faime con tantas repeticions como elementos haxa
                	for(int i = 0; i < respJSON.length(); i++) {
                		// A missing key or a non-numeric tipo or puntuacion throws and stops the
                		// loop; rows saved before the failing element stay stored.
                		JSONObject obj = respJSON.getJSONObject(i);
                		String idActividad = obj.getString("idActividad");
                		String nombre = obj.getString("nombre");
                		int tipo = obj.getInt("tipo");
                		int puntuacion = obj.getInt("puntuacion");
                		// Garda a actividade na base de datos
                		act.guardarActividad(nombre, tipo, usuario, 0, idActividad, puntuacion, 0);
                	}
                }
            }
            catch(Exception ex) {
               // Every network and parsing error ends up here and is only logged.
               Log.e("ServicioRestSolicitarActividades", "Error!", ex );
            }
 
            return resul;
        }
 
        protected void onPostExecute(Boolean result) {
        	//Resultado del proceso de sincronizacion
        	if(result) {
        		//Correctamente sincronizado
        	}
        	else {
        		//No sincronizado
        	}
        }
        protected void onCancelled() {
        	Log.v("TAG", "viene por onCancelled");
        }
    }
}
