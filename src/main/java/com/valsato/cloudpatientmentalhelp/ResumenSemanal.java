package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows seven days of counts per activity group, ending at the date shown in the app, with a total
 * per group and weekday labels.
 */
public class ResumenSemanal extends Activity{
	//VARIABLES.	
	private ArrayList<Integer> numAct = new ArrayList<Integer>();
	/**
	 * Display strings by slot, seven per group: cuidado 0-6, hogar 7-13, ocio 14-20, formación
	 * 21-27, special 28-34, estrella 35-41.
	 */
	private ArrayList<String> act = new ArrayList<String>();
	private BaseDeDatos actSemBD;
	private int estrellaDia1 = 0;
	private int estrellaDia2 = 0;
	private int estrellaDia3 = 0;
	private int estrellaDia4 = 0;
	private int estrellaDia5 = 0;
	private int estrellaDia6 = 0;
	private int estrellaDia7 = 0;
	/**
	 * Day offset used by realizarConsultaGrafica; it is reset to 0 after each loop.
	 */
	int indice = 0;
	/**
	 * DAY_OF_WEEK of each queried day, where index i means i days before fechaActual; it is filled
	 * by obtenerFechaConsulta.
	 */
	private int[] diasSemanales = new int[7];
	private String[] nombreDias = new String[7];
	private String usuario;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_resumen_semanal);
    	
    	SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
    	usuario = prefs.getString("idUsuario", null);
		
    	actSemBD = new BaseDeDatos(this);
		
		// Se muestra el título.
		TextView titulo = (TextView)findViewById(R.id.nombreResumen);
		titulo.setText("Actividades Semanales");
		
		
		// ACTIVIDADES DE CUIDADO.
		realizarConsultaGrafica(0);
		String actTotales = ResumenSemanal.this.actividadesCuidado();
			
		TextView Cuidado1 = (TextView)findViewById(R.id.actCuidado1);
		// Slot 6 (six days back) goes in the first column, so the columns run from oldest to
		// newest.
		Cuidado1.setText(act.get(6));
				
		TextView Cuidado2 = (TextView)findViewById(R.id.actCuidado2);
		Cuidado2.setText(act.get(5));
			
		TextView Cuidado3 = (TextView)findViewById(R.id.actCuidado3);
		Cuidado3.setText(act.get(4));
			
		TextView Cuidado4 = (TextView)findViewById(R.id.actCuidado4);
		Cuidado4.setText(act.get(3));
			
		TextView Cuidado5 = (TextView)findViewById(R.id.actCuidado5);
		Cuidado5.setText(act.get(2));
			
		TextView Cuidado6 = (TextView)findViewById(R.id.actCuidado6);
		Cuidado6.setText(act.get(1));
			
		TextView Cuidado7 = (TextView)findViewById(R.id.actCuidado7);
		Cuidado7.setText(act.get(0));
			
		TextView totalCuidado = (TextView)findViewById(R.id.TotalCuidado);
		totalCuidado.setText(actTotales);
		
		
		// ACTIVIDADES DE HOGAR.
		realizarConsultaGrafica(1);
		String actTotal = ResumenSemanal.this.actividadesHogar();
			
		TextView Hogar1 = (TextView)findViewById(R.id.actHogar1);
		Hogar1.setText(act.get(13));
				
		TextView Hogar2 = (TextView)findViewById(R.id.actHogar2);
		Hogar2.setText(act.get(12));
			
		TextView Hogar3 = (TextView)findViewById(R.id.actHogar3);
		Hogar3.setText(act.get(11));
			
		TextView Hogar4 = (TextView)findViewById(R.id.actHogar4);
		Hogar4.setText(act.get(10));
			
		TextView Hogar5 = (TextView)findViewById(R.id.actHogar5);
		Hogar5.setText(act.get(9));
			
		TextView Hogar6 = (TextView)findViewById(R.id.actHogar6);
		Hogar6.setText(act.get(8));
			
		TextView Hogar7 = (TextView)findViewById(R.id.actHogar7);
		Hogar7.setText(act.get(7));
			
		TextView totalHogar = (TextView)findViewById(R.id.TotalHogar);
		totalHogar.setText(actTotal);

		// ACTIVIDADES DE OCIO.
		realizarConsultaGrafica(2);
		String actTot = ResumenSemanal.this.actividadesOcio();
		
		TextView Ocio1 = (TextView)findViewById(R.id.actOcio1);
		Ocio1.setText(act.get(20));
				
		TextView Ocio2 = (TextView)findViewById(R.id.actOcio2);
		Ocio2.setText(act.get(19));
			
		TextView Ocio3 = (TextView)findViewById(R.id.actOcio3);
		Ocio3.setText(act.get(18));
			
		TextView Ocio4 = (TextView)findViewById(R.id.actOcio4);
		Ocio4.setText(act.get(17));
			
		TextView Ocio5 = (TextView)findViewById(R.id.actOcio5);
		Ocio5.setText(act.get(16));
			
		TextView Ocio6 = (TextView)findViewById(R.id.actOcio6);
		Ocio6.setText(act.get(15));
			
		TextView Ocio7 = (TextView)findViewById(R.id.actOcio7);
		Ocio7.setText(act.get(14));
			
		TextView totalOcio = (TextView)findViewById(R.id.TotalOcio);
		totalOcio.setText(actTot);		
		
		
		// ACTIVIDADES DE FORMACIÓN.
		realizarConsultaGrafica(3);
		String total = ResumenSemanal.this.actividadesFormacion();
		
		TextView Formacion1 = (TextView)findViewById(R.id.actFormacion1);
		Formacion1.setText(act.get(27));
				
		TextView Formacion2 = (TextView)findViewById(R.id.actFormacion2);
		Formacion2.setText(act.get(26));
			
		TextView Formacion3 = (TextView)findViewById(R.id.actFormacion3);
		Formacion3.setText(act.get(25));
			
		TextView Formacion4 = (TextView)findViewById(R.id.actFormacion4);
		Formacion4.setText(act.get(24));
			
		TextView Formacion5 = (TextView)findViewById(R.id.actFormacion5);
		Formacion5.setText(act.get(23));
			
		TextView Formacion6 = (TextView)findViewById(R.id.actFormacion6);
		Formacion6.setText(act.get(22));
			
		TextView Formacion7 = (TextView)findViewById(R.id.actFormacion7);
		Formacion7.setText(act.get(21));
			
		TextView TotalFormacion = (TextView)findViewById(R.id.TotalFormacion);
		TotalFormacion.setText(total);
		
		// ACTIVIDADES DE SPECIAL STAR.
		realizarConsultaGrafica(4);
		String totalSpecial = ResumenSemanal.this.actividadesSpecialStar();
			
		TextView Special1 = (TextView)findViewById(R.id.actSpecial1);
		Special1.setText(act.get(34));
				
		TextView Special2 = (TextView)findViewById(R.id.actSpecial2);
		Special2.setText(act.get(33));
			
		TextView Special3 = (TextView)findViewById(R.id.actSpecial3);
		Special3.setText(act.get(32));
			
		TextView Special4 = (TextView)findViewById(R.id.actSpecial4);
		Special4.setText(act.get(31));
			
		TextView Special5 = (TextView)findViewById(R.id.actSpecial5);
		Special5.setText(act.get(30));
			
		TextView Special6 = (TextView)findViewById(R.id.actSpecial6);
		Special6.setText(act.get(29));
			
		TextView Special7 = (TextView)findViewById(R.id.actSpecial7);
		Special7.setText(act.get(28));
			
		TextView TotalSpecial = (TextView)findViewById(R.id.TotalSpecial);
		TotalSpecial.setText(totalSpecial);
		
		// INDEX TARJETAS
		realizarConsultaGrafica(5);
		realizarConsultaGrafica(6);
		realizarConsultaGrafica(7);
		realizarConsultaGrafica(8);
		
		// ACTIVIDADES DE ESTRELLA.
		String totalEstr = ResumenSemanal.this.actividadesEstrella();
		Log.v("TAG", "totalEstr "+totalEstr);
			
		TextView Estrella1 = (TextView)findViewById(R.id.actEstrella1);
		Estrella1.setText(act.get(41));
				
		TextView Estrella2 = (TextView)findViewById(R.id.actEstrella2);
		Estrella2.setText(act.get(40));
			
		TextView Estrella3 = (TextView)findViewById(R.id.actEstrella3);
		Estrella3.setText(act.get(39));
			
		TextView Estrella4 = (TextView)findViewById(R.id.actEstrella4);
		Estrella4.setText(act.get(38));
			
		TextView Estrella5 = (TextView)findViewById(R.id.actEstrella5);
		Estrella5.setText(act.get(37));
			
		TextView Estrella6 = (TextView)findViewById(R.id.actEstrella6);
		Estrella6.setText(act.get(36));
			
		TextView Estrella7 = (TextView)findViewById(R.id.actEstrella7);
		Estrella7.setText(act.get(35));
			
		TextView TotalEstrella = (TextView)findViewById(R.id.TotalEstrella);
		TotalEstrella.setText(totalEstr);
		
		// Se obtienen el nombre de los días de la semana.
		for (int i=0; i<diasSemanales.length;i++){
			nombreDias[i]=ResumenSemanal.this.obtenerDiaSemana(diasSemanales[i]);
		}
		
		// The view ids run opposite to the array: dia7 shows the shown date and dia1 shows six
		// days earlier.
		TextView dia7 = (TextView)findViewById(R.id.dia7);
		dia7.setText(nombreDias[0]);
		TextView dia6 = (TextView)findViewById(R.id.dia6);
		dia6.setText(nombreDias[1]);
		TextView dia5 = (TextView)findViewById(R.id.dia5);
		dia5.setText(nombreDias[2]);
		TextView dia4 = (TextView)findViewById(R.id.dia4);
		dia4.setText(nombreDias[3]);
		TextView dia3 = (TextView)findViewById(R.id.dia3);
		dia3.setText(nombreDias[4]);
		TextView dia2 = (TextView)findViewById(R.id.dia2);
		dia2.setText(nombreDias[5]);
		TextView dia1 = (TextView)findViewById(R.id.dia1);
		dia1.setText(nombreDias[6]);
		
		
		ImageView botonVolver = (ImageView) findViewById(R.id.volverResSemanal);		
		botonVolver.setOnClickListener(new View.OnClickListener() {
			 //llamada cuando se pulsa el botón                            
			 @Override
			 public void onClick(View v) {
				 
				Intent intent = new Intent(ResumenSemanal.this, Estadisticas.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent);
		        finish();					
			 }
		});				
					
	}

	
	
	/**
	 * Queries one activity type for fechaActual and the six days before it, with no weekend
	 * filter.
	 */
	public void realizarConsultaGrafica(int tipo_actividad){
		 // Se obtiene la fecha exacta que se está visualizando actualmente en la aplicación.
		 String fechaActual=actSemBD.obtenerFechaMedicacion();      
		 do{
			// Se obtiene la fecha indice días anterior.
			String fechaConsultar = ResumenSemanal.this.obtenerFechaConsulta(fechaActual,indice); 
			 // Se realiza la consulta sobre la Base de Datos.
		    actSemBD.consultarActividadesSemanales(tipo_actividad, fechaConsultar, usuario);
		    indice = indice+1;
		 }while(indice<7);
		
		 indice = 0;        
	  }
				
	/*
	 * Método para obtener la fecha i días anterior a la fecha dada; guarda su día de la semana.
	 * Entrada:
	 * String fechaHoy-> Fecha que se está visualizando en la pantalla actualmente.
	 * int i-> variable usada como contador.
	 * return: String Fecha-> Fecha sobre la que se buscan los datos.
	 */
	public String obtenerFechaConsulta(String fechaHoy, int i){
		String[] fechaSeparada = fechaHoy.split("/");
		
		Calendar fecha = Calendar.getInstance();
		// Calendar months start at 0; the month is shifted back by one here and forward by one
		// when formatted.
		fecha.set(Integer.parseInt(fechaSeparada[2]), Integer.parseInt(fechaSeparada[1])-1, Integer.parseInt(fechaSeparada[0]));
		fecha.add(Calendar.DAY_OF_MONTH, -i);
		String[] diaAnterior = new String[3];			
		diaAnterior[0]=Integer.toString(fecha.get(Calendar.DAY_OF_MONTH));
		if(diaAnterior[0].length()==1)
			diaAnterior[0] = "0"+diaAnterior[0];
		
		int mes = fecha.get(Calendar.MONTH);	
		int dia = fecha.get(Calendar.DAY_OF_WEEK);
		diasSemanales[i]=dia;
		
		diaAnterior[1]=Integer.toString(mes+1);
		if(diaAnterior[1].length()==1)
			diaAnterior[1] = "0"+diaAnterior[1];
		diaAnterior[2]=Integer.toString(fecha.get(Calendar.YEAR));
			
		String fechaAnterior = diaAnterior[0] + "/" + diaAnterior[1] + "/" + diaAnterior[2];
		
		return(fechaAnterior);
	}
	
	/* Este método obtiene el día de la semana que corresponde al número 
	 * de la semana pasado como entrada.
	 * Entradas:
	 * int dia-> Número que corresponde a un día de la semana.
	 * Return:
	 * String diaSemanal-> Nombre del día de la semana correspondiente al número.
	 */
	public String obtenerDiaSemana(int dia){
		String diaSemanal = "";
		if(dia==Calendar.SUNDAY){
			diaSemanal="Dom";
		}
		if(dia==Calendar.MONDAY){
			diaSemanal="Lun";
		}
		if(dia==Calendar.TUESDAY){
			diaSemanal="Mar";
		}
		if(dia==Calendar.WEDNESDAY){
			diaSemanal="Mie";
		}
		if(dia==Calendar.THURSDAY){
			diaSemanal="Jue";
		}
		if(dia==Calendar.FRIDAY){
			diaSemanal="Vie";
		}
		if(dia==Calendar.SATURDAY){
			diaSemanal="Sab";
		}
		return(diaSemanal);
	}
	
	/* Este método obtiene el número de actividades de cuidado realizadas por la persona en cada uno de los días que se muestran.
	 * @return Número de actividades de cuidado que se han registrado en total.
	 */
	public String actividadesCuidado(){
		
		int actTotal = 0;
		for(int k=0; k<7; k++){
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
		for(int k=7; k<14; k++){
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
		for(int k=14; k<21; k++){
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
		for(int k=21; k<28; k++){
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
		for(int k=28; k<35; k++){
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
		int actTotal = 0;
		
		// Slots 35-62 hold four types of seven days each: 35-41, 42-48, 49-55 and 56-62.
		for(int k=35; k<63; k++){
			numAct.add(k,actSemBD.numActividades.get(k));
			actTotal=actTotal+actSemBD.numActividades.get(k);
		}
		
		// Se suman las actividades de cada día para obtener la puntuación de Estrella.
		int suma1 = numAct.get(35)+numAct.get(42)+numAct.get(49);
		estrellaDia1 = numAct.get(56)+suma1;
		act.add(35,Integer.toString(estrellaDia1));
		
		int suma2 = numAct.get(36)+numAct.get(43)+numAct.get(50);
		estrellaDia2 = numAct.get(57)+suma2;
		act.add(36,Integer.toString(estrellaDia2));
		
		int suma3 = numAct.get(37)+numAct.get(44)+numAct.get(51);
		estrellaDia3 = numAct.get(58)+suma3;
		act.add(37,Integer.toString(estrellaDia3));
			
		int suma4 = numAct.get(38)+numAct.get(45)+numAct.get(52);
		estrellaDia4 = numAct.get(59)+suma4;
		act.add(38,Integer.toString(estrellaDia4));
			
		int suma5 = numAct.get(39)+numAct.get(46)+numAct.get(53);
		estrellaDia5 = numAct.get(60)+suma5;
		act.add(39,Integer.toString(estrellaDia5));
		
		int suma6 = numAct.get(40)+numAct.get(47)+numAct.get(54);
		estrellaDia6 = numAct.get(61)+suma6;
		act.add(40,Integer.toString(estrellaDia6));
		
		int suma7 = numAct.get(41)+numAct.get(48)+numAct.get(55);
		estrellaDia7 = numAct.get(62)+suma7;
		act.add(41,Integer.toString(estrellaDia7));
			
		return(Integer.toString(actTotal));
	}

}
