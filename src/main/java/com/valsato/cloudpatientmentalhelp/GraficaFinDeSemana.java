package com.valsato.cloudpatientmentalhelp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;

import java.util.Calendar;

/**
 * 
 * Clase para mostrar la grafica de las actividades que tiene que realizar el usuario en un
 * fin de semana.
 * 
 */
public class GraficaFinDeSemana extends FragmentActivity
{
	/**
	 * Created in onCreate; the two-per-category indexing below assumes numActividades starts
	 * empty for this instance.
	 */
	private BaseDeDatos actDiariasBD; // BD con Actividades diarias
	private String usuario; // Identificador del usuario
	private boolean existe; // Indica si la fecha calculada cae en sabado o domingo
	/**
	 * Iteration state kept in fields, so realizarConsultaGrafica must reset it to 0 after each
	 * loop or later categories would skip the scan.
	 */
	private int indice; // Indice para iterar en una semana

	/**
	 * Constructor
	 */
	public GraficaFinDeSemana()
	{
		existe = false;
		indice = 0;
	}

	/**
	 * onCreate de GraficaFinDeSemana, se encarga de configurar la vista y llamar a las consultas.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafica_finde);

		// Datos COMPARTIDOS
		SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario",
		MODE_PRIVATE);
		usuario = prefs.getString("idUsuario", null);

		actDiariasBD = new BaseDeDatos(this);

		PieChart graficoActividades = (PieChart) findViewById(R.id.roscoFinde);
		
		graficoActividades.getBackgroundPaint().setColor(
				Color.parseColor("#08B070"));
		
		// Se pone el nombre de la grafica
		TextView nombreGrafica = (TextView) findViewById(R.id.nombreGrafica);
		nombreGrafica.setText("Actividades Fin de Semana");

		
		// Se realizan las consultas con todos los tipos de actividades.
		realizarConsultaGrafica(0);
		// Every category issues one query per weekend day, two in total, so numActividades ends
		// with eighteen entries, indices 0 to 17, in call order.
		realizarConsultaGrafica(1);
		realizarConsultaGrafica(2);
		realizarConsultaGrafica(3);
		realizarConsultaGrafica(4);
		realizarConsultaGrafica(5);
		realizarConsultaGrafica(6);
		realizarConsultaGrafica(7);
		realizarConsultaGrafica(8);

		// En el fin de semana se separan las consultas para reunir sabado y domingo
		// Se realiza la suma de las actividades del sabado y domingo
		int actividadesCuidado = actDiariasBD.numActividades.get(0)
				+ actDiariasBD.numActividades.get(1); // Actividades de cuidado

		// Pairs are read as (2k, 2k+1) for category k, which holds only while each category adds
		// exactly two counts.
		int actividadesHogar = actDiariasBD.numActividades.get(2)
				+ actDiariasBD.numActividades.get(3); // Actividades del hogar

		int actividadesOcio = actDiariasBD.numActividades.get(4)
				+ actDiariasBD.numActividades.get(5); // Actividades de ocio

		int actividadesFormacion = actDiariasBD.numActividades.get(6)
				+ actDiariasBD.numActividades.get(7); // Actividades de formacion

		int actividadesSpecialStar = actDiariasBD.numActividades.get(8)
				+ actDiariasBD.numActividades.get(9); // Actividades estrella de ocio

		int actividadesCuidadoEstrella = actDiariasBD.numActividades.get(10)
				+ actDiariasBD.numActividades.get(11); // Actividades estrella de cuidado personal

		int actividadesHogarEstrella = actDiariasBD.numActividades.get(12)
				+ actDiariasBD.numActividades.get(13); // Actividades estrella del hogar

		/** Nuevas actividades estrella **/
		int actividadesOcioEstrella = actDiariasBD.numActividades.get(14)
				+ actDiariasBD.numActividades.get(15); // Actividades estrella de ocio
		int actividadesFormacionEstrella = actDiariasBD.numActividades.get(16)
				+ actDiariasBD.numActividades.get(17); // Actividades estrella de formación

		// Si no hay ninguna actividad para este fin de semana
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

			// Configuramos la grafica
			int nCuidado = actividadesCuidado + actividadesCuidadoEstrella;

			if (nCuidado != 0)
			{
				// As in the daily chart, star counts are folded into their base slice.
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
				AlertaCuidadoPersonal notifica = new AlertaCuidadoPersonal();
				notifica.show(fragmentManager, "AlertaCuidado");

			}

			int nHogar = actividadesHogar + actividadesHogarEstrella;

			if (nHogar != 0)
			{
				Segment dia2 = new Segment("HOGAR: " + nHogar, nHogar);
				
				// The same segment is added a second time just below with a configured formatter.
				graficoActividades.addSeries(dia2, new SegmentFormatter(
						Color.rgb(143, 188, 143), Color.BLACK, Color.BLACK,
						Color.BLACK)
				);
				
				SegmentFormatter sf2 = new SegmentFormatter(
						Color.rgb(143, 188, 143), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf2.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia2, sf2);
			}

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
						Color.rgb(222, 184, 135), Color.BLACK, Color.BLACK,
						Color.BLACK);
				sf4.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
				graficoActividades.addSeries(dia4, sf4);
			}

			// The tag is only a view tag and is not shown in the chart.
			graficoActividades.setTag("Grafica de Actividades Diarias");

			PieRenderer pieRenderer = graficoActividades.getRenderer(PieRenderer.class);
			pieRenderer.setDonutSize(0, PieRenderer.DonutMode.PERCENT);

		}

	}

	/**
	 * Metodo para realizar una consulta en la vista
	 */
	public void realizarConsultaGrafica(int tipo_actividad)
	{
		// Obtenemos la fecha actual separada
		Calendar fecha = Calendar.getInstance();
		int diaActual = fecha.get(Calendar.DAY_OF_WEEK);

		// Obtenemos la fecha formateada
		String fechaActual = actDiariasBD.obtenerFechaMedicacion();

		// Caso en el que hoy sea sabado
		if (diaActual == Calendar.SATURDAY)
		{
			// Nos situamos en el domingo
			fecha.add(Calendar.DATE, 1);

			// Formateamos la fecha de consulta
			String fechaBusqueda = String.format("%02d/%02d/%d", fecha.get(Calendar.DATE),
					fecha.get(Calendar.MONTH) + 1, fecha.get(Calendar.YEAR));

			Log.v("TAG", "fechaBusqueda " + fechaBusqueda);

			// Llamada a la consulta del domingo
			actDiariasBD.consultarActividadesSemanales(tipo_actividad, fechaBusqueda, usuario);

			// Vamos a la consulta del sabado
			actDiariasBD.consultarActividadesSemanales(tipo_actividad, fechaActual, usuario);
		}
		else
		{
			// Recorremos los ultimos siete dias para consultar el sabado y el domingo
			do
			{
				// Obtenemos una fecha correcta
				String fechaConsultar = obtenerFechaConsulta(fechaActual, indice);

				// Si existe, es que es sabado o domingo
				if (existe)
				{
					// Se realiza la consulta
					actDiariasBD.consultarActividadesSemanales(tipo_actividad, fechaConsultar, usuario);
				}

				// Cleared every pass, because obtenerFechaConsulta only ever sets the flag to
				// true.
				existe = false;
				// Incrementamos el indice para el bucle
				indice++;
			}
			while (indice < 7);

			// Reset so the next category call scans the past seven days again.
			indice=0;
			
		}

	}

	/**
	 * Metodo para obtener los dias de consulta pasada una fecha actual
	 */
	public String obtenerFechaConsulta(String fechaHoy, int diasAtras)
	{
		// Formateamos la fecha
		String[] fechaSeparada = fechaHoy.split("/");

		// Holds day, month and year as text, indices 0, 1 and 2.
		String[] diaAnterior = new String[3];

		// Obtenemos un calendario
		Calendar fecha = Calendar.getInstance();
		// Le pasamos la fecha actual
		fecha.set(Integer.parseInt(fechaSeparada[2]), Integer.parseInt(fechaSeparada[1]) - 1, Integer
				.parseInt(fechaSeparada[0]));

		// Restamos diasAtras dias a la fecha
		fecha.add(Calendar.DATE, (-diasAtras));

		// Calendar months are zero-based, hence the +1 when formatting.
		int mes = fecha.get(Calendar.MONTH);

		// Among seven consecutive past days exactly one Saturday and one Sunday turn up, giving
		// two queries per category.
		int dia = fecha.get(Calendar.DAY_OF_WEEK);

		// Si el dia es sabado o domingo se marca para consultarlo
		if (dia == Calendar.SATURDAY || dia == Calendar.SUNDAY)
		{
			existe = true;
		}

		// Day and month are padded to two digits, e.g. 3 March 2024 becomes "03/03/2024".
		diaAnterior[0] = Integer.toString(fecha.get(Calendar.DATE));

		if (diaAnterior[0].length() == 1)
			diaAnterior[0] = "0" + diaAnterior[0];

		diaAnterior[1] = Integer.toString(mes + 1);

		if (diaAnterior[1].length() == 1)
			diaAnterior[1] = "0" + diaAnterior[1];

		diaAnterior[2] = Integer.toString(fecha.get(Calendar.YEAR));

		String fechaAnterior = diaAnterior[0] + "/" + diaAnterior[1] + "/" + diaAnterior[2];

		return fechaAnterior;
	}

}
