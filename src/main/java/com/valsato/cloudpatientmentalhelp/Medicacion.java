/*
 * Medication menu screen. It loads the user's doses through the database helper when created and
 * lets the user open the drug list or the dose list, or go back to the activity list. Its activate
 * button starts MiIntentService to schedule dose notifications, but only after checking that dose
 * times exist. After that check the button always reopens this screen.
 */
package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class Medicacion extends FragmentActivity{

	/**
	 * Static helper whose horasTomas list is read by the activate button.
	 */
	private static BaseDeDatos alarm;
	private ArrayList<String> hTomas = new ArrayList<String>();
	/**
	 * Never changed, so i == hTomas.size() is true only when there are no dose times.
	 */
	private int i = 0;
	private String usuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mis_farmacos);

		SharedPreferences sharedpref = getSharedPreferences("PreferenciasUsuario",
				Context.MODE_PRIVATE);
		// Null when nobody has logged in; it is passed unchanged to obtenerTomas.
		usuario = sharedpref.getString("idUsuario", null);

		alarm = new BaseDeDatos(Medicacion.this);

		alarm.obtenerTomas(usuario);

		Button BotonListFarmacos = (Button) findViewById(R.id.listarFarmacos);
		Button BotonListTomas = (Button) findViewById(R.id.listarTomas);
		ImageView BotonVol = (ImageView) findViewById(R.id.volverFarma);
		Button activarTom = (Button) findViewById(R.id.activarTomas);

		BotonListFarmacos.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {

				// Each navigation button opens its screen and finishes this one, so the menu
				// doesn't remain behind it.
				Intent ListarFarmacos = new Intent(Medicacion.this, ListarFarmacos.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				startActivity(ListarFarmacos);
				finish();
			}

		});

		BotonListTomas.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {

				Intent ListarTomas = new Intent(Medicacion.this, ListarTomas.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				startActivity(ListarTomas);
				finish();
			}
		});

		BotonVol.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {

				Intent ListarActividades = new Intent(Medicacion.this, ListarActividades.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				startActivity(ListarActividades);
				finish();
			}

		});

		activarTom.setOnClickListener(new OnClickListener(){			

			@Override
			public void onClick(View view) {

				// Reads the list that the helper exposes after the obtenerTomas call in onCreate.
				hTomas = alarm.horasTomas;

				if (i == hTomas.size()){

					Toast.makeText(getBaseContext(),"No hay tomas de medicación",Toast.LENGTH_LONG).show();

				}

				else{

					Toast t = Toast.makeText(getBaseContext(),"¡Se han activado las notificaciones de las tomas!",Toast.LENGTH_LONG);
					t.show();

					Intent startIntent = new Intent(Medicacion.this, MiIntentService.class);
					// The service reads the user id and the doses itself, so the intent carries no
					// extras.
					startService(startIntent);

				}

				//Volver a actualizar la página
				Intent intent = new Intent(Medicacion.this, Medicacion.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				// Asks for this screen again. With CLEAR_TOP and SINGLE_TOP, an instance already
				// on top receives the intent instead of a new one being created.
				startActivity(intent);
			}
		});

	}

}
