/*
 * Background service that schedules a daily repeating alarm for today at 15:36 device time, which
 * starts ServicioActividades. Each incoming intent reschedules the same alarm.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class IntentActividades extends IntentService {
    private static final String TAG = "IntentActividades";
    private int cont=0;


    public IntentActividades() {
        super("IntentActividades");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        setAlarma(this.cont);
    }

    /**
     * Request code 0 and flags 0 match the same PendingIntent on each call, so AlarmManager
     * replaces the earlier alarm instead of adding another. If 15:36 has already passed today, the
     * first trigger time is in the past and the alarm fires at once, then repeats every day.
     */
    public void setAlarma(int cont) {
        Log.v("TAG", "cont " + cont);

        Calendar calendario = Calendar.getInstance();
        // Seconds and milliseconds keep the current time's values, because only hour and minute
        // are set.
        calendario.set(Calendar.HOUR_OF_DAY, 15);
        calendario.set(Calendar.MINUTE, 36);
        Intent myIntent = new Intent(IntentActividades.this, ServicioActividades.class);
        PendingIntent pendingIntent = PendingIntent.getService(IntentActividades.this, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendario.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);

    }
}
