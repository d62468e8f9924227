/*
 * Schedules one wake-up alarm per dose of the logged-in user. onHandleIntent reads the user id,
 * loads the doses into the database helper and walks its horasTomas and idTomas lists in parallel.
 * For each dose, setAlarma parses the "hour:minute" time with dividirHora and turns it into a
 * moment today with establecerAlarma. It then registers a PendingIntent for ServicioNotificacion
 * that carries the dose id and its index.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class MiIntentService extends IntentService {

	private static final String TAG="MiIntentService";
	private static BaseDeDatos alarm;
	private String usuario;

	/**
	 * Parallel lists: index i of hTomas and of idtomas describes the same dose, so idtomas must be
	 * at least as long as hTomas.
	 */
	private ArrayList<String> hTomas = new ArrayList<String>();
	private ArrayList <String> idtomas = new ArrayList <String> (); 
	private ArrayList<Integer> horasMinutos = new ArrayList<Integer>();
	int notificationID = 1;	
	private int horaAlm;
	private int minAlm;

	int IDnotification = 1; 

	protected String nombreF = "";

	public MiIntentService() {
		super("MiIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		SharedPreferences sharedpref = getSharedPreferences("PreferenciasUsuario",
				Context.MODE_PRIVATE);
		usuario = sharedpref.getString("idUsuario", null);
		Log.v("TAG","usuario "+usuario);

		alarm = new BaseDeDatos(MiIntentService.this);

		alarm.obtenerTomas(usuario);		

		hTomas = alarm.horasTomas;		
		idtomas = alarm.idTomas;

		for (int i=0; i<hTomas.size(); i++){

			setAlarma(i);
			Log.v("MiIntentService","hTomas "+hTomas.get(i));		
			Log.v("MiIntentService","idTomas "+idtomas.get(i));
		}		
	}

	public void setAlarma(int i){

		horasMinutos = dividirHora(hTomas.get(i));		

		Intent intentService = new Intent(this, ServicioNotificacion.class);
		intentService.putExtra("idToma", idtomas.get(i));
		intentService.putExtra("contador", i);
		// The request code is the index, so each dose gets its own PendingIntent. Rerunning the
		// service reuses the same codes, and FLAG_UPDATE_CURRENT replaces the extras instead of
		// adding alarms.
		PendingIntent pendingIntent = PendingIntent.getService(this, i, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
		Log.v("MiIntentService","idTomas "+idtomas.get(i));	

		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// One-shot alarm with no repeat.
		am.set(AlarmManager.RTC_WAKEUP,establecerAlarma(horasMinutos.get(0),horasMinutos.get(1)),pendingIntent);
		Log.v("MiIntentService","setAlarma");	


	}

	/**
	 * Splits on ":" and parses the first two parts, also storing them in horaAlm and minAlm. For
	 * example "08:30" gives [8, 30], and so does "08:30:00". A time without a colon throws
	 * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; either one
	 * ends onHandleIntent.
	 */
	public ArrayList<Integer> dividirHora(String hora){

		String[] horaMinutos = hora.split(":"); 
		String horas = horaMinutos[0]; 
		String minutos = horaMinutos[1]; 
		ArrayList<Integer> horaMin= new ArrayList<Integer>();

		horaAlm = Integer.parseInt(horas);
		minAlm = Integer.parseInt(minutos);
		horaMin.add(0, horaAlm);
		horaMin.add(1, minAlm);
		return horaMin;
	}

	/**
	 * Keeps today's date from the current calendar, replaces the hour and minute, and zeroes
	 * seconds and milliseconds. A time already passed today therefore yields a past moment, which
	 * AlarmManager delivers at once.
	 */
	public long establecerAlarma(int horas, int minutos) {		

		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, horas);
		calendar.set(Calendar.MINUTE, minutos);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long firstTime = calendar.getTimeInMillis();
		return firstTime;
	}
}
