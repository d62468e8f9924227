package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the weekend totals per activity group: two day columns per group and their sum, read from
 * the counts that BaseDeDatos accumulates in numActividades.
 */
public class ResumenFinDeSemana extends Activity{
	//VARIABLES.	
	private ArrayList<Integer> numAct = new ArrayList<Integer>();
	/**
	 * Display strings by slot. Each group fills two consecutive slots (cuidado 0-1, hogar 2-3,
	 * ocio 4-5, formación 6-7, special 8-9, estrella 10-11), so the helper methods must run in
	 * that order.
	 */
	private ArrayList<String> act = new ArrayList<String>();
	private static BaseDeDatos actSemBD;
	private int estrellaDia1 = 0;
	private int estrellaDia2 = 0;
	/**
	 * Day offset used by realizarConsultaGrafica; it is reset to 0 after each loop so the next
	 * activity type starts again from the shown date.
	 */
	private int indice = 0;
	// Indica si la fecha consultada cae en fin de semana.
	private boolean existe = false;
	
	private String usuario;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_resumen_fin_de_semana);
    	
    	SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
    	// usuario is null when no user id was saved; it is passed on unchanged to every query.
    	usuario = prefs.getString("idUsuario", null);
    	
		// Se muestra el título.
		TextView titulo = (TextView)findViewById(R.id.nombreResumen);
		titulo.setText("Actividades Fin de Semana");
		
		actSemBD = new BaseDeDatos(this);
		
		// ACTIVIDADES DE CUIDADO.
		realizarConsultaGrafica(0);
		String actTotales = ResumenFinDeSemana.this.actividadesCuidado();
			
		TextView Cuidado1 = (TextView)findViewById(R.id.actCuidado1);
		// Slot 1 goes in the first column and slot 0 in the second, so the columns appear in
		// reverse query order.
		Cuidado1.setText(act.get(1));
				
		TextView Cuidado2 = (TextView)findViewById(R.id.actCuidado2);
		Cuidado2.setText(act.get(0));
			
		TextView totalCuidado = (TextView)findViewById(R.id.TotalCuidado);
		totalCuidado.setText(actTotales);
		
		
		// ACTIVIDADES DE HOGAR.
		realizarConsultaGrafica(1);
		String actTotal = ResumenFinDeSemana.this.actividadesHogar();
			
		TextView Hogar1 = (TextView)findViewById(R.id.actHogar1);
		Hogar1.setText(act.get(3));
				
		TextView Hogar2 = (TextView)findViewById(R.id.actHogar2);
		Hogar2.setText(act.get(2));
			
		TextView totalHogar = (TextView)findViewById(R.id.TotalHogar);
		totalHogar.setText(actTotal);

		// ACTIVIDADES DE OCIO.
		realizarConsultaGrafica(2);
		String actTot = ResumenFinDeSemana.this.actividadesOcio();
		
		TextView Ocio1 = (TextView)findViewById(R.id.actOcio1);
		Ocio1.setText(act.get(5));
				
		TextView Ocio2 = (TextView)findViewById(R.id.actOcio2);
		Ocio2.setText(act.get(4));
			
		TextView totalOcio = (TextView)findViewById(R.id.TotalOcio);
		totalOcio.setText(actTot);		
		
		
		// ACTIVIDADES DE FORMACIÓN.
		realizarConsultaGrafica(3);
		String total = ResumenFinDeSemana.this.actividadesFormacion();
		
		TextView Formacion1 = (TextView)findViewById(R.id.actFormacion1);
		Formacion1.setText(act.get(7));
				
		TextView Formacion2 = (TextView)findViewById(R.id.actFormacion2);
		Formacion2.setText(act.get(6));
			
		TextView TotalFormacion = (TextView)findViewById(R.id.TotalFormacion);
		TotalFormacion.setText(total);
		
		// ACTIVIDADES DE SPECIAL STAR.
		realizarConsultaGrafica(4);
		String totalSpecial = ResumenFinDeSemana.this.actividadesSpecialStar();
			
		TextView Special1 = (TextView)findViewById(R.id.actSpecial1);
		Special1.setText(act.get(9));
				
		TextView Special2 = (TextView)findViewById(R.id.actSpecial2);
		Special2.setText(act.get(8));
			
		TextView TotalSpecial = (TextView)findViewById(R.id.TotalSpecial);
		TotalSpecial.setText(totalSpecial);
		
		// INDEX TARJETAS
		realizarConsultaGrafica(5);
		realizarConsultaGrafica(6);
		realizarConsultaGrafica(7);
		realizarConsultaGrafica(8);
		
		// ACTIVIDADES DE ESTRELLA.
		String totalEstr = ResumenFinDeSemana.this.actividadesEstrella();	
			
		TextView Estrella1 = (TextView)findViewById(R.id.actEstrella1);
		Estrella1.setText(act.get(11));
				
		TextView Estrella2 = (TextView)findViewById(R.id.actEstrella2);
		Estrella2.setText(act.get(10));
			
		TextView TotalEstrella = (TextView)findViewById(R.id.TotalEstrella);
		TotalEstrella.setText(totalEstr);
		
		ImageView botonVolver = (ImageView) findViewById(R.id.volverResFinde);		
		botonVolver.setOnClickListener(new View.OnClickListener() {
			 //llamada cuando se pulsa el botón                            
			 @Override
			 public void onClick(View v) {
				 
				// CLEAR_TOP with SINGLE_TOP brings back an existing Estadisticas instead of
				// stacking a new one; finish() then removes this screen.
				Intent intent = new Intent(ResumenFinDeSemana.this, Estadisticas.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent);
		        finish();					
			 }
		});				
					
	}

	/*
	 * Método para hacer la consulta de todos los datos.
	 */	
	public void realizarConsultaGrafica(int tipo_actividad){
		 Calendar fecha= Calendar.getInstance();
		 // Se registra el día de la semana actual (1 -> Domingo. 2->Lunes,....,7->Sábado).
		 int diaActual = fecha.get(Calendar.DAY_OF_WEEK);
		 
		 /* Se obtiene la fecha exacta que se 
		 está visualizando actualmente en la aplicación. */
		 String fechaActual=actSemBD.obtenerFechaMedicacion();
		 
		 /* Si es Sábado, se consultan el Domingo siguiente
		 y la fecha actual. */
	
		 if(diaActual==Calendar.SATURDAY){
			 // On Saturday the queried days are tomorrow's Sunday (from the device clock) and
			 // fechaActual, the date shown in the app.
			 fecha.add(Calendar.DAY_OF_MONTH, 1);
		
			 String fechaBusqueda = String.format("%02d/%02d/%d", fecha.get(Calendar.DAY_OF_MONTH), fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR));
			 actSemBD.consultarActividadesSemanales(tipo_actividad, fechaBusqueda, usuario);
			 
			 actSemBD.consultarActividadesSemanales(tipo_actividad, fechaActual, usuario);

		 /* Si no es Sábado, se consultan los días de fin de
		 semana dentro de los últimos siete días. */
		 }else{
			 // Otherwise it walks fechaActual back 0..6 days and queries only Saturdays and
			 // Sundays. Seven consecutive days always hold exactly one of each, so two queries are
			 // made.
			 do{
				// Se obtiene la fecha indice días anterior.
				String fechaConsultar = ResumenFinDeSemana.this.obtenerFechaConsulta(fechaActual,indice);
				// Se realiza la consulta sobre la Base de Datos.
			    if(existe) {
			    	actSemBD.consultarActividadesSemanales(tipo_actividad, fechaConsultar, usuario);
			    }
			    // existe is set by obtenerFechaConsulta and must be cleared here, or one weekend
			    // day would cause every later day to be queried too.
			    existe = false;
			    indice = indice+1;
			 }while(indice<7);

			 indice = 0;
		 }        
	  }
				
	/*
	 * Método para obtener la fecha i días anterior a la fecha dada; marca si cae en fin de semana.
	 * Entrada:
	 * String fechaHoy-> Fecha que se está visualizando en la pantalla actualmente.
	 * int i-> variable usada como contador.
	 * return: String Fecha-> Fecha sobre la que se buscan los datos.
	 */
	public String obtenerFechaConsulta(String fechaHoy, int i){
		String[] fechaSeparada = fechaHoy.split("/");
		
		Calendar fecha = Calendar.getInstance();
		// Calendar months start at 0, hence the -1 here and the +1 when formatting.
		fecha.set(Integer.parseInt(fechaSeparada[2]), Integer.parseInt(fechaSeparada[1])-1, Integer.parseInt(fechaSeparada[0]));
		// A negative add rolls back across month and year boundaries.
		fecha.add(Calendar.DAY_OF_MONTH, -i);
		int mes = fecha.get(Calendar.MONTH);	
		int dia = fecha.get(Calendar.DAY_OF_WEEK);
		if(dia==Calendar.SATURDAY || dia==Calendar.SUNDAY)
			existe = true;
		
		String[] diaAnterior = new String[3];			
		diaAnterior[0]=Integer.toString(fecha.get(Calendar.DAY_OF_MONTH));
		if(diaAnterior[0].length()==1)
			diaAnterior[0] = "0"+diaAnterior[0];
		diaAnterior[1]=Integer.toString(mes+1);
		if(diaAnterior[1].length()==1)
			diaAnterior[1] = "0"+diaAnterior[1];
		diaAnterior[2]=Integer.toString(fecha.get(Calendar.YEAR));
			
		String fechaAnterior = diaAnterior[0] + "/" + diaAnterior[1] + "/" + diaAnterior[2];
		
		return(fechaAnterior);
	}
	
	
	/* Este método obtiene el número de actividades de cuidado realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de cuidado que se han registrado en total.
	 */
	public String actividadesCuidado(){
		int actTotal = 0;
		for(int k=0; k<2; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
			act.add(k, Integer.toString(numAct.get(k)));
		}			
		return(Integer.toString(actTotal));
	}
	
	/* Este método obtiene el número de actividades de hogar realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de hogar que se han registrado en total.
	 */
	public String actividadesHogar(){
		int actTotal = 0;
		for(int k=2; k<4; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
			act.add(k, Integer.toString(numAct.get(k)));
		}			
		return(Integer.toString(actTotal));
	}
	
	/* Este método obtiene el número de actividades de ocio realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de ocio que se han registrado en total.
	 */
	public String actividadesOcio(){
		int actTotal = 0;
		for(int k=4; k<6; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
			act.add(k, Integer.toString(numAct.get(k)));
		}			
		return(Integer.toString(actTotal));
	}
	
	/* Este método obtiene el número de actividades de formación realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de formación que se han registrado en total.
	 */
	public String actividadesFormacion(){
		int actTotal = 0;
		for(int k=6; k<8; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
			act.add(k, Integer.toString(numAct.get(k)));
		}			
		return(Integer.toString(actTotal));
	}
	
	/* Este método obtiene el número de actividades de Special Star realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de Special Star que se han registrado en total.
	 */
	public String actividadesSpecialStar(){
		int actTotal = 0;
		for(int k=8; k<10; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
			act.add(k, Integer.toString(numAct.get(k)));
		}			
		return(Integer.toString(actTotal));
	}
	
	/* Este método obtiene el número de actividades de Estrella Semanal realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de Estrella Semanal que se han registrado en total.
	 */
	public String actividadesEstrella(){
		// Slots 10-17 hold four star-related types, two days each: types 5, 6, 7 and 8 occupy
		// 10-11, 12-14, 14-15 and 16-17.
		int actTotal = 0;
		
		for(int k=10; k<18; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
		}
		
		// Se suman las actividades de cada día para obtener la puntuación de Estrella.
		int suma1 = numAct.get(10)+numAct.get(12)+numAct.get(14);
		estrellaDia1 = numAct.get(16)+suma1;
		act.add(10,Integer.toString(estrellaDia1));
		
		int suma2 = numAct.get(11)+numAct.get(13)+numAct.get(15);
		estrellaDia2 = numAct.get(17)+suma2;
		act.add(11,Integer.toString(estrellaDia2));			
		
		return(Integer.toString(actTotal));
	}

}
