package com.valsato.cloudpatientmentalhelp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Shows a persistent medication reminder for the dose whose id arrives in the intent.
 */
public class ServicioNotificacion extends IntentService {
	private static final String TAG = "ServicioNotificacion";
	private static BaseDeDatos alarm;
	private String usuario;
	/**
	 * All reminders share id 1, so a new reminder replaces the one still on screen.
	 */
	int notificationID = 1;
	private String id_toma="";
	private String nombreF="";
	private int cont=0;
	
	public ServicioNotificacion() {
        super("ServicioNotificacion");
    }

	@Override
    protected void onHandleIntent(Intent intent) {
		//Devolve un obxeto Preferencias do usuario loggeado na aplicación
        SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario",MODE_PRIVATE);
        usuario = prefs.getString("idUsuario", null);
		alarm = new BaseDeDatos(this);
		//Obtención do ID da toma, mediante unha chamada os Extras do intent
		id_toma = intent.getStringExtra("idToma");
		Bundle extras = intent.getExtras();
		// getExtras returns null for an intent without extras, which throws here; contador is 0
		// when absent.
		cont = extras.getInt("contador");
		//Consultamos a Base de Datos para obter os datos da tarefa na marxe (nombre)
		nombreF = alarm.obtenerNombreNotificacion(id_toma,usuario);
    	mostrarNotificacion(); //Mostramos a notificación xuntos cos axustes
    }

    /**
     * Uses id_toma, cont and nombreF set by onHandleIntent, so it must be called after them.
     */
    public void mostrarNotificacion() {
    	//Chamada a outro intent indicado na clase Notification lanzamos unha nova actividade (NotificationView)
        Intent i = new Intent(this, NotificationView.class);
        i.putExtra("notificationID", notificationID);
        i.putExtra("toma", id_toma);
        //O contador diferencia o PendingIntent de cada toma
        PendingIntent pendingIntent = PendingIntent.getActivity(this, cont, i, PendingIntent.FLAG_UPDATE_CURRENT);
        //Obtención do servicio NotificationManager
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        //Obtención do sonido (ton de chamada por defecto)
        Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        
        CharSequence contentTitle = "Toma de medicacion";
    	CharSequence contentText = nombreF;
	    
	    //Creamos unha nova instancia da clase NotificacionCompat
	    Notification noti = new NotificationCompat.Builder(this)
	    	.setContentIntent(pendingIntent).setContentTitle(contentTitle).setContentText(contentText)
	    	.setSound(sonido).setAutoCancel(true).setPriority(4).setLights(Color.WHITE,500,100)
	    	.setSmallIcon(R.drawable.icono_app).setVibrate(new long[] { 100, 250, 100, 500}).build();
	
	    //A notificacion repite o son ata ser atendida e acende as luces
	    noti.flags |= Notification.FLAG_INSISTENT | Notification.FLAG_SHOW_LIGHTS;
	    //Mostramos a notificación co seu identificador
	    nm.notify(notificationID, noti);
	    Log.v(TAG,"sale de mostrar");
    }
}
