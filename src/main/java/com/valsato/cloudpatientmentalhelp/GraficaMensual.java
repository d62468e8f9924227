package com.valsato.cloudpatientmentalhelp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;

/**
 * 
 * Clase para mostrar la grafica de las actividades que tiene que realizar el usuario en un mes.
 * 
 */
public class GraficaMensual extends FragmentActivity
{
	/**
	 * Created in onCreate; actMensuales is read from the instance created here.
	 */
	private BaseDeDatos actMenBD;
	private String usuario;

	/**
	 * Fills the monthly pie chart with category totals from nine month queries, or shows the
	 * no-activity alert when all are zero.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafica_piechart);

		// Datos SharedPreferences
		SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario",
		MODE_PRIVATE);
		usuario = prefs.getString("idUsuario", null);

		actMenBD = new BaseDeDatos(this);
		
		PieChart graficoMensual = (PieChart) findViewById(R.id.rosco);
		graficoMensual.getBackgroundPaint().setColor(Color.parseColor("#08B070"));
		
		// Se pone el nombre de la grafica
		TextView nombreGrafica = (TextView) findViewById(R.id.nombreGrafica);
		nombreGrafica.setText("Actividades Mensuales");

		// Se realiza la consulta para todos los tipos de actividades
		realizarConsultaGrafica(0);
		// Each call appends one count to actMensuales, so call order sets the indices read below.
		realizarConsultaGrafica(1);
		realizarConsultaGrafica(2);
		realizarConsultaGrafica(3);
		realizarConsultaGrafica(4);
		realizarConsultaGrafica(5);
		realizarConsultaGrafica(6);
		realizarConsultaGrafica(7);
		realizarConsultaGrafica(8);

		// Se obtiene el total de actividades de cada categoria
		int actividadesCuidado = actMenBD.actMensuales.get(0); // Actividades de cuidado
		// Indices 0..8 match the tipo_actividad of the calls above.
		int actividadesHogar = actMenBD.actMensuales.get(1); // Actividades del hogar
		int actividadesOcio = actMenBD.actMensuales.get(2); // Actividades de ocio
		int actividadesFormacion = actMenBD.actMensuales.get(3); // Actividades de formación
		int actividadesSpecialStar = actMenBD.actMensuales.get(4); // Actividades estrella de ocio
		int actividadesCuidadoEstrella = actMenBD.actMensuales.get(5); // Actividades estrella de cuidado personal
		int actividadesHogarEstrella = actMenBD.actMensuales.get(6); // Actividades estrella del hogar

		/** Nuevas actividades estrella **/
		int actividadesOcioEstrella = actMenBD.actMensuales.get(7); // Actividades estrella de ocio
		int actividadesFormacionEstrella = actMenBD.actMensuales.get(8); // Actividades estrella de formación

		// Si todas las actividades son 0, no hay nada que mostrar para ese mes
		if (actividadesCuidado == 0 && actividadesHogar == 0
				&& actividadesOcio == 0 && actividadesFormacion == 0
				&& actividadesSpecialStar == 0 && actividadesCuidadoEstrella == 0
				&& actividadesHogarEstrella == 0 && actividadesOcioEstrella == 0
				&& actividadesFormacionEstrella == 0)
		{
			// llamamamos al dialogo ALERTA
			// de que no hay actividades definidas
			FragmentManager fragmentManager = getSupportFragmentManager();
			AlertaActividades notifica = new AlertaActividades();
			notifica.show(fragmentManager, "AlertaActiv");
		}
		else
		{
			// Configuramos la grafica para los tipos de actividades
			int nCuidado = actividadesCuidado + actividadesCuidadoEstrella;

			// Unlike the daily and weekend charts, no separate alert appears when only care is
			// zero; the slice is simply left out.
			if (nCuidado != 0)
			{
				// Si la suma de las actividades es diferente de 0 hay que mostrarlas
				Segment dia1 = new Segment("CUIDADO: " + nCuidado, nCuidado);
				SegmentFormatter sf1 = new SegmentFormatter(Color.rgb(240, 128,
						128), Color.BLACK, Color.BLACK, Color.BLACK);
				sf1.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoMensual.addSeries(dia1, sf1);
			}
			
			int nHogar = actividadesHogar + actividadesHogarEstrella;

			if (nHogar != 0)
			{
				Segment dia2 = new Segment("HOGAR: " + nHogar, nHogar);
				SegmentFormatter sf2 = new SegmentFormatter(
						Color.rgb(143, 188, 143), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf2.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoMensual.addSeries(dia2, sf2);
			}

			// Leisure merges two star counters, indices 4 and 7.
			int nOcio = actividadesOcio + actividadesOcioEstrella + actividadesSpecialStar;

			if (nOcio != 0)
			{
				Segment dia3 = new Segment("OCIO: " + nOcio, nOcio);
				SegmentFormatter sf3 = new SegmentFormatter(
						Color.rgb(221, 160, 221), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf3.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoMensual.addSeries(dia3, sf3);
			}

			int nFor = actividadesFormacion + actividadesFormacionEstrella;

			if (nFor != 0)
			{
				Segment dia4 = new Segment("FORMACIÓN: " + nFor, nFor);
				SegmentFormatter sf4 = new SegmentFormatter(
						Color.rgb(222, 184, 135), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf4.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoMensual.addSeries(dia4, sf4);
			}

			graficoMensual.setTag("Grafica de Actividades Mensuales");

			PieRenderer pieRenderer = graficoMensual.getRenderer(PieRenderer.class);
			pieRenderer.setDonutSize(0, PieRenderer.DonutMode.PERCENT);

		}

	}

	/**
	 * Metodo para realizar una consulta en la vista
	 */
	public void realizarConsultaGrafica(int tipo_actividad)
	{
		// Obtenemos el mes actual
		int mesAct = actMenBD.MesNumero();
		// Obtenemos el año
		String anoActual = actMenBD.obtenerAnhoFecha();
		
		// Month and year are fetched on every call, so all nine queries use the current month as
		// each call sees it.
		actMenBD.consultarActividadesMensuales(tipo_actividad, mesAct, anoActual, usuario);

	}

}
