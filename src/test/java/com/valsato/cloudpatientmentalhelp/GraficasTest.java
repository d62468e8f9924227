/*
 * Tests the pie charts of the statistics screens. For each period it inserts activity rows, opens
 * the chart screen under Robolectric and compares the set of segment titles, written "TYPE:
 * count", with what that period should add up. A session is opened before every test, and the
 * empty-period alerts are detected through the fragment tags they are shown under.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GraficasTest extends PruebaApp {

	/**
	 * A TreeSet makes the comparison ignore segment order, and Set.of compares equal to it by
	 * content.
	 */
	private static Set<String> segmentos(PieChart grafica) {
		Set<String> titulos = new TreeSet<String>();
		for (Segment segmento : grafica.getSeriesSet()) {
			titulos.add(segmento.getTitle());
		}
		return titulos;
	}

	@Before
	public void entrarYa() {
		iniciarSesion();
	}

	/**
	 * The daily, weekly and monthly screens draw into the rosco view; the weekend screen uses
	 * roscoFinde, so its test looks that chart up itself.
	 */
	private static Set<String> segmentos(FragmentActivity grafica) {
		return segmentos((PieChart) grafica.findViewById(R.id.rosco));
	}

	/**
	 * An alert counts as shown when the fragment manager holds a fragment under that tag.
	 */
	private static boolean aviso(FragmentActivity grafica, String etiqueta) {
		return grafica.getSupportFragmentManager().findFragmentByTag(etiqueta) != null;
	}

	@Test
	public void diariaJuntaCadaTipoConSusEstrellasDeHoy() {
		insertarActividad(fecha(0), "c", 0, 3, 1);
		insertarActividad(fecha(0), "c-estrella", 5, 3, 2);
		insertarActividad(fecha(0), "ocio", 2, 3, 1);
		insertarActividad(fecha(0), "especial", 4, 3, 1);
		insertarActividad(fecha(0), "ocio-estrella", 7, 3, 2);
		insertarActividad(fecha(0), "sin-registrar", 1, 0, 0);
		// The unscored row and yesterday's row must add nothing: no HOGAR or FORMACIÓN segment is
		// expected.
		insertarActividad(fecha(1), "ayer", 3, 3, 2);

		GraficaDiaria grafica = Robolectric.setupActivity(GraficaDiaria.class);

		// Plain and estrella rows of one type share a segment, so today's two cuidado rows give
		// "CUIDADO: 2".
		assertEquals(Set.of("CUIDADO: 2", "OCIO: 3"), segmentos(grafica));
		// With scored rows today, including a cuidado one, neither alert is added.
		assertFalse(aviso(grafica, "AlertaActiv") || aviso(grafica, "AlertaCuidado"));
	}

	@Test
	public void semanalSumaLosSieteUltimosDias() {
		insertarActividad(fecha(0), "hoy", 0, 3, 1);
		insertarActividad(fecha(6), "hogar", 1, 3, 2);
		insertarActividad(fecha(3), "hogar-estrella", 6, 3, 1);
		// Seven days means today plus six back, so fecha(6) counts and fecha(7) does not: CUIDADO
		// 1 and HOGAR 2.
		insertarActividad(fecha(7), "fuera", 3, 3, 2);

		assertEquals(Set.of("CUIDADO: 1", "HOGAR: 2"), segmentos(Robolectric.setupActivity(GraficaSemanal.class)));
	}

	@Test
	public void semanalConSoloEstrellasPintaLaGrafica() {
		insertarActividad(fecha(2), "hogar-estrella", 6, 3, 2);

		GraficaSemanal grafica = Robolectric.setupActivity(GraficaSemanal.class);

		assertEquals(Set.of("HOGAR: 1"), segmentos(grafica));
		// A week holding only an estrella row is still drawn and raises no alert.
		assertFalse(aviso(grafica, "AlertaActiv"));
	}

	@Test
	public void mensualSumaLasDelMesEnCurso() {
		insertarActividad(fecha(0), "formacion", 3, 3, 1);
		insertarActividad(fecha(0), "formacion-estrella", 8, 3, 2);
		// Forty days back can never fall in the current month, so this row must be left out.
		insertarActividad(fecha(40), "otro-mes", 0, 3, 2);

		assertEquals(Set.of("FORMACIÓN: 2"), segmentos(Robolectric.setupActivity(GraficaMensual.class)));
	}

	@Test
	public void sinNadaQueMostrarAparecenLosAvisos() {
		GraficaDiaria vacia = Robolectric.setupActivity(GraficaDiaria.class);
		// A day with no rows shows AlertaActiv and an empty chart.
		assertTrue(aviso(vacia, "AlertaActiv"));
		assertTrue(segmentos(vacia).isEmpty());

		insertarActividad(fecha(0), "ocio", 2, 3, 1);
		GraficaDiaria sinCuidado = Robolectric.setupActivity(GraficaDiaria.class);
		// Rows without any cuidado activity bring AlertaCuidado while still drawing the other
		// types.
		assertTrue(aviso(sinCuidado, "AlertaCuidado"));
		assertEquals(Set.of("OCIO: 1"), segmentos(sinCuidado));
	}

	@Test
	public void laConsultaDeFinDeSemanaSoloMarcaSabadoYDomingo() throws Exception {
		// get() returns the activity without running onCreate, so obtenerFechaConsulta can be
		// called without the screen loading its chart.
		GraficaFinDeSemana grafica = Robolectric.buildActivity(GraficaFinDeSemana.class).get();
		Field existe = GraficaFinDeSemana.class.getDeclaredField("existe");
		existe.setAccessible(true);
		Set<String> marcados = new TreeSet<String>();
		// 10/12/2026 is a Thursday and 03/03/2015 a Tuesday; looking seven days back, the second
		// also crosses from February into March in a non-leap year.
		for (String hoy : new String[] { "10/12/2026", "03/03/2015" }) {
			for (int i = 0; i < 7; i++) {
				// existe is only ever set by the call, so it is cleared before each one to read
				// that day's mark alone.
				existe.setBoolean(grafica, false);
				String dia = grafica.obtenerFechaConsulta(hoy, i);
				if (existe.getBoolean(grafica)) {
					marcados.add(dia);
				}
			}
		}
		// Only the Saturday and the Sunday of each week may be marked, for example 28/02/2015 and
		// 01/03/2015.
		assertEquals(Set.of("05/12/2026", "06/12/2026", "28/02/2015", "01/03/2015"), marcados);
	}

	@Test
	public void finDeSemanaSumaCadaTipoEstrellaConSusDosDias() {
		// El sábado más reciente (hoy si lo es) es el segundo día que consulta la gráfica
		String sabado = fecha(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7);
		// On a Tuesday DAY_OF_WEEK is 3, so fecha(3) is the Saturday; on a Saturday 7 % 7 gives 0,
		// today.
		insertarActividad(sabado, "estrella-cuidado", 5, 3, 2);
		insertarActividad(sabado, "estrella-formacion", 8, 4, 1);

		GraficaFinDeSemana grafica = Robolectric.setupActivity(GraficaFinDeSemana.class);

		// Each estrella row counts once toward its own type, whatever its score.
		assertEquals(Set.of("CUIDADO: 1", "FORMACIÓN: 1"),
				segmentos((PieChart) grafica.findViewById(R.id.roscoFinde)));
	}
}
