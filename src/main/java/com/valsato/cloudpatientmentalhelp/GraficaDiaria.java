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
 * Clase para mostrar la grafica de las actividades que tiene que realizar el usuario en un día.
 * 
 */
public class GraficaDiaria extends FragmentActivity
{
	/**
	 * Static, so each onCreate replaces the instance; the counts read below come from the instance
	 * created in that same onCreate.
	 */
	private static BaseDeDatos actDiariasBD; // BD con Actividades diarias
	private String usuario; // Identificador del usuario

	/**
	 * onCreate de GraficaDiaria, se encarga de configurar la vista y llamar a las consultas.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafica_piechart);

		// Datos SharePreferences
		SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario",
				MODE_PRIVATE);
		//Se obtiene el usuario
		usuario = prefs.getString("idUsuario", null);

		//Se crea la BD
		actDiariasBD = new BaseDeDatos(this);

		PieChart graficoActividades = (PieChart) findViewById(R.id.rosco);

		graficoActividades.getBackgroundPaint().setColor(
				Color.parseColor("#08B070"));

		// Se pone el nombre de la grafica
		TextView nombreGrafica = (TextView) findViewById(R.id.nombreGrafica);
		nombreGrafica.setText("Actividades Diarias");

		// Se realiza la consulta para todos los tipos de actividades
		realizarConsultaGrafica(0);
		// Each call appends to numActividades, so the call order fixes which index holds which
		// category; reading get(0)..get(8) below depends on exactly nine calls in this order.
		realizarConsultaGrafica(1);
		realizarConsultaGrafica(2);
		realizarConsultaGrafica(3);
		realizarConsultaGrafica(4);
		realizarConsultaGrafica(5);
		realizarConsultaGrafica(6);
		realizarConsultaGrafica(7);
		realizarConsultaGrafica(8);

		// Se obtiene el total de actividades de cada categoria
		int actividadesCuidado = actDiariasBD.numActividades.get(0); // Actividades de cuidado
		// Indices follow the tipo_actividad order of the calls above, assuming each query adds
		// exactly one count.
		int actividadesHogar = actDiariasBD.numActividades.get(1); // Actividades del hogar
		int actividadesOcio = actDiariasBD.numActividades.get(2); // Actividades de ocio
		int actividadesFormacion = actDiariasBD.numActividades.get(3); // Actividades de formacion
		int actividadesSpecialStar = actDiariasBD.numActividades.get(4); // Actividades estrella de ocio
		int actividadesCuidadoEstrella = actDiariasBD.numActividades.get(5); // Actividades estrella de cuidado personal
		int actividadesHogarEstrella = actDiariasBD.numActividades.get(6); // Actividades estrella del hogar

		/** Nuevas actividades estrella **/
		int actividadesOcioEstrella = actDiariasBD.numActividades.get(7); // Actividades estrella de ocio
		int actividadesFormacionEstrella = actDiariasBD.numActividades.get(8); // Actividades estrella de formacion
		
		// Si no hay ninguna actividad para ese dia
		if (actividadesCuidado == 0 && actividadesHogar == 0
				&& actividadesOcio == 0 && actividadesFormacion == 0
				&& actividadesSpecialStar == 0 && actividadesCuidadoEstrella == 0
				&& actividadesHogarEstrella == 0 && actividadesOcioEstrella == 0
				&& actividadesFormacionEstrella == 0)
		{
			// llamamamos al dialogo ALERTA
			// de que no hay actividades diarias definidas
			FragmentManager fragmentManager = getSupportFragmentManager();
			AlertaActividades notifica = new AlertaActividades();
			notifica.show(fragmentManager, "AlertaActiv");
		}

		else
		{
			// Configuramos la grafica
			int nCuidado = actividadesCuidado + actividadesCuidadoEstrella;

			// Star activities are merged into their base category, so the chart shows at most four
			// slices, e.g. 2 care plus 1 care-star gives "CUIDADO: 3".
			if (nCuidado != 0)
			{
				Segment dia1 = new Segment("CUIDADO: " + nCuidado, nCuidado);
				SegmentFormatter sf1 = new SegmentFormatter(Color.rgb(240, 128,
						128), Color.BLACK, Color.BLACK, Color.BLACK);
				sf1.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia1, sf1);
			}

			else
			{
				// llamamamos al dialogo ALERTA
				// de que no hay actividades de cuidado personal
				FragmentManager fragmentManager = getSupportFragmentManager();
				// Reached only when some other category is non-zero, so a chart without a care
				// slice still opens with this alert on top.
				AlertaCuidadoPersonal notifica = new AlertaCuidadoPersonal();
				notifica.show(fragmentManager, "AlertaCuidado");

			}

			int nHogar = actividadesHogar + actividadesHogarEstrella;

			if (nHogar != 0)
			{
				Segment dia2 = new Segment("HOGAR: " + nHogar, nHogar);
				SegmentFormatter sf2 = new SegmentFormatter(
						Color.rgb(143, 188, 143), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf2.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia2, sf2);
			}

			// Leisure adds both star counters, index 4 and index 7, so it can exceed the plain
			// leisure count by two separate star totals.
			int nOcio = actividadesOcio + actividadesOcioEstrella + actividadesSpecialStar;

			if (nOcio != 0)
			{
				Segment dia3 = new Segment("OCIO: " + nOcio, nOcio);
				SegmentFormatter sf3 = new SegmentFormatter(
						Color.rgb(221, 160, 221), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf3.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia3, sf3);
			}

			int nFor = actividadesFormacion + actividadesFormacionEstrella;

			if (nFor != 0)
			{
				Segment dia4 = new Segment("FORMACIÓN: " + nFor, nFor);
				SegmentFormatter sf4 = new SegmentFormatter(
						Color.rgb(222, 182, 135), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf4.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia4, sf4);
			}

			PieRenderer pieRenderer = graficoActividades.getRenderer(PieRenderer.class);
			// A donut size of 0 percent leaves no hole, drawing a full pie.
			pieRenderer.setDonutSize(0, PieRenderer.DonutMode.PERCENT);

		}

	}

	/**
	 * 
	 * Metodo para realizar una consulta en las actividades diarias
	 * 
	 */
	public void realizarConsultaGrafica(int tipo_actividad)
	{

		// The date is looked up again for every category, so all nine queries use the day reported
		// at each call.
		String fechaHoy = actDiariasBD.obtenerFechaMedicacion();

		actDiariasBD.consultarActividadesSemanales(tipo_actividad, fechaHoy, usuario);
	}

}
