package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Clase para consultar las actividades diarias realizadas
 */
public class ResumenDiario extends FragmentActivity{
	
	private static BaseDeDatos actSemBD;
	//Creamos los arrays de tipo cadena y de tipo entero
	private ArrayList<Integer> numAct=new ArrayList<Integer>();
	private ArrayList<String> act=new ArrayList<String>();
	//Creamos un String para usuario
	private String usuario;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumen_diario);
		//Obtenemos la información del usuario logueado
		SharedPreferences prefs=getSharedPreferences("PreferenciasUsuario",Context.MODE_PRIVATE);
		//Obtenemos el identificador del usuario
		usuario=prefs.getString("idUsuario",null); 
		//Obtenemos el acceso a la bbdd a traves de la referencia que recibimos con el this
		actSemBD= new BaseDeDatos(this);
		//Mostramos el título del resumen con la fecha actual
		TextView titulo=(TextView)findViewById(R.id.nombreResumen);
		// The date shown in the title comes from the same source as the query date in
		// consultaResumenDiario.
		titulo.setText("Actividades Hoy: "+actSemBD.obtenerFechaMedicacion());
		//Mostramos el día de la semana que es
		TextView diaHoy=(TextView)findViewById(R.id.diaHoy);
		diaHoy.setText(obtenerDiaSemana());
		
		//Consultar las actividades que se han realizado
		consultaResumenDiario(0);
		// Each call fills one slot of actSemBD.numActividades for types 0 to 8; the loop below
		// reads exactly indexes 0 to 8, so every type must be queried first.
		consultaResumenDiario(1);
		consultaResumenDiario(2);
		consultaResumenDiario(3);
		consultaResumenDiario(4);
		consultaResumenDiario(5);
		consultaResumenDiario(6);
		consultaResumenDiario(7);
		consultaResumenDiario(8);
		//Coger las actividades de un array de la clase BaseDeDatos
		for(int k=0;k<9;k++){
			//Rellenamos el array numAct
			numAct.add(k,actSemBD.numActividades.get(k));
			//Rellenamos el array act con las que pudiesen haber en el array de la clase
			act.add(k,Integer.toString(numAct.get(k)));
		}

		// Every one of the nine counters being zero means no activity at all today, and only then
		// is the general alert shown.
		if(numAct.get(0)==0 && numAct.get(1)==0 && numAct.get(2)==0 && numAct.get(3)==0 && numAct.get(4)==0 &&
		   numAct.get(5)==0 && numAct.get(6)==0 && numAct.get(7)==0 && numAct.get(8)==0){
			FragmentManager fragmentManager=getSupportFragmentManager();
			AlertaActividades notifica=new AlertaActividades();
			notifica.show(fragmentManager, "AlertaActiv");
		}
		// This alert is independent of the one above, so with all counters at zero both dialogs
		// are shown.
		if(numAct.get(0)==0){
			FragmentManager fragmentManager=getSupportFragmentManager();
			AlertaCuidadoPersonal notifica=new AlertaCuidadoPersonal();
			notifica.show(fragmentManager, "AlertaCuidado");
		}

		TextView Cuidado1=(TextView)findViewById(R.id.actCuidado1);
		Cuidado1.setText(act.get(0));
		TextView Hogar1=(TextView)findViewById(R.id.actHogar1);
		Hogar1.setText(act.get(1));
		TextView Ocio1=(TextView)findViewById(R.id.actOcio1);
		Ocio1.setText(act.get(2));
		TextView Formacion1=(TextView)findViewById(R.id.actFormacion1);
		Formacion1.setText(act.get(3));
		//Estrella1 es la suma de los tipos 5 a 8
		int totalEstrella=numAct.get(5)+numAct.get(6)+numAct.get(7)+numAct.get(8);
		String EstrellaTotal=Integer.toString(totalEstrella);
		TextView Estrella1=(TextView)findViewById(R.id.actEstrella1);
		Estrella1.setText(EstrellaTotal);	
		TextView Special1=(TextView)findViewById(R.id.actSpecial1);
		Special1.setText(act.get(4));
		
		// Boton volver
		ImageView botonVolver=(ImageView)findViewById(R.id.volverResDiario);
		botonVolver.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP returns to an existing Estadisticas instance instead
				// of stacking a new one.
				Intent i= new Intent(ResumenDiario.this, Estadisticas.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	//Método para obtener el día de la semana que es
	public String obtenerDiaSemana(){
		String diaSemana="";
		//Obtenemos una instancia de un objeto Calendar que represente la fecha y hora del sistema.
		Calendar fecha = Calendar.getInstance();
		//Obtenemos el dia de la semana
		int dia = fecha.get(Calendar.DAY_OF_WEEK);
		//Dependiendo del dia nos cambia el nombre del String para que se vea el nombre del dia
		if(dia==Calendar.SUNDAY)
			diaSemana="Dom";
		if(dia==Calendar.MONDAY)
			diaSemana="Lun";
		if(dia==Calendar.TUESDAY)
			diaSemana="Mar";
		if(dia==Calendar.WEDNESDAY)
			diaSemana="Mie";
		if(dia==Calendar.THURSDAY)
			diaSemana="Jue";
		if(dia==Calendar.FRIDAY)
			diaSemana="Vie";
		if(dia==Calendar.SATURDAY)
			diaSemana="Sab";
		return diaSemana;
	}
	
	// Método para consultar los datos según tipo actividad y fecha actual
	public void consultaResumenDiario(int tipo_actividad){
		//Consultamos en el objeto con la fecha que queremos
		String fechaActual=actSemBD.obtenerFechaMedicacion();
		// usuario may be null if no one is logged in; it is passed through unchanged.
		actSemBD.consultarActividadesSemanales(tipo_actividad, fechaActual,usuario);
	}
}
