/*
 * Checks the daily, weekend and weekly summary screens by inserting rows into
 * actividades_realizadas and reading the counters each screen shows. The expectations fix the
 * rules: rows with sincronizada 0 are never counted, 1 and 2 both are, and types 5 to 8 all fall
 * into the Estrella row.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResumenesTest extends PruebaApp {

	/**
	 * Each summary screen needs a session, so one is set before every test.
	 */
	@Before
	public void entrarYa() {
		iniciarSesion();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	@Test
	public void resumenDiarioCuentaLasRegistradasDeHoyPorTipo() {
		// Expected today: type 0 has c1 and c2, so 2. The type 1 row is unsynced, so Hogar is 0.
		// Yesterday's type 2 row is ignored, so Ocio is 0. Type 4 gives 1. Types 5 and 8 give 2.
		insertarActividad(fecha(0), "c1", 0, 3, 1);
		insertarActividad(fecha(0), "c2", 0, 4, 2);
		insertarActividad(fecha(0), "sin-registrar", 1, 0, 0);
		insertarActividad(fecha(0), "especial", 4, 5, 1);
		insertarActividad(fecha(0), "e1", 5, 2, 1);
		insertarActividad(fecha(0), "e2", 8, 2, 2);
		insertarActividad(fecha(1), "ayer", 2, 2, 2);

		ResumenDiario resumen = Robolectric.setupActivity(ResumenDiario.class);

		assertEquals("2", texto(resumen, R.id.actCuidado1));
		assertEquals("0", texto(resumen, R.id.actHogar1));
		assertEquals("0", texto(resumen, R.id.actOcio1));
		assertEquals("1", texto(resumen, R.id.actSpecial1));
		assertEquals("2", texto(resumen, R.id.actEstrella1));
	}

	@Test
	public void resumenFinDeSemanaCuentaSabadoYDomingo() {
		int diaSemana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. On a Wednesday (4), sabado is 4 days
		// back and domingo 3 days back. On a Saturday, sabado is today and domingo is tomorrow. On
		// a Sunday, sabado is yesterday and domingo is today.
		String sabado = fecha(diaSemana % 7);
		// El sábado se cuenta el domingo siguiente; otro día, el último domingo
		String domingo = fecha(diaSemana == Calendar.SATURDAY ? -1 : diaSemana - 1);
		insertarActividad(sabado, "c1", 0, 3, 1);
		insertarActividad(sabado, "c2", 0, 3, 2);
		insertarActividad(domingo, "c3", 0, 3, 2);
		insertarActividad(sabado, "sin-registrar", 1, 0, 0);
		insertarActividad(domingo, "e1", 6, 3, 1);

		ResumenFinDeSemana resumen = Robolectric.setupActivity(ResumenFinDeSemana.class);

		assertEquals("2", texto(resumen, R.id.actCuidado1));
		assertEquals("1", texto(resumen, R.id.actCuidado2));
		assertEquals("3", texto(resumen, R.id.TotalCuidado));
		assertEquals("0", texto(resumen, R.id.TotalHogar));
		assertEquals("0", texto(resumen, R.id.actEstrella1));
		assertEquals("1", texto(resumen, R.id.actEstrella2));
		assertEquals("1", texto(resumen, R.id.TotalEstrella));
	}

	@Test
	public void resumenSemanalCuentaCadaDiaDeLaSemana() {
		insertarActividad(fecha(0), "hoy", 0, 3, 1);
		// Column 7 is today and column n is 7 minus n days back. So 6 days back is column 1, 2
		// days back is column 5, and 7 days back falls outside the week, which keeps TotalCuidado
		// at 2.
		insertarActividad(fecha(6), "hace-seis", 0, 3, 2);
		insertarActividad(fecha(7), "hace-siete", 0, 3, 2);
		insertarActividad(fecha(3), "sin-registrar", 1, 0, 0);
		insertarActividad(fecha(2), "e1", 6, 3, 1);
		insertarActividad(fecha(2), "e2", 7, 3, 1);

		ResumenSemanal resumen = Robolectric.setupActivity(ResumenSemanal.class);

		assertEquals("1", texto(resumen, R.id.actCuidado7));
		assertEquals("1", texto(resumen, R.id.actCuidado1));
		assertEquals("2", texto(resumen, R.id.TotalCuidado));
		assertEquals("0", texto(resumen, R.id.TotalHogar));
		assertEquals("2", texto(resumen, R.id.actEstrella5));
		assertEquals("2", texto(resumen, R.id.TotalEstrella));
		String[] dias = { "Dom", "Lun", "Mar", "Mie", "Jue", "Vie", "Sab" };
		// The array starts at Sunday, so DAY_OF_WEEK minus 1 gives today's label for the last
		// column.
		assertEquals(dias[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], texto(resumen, R.id.dia7));
	}
}
