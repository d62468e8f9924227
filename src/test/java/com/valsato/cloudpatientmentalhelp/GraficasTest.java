package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GraficasTest extends PruebaApp {

	private static Set<String> segmentos(PieChart grafica) {
		Set<String> titulos = new TreeSet<String>();
		for (Segment segmento : grafica.getSeriesSet()) {
			titulos.add(segmento.getTitle());
		}
		return titulos;
	}

	@Test
	public void finDeSemanaSumaCadaTipoEstrellaConSusDosDias() {
		iniciarSesion();
		// El sábado más reciente (hoy si lo es) es el segundo día que consulta la gráfica
		String sabado = fecha(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7);
		insertarActividad(sabado, "estrella-cuidado", 5, 3, 2);
		insertarActividad(sabado, "estrella-formacion", 8, 4, 1);

		GraficaFinDeSemana grafica = Robolectric.setupActivity(GraficaFinDeSemana.class);

		assertEquals(Set.of("CUIDADO: 1", "FORMACIÓN: 1"),
				segmentos((PieChart) grafica.findViewById(R.id.roscoFinde)));
	}
}
