/*
 * Checks BaseDeDatos helpers directly: when a drug's course counts as finished, how a drug id is
 * found by name, and how the time and the date are cut out of stored strings.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseDeDatosTest extends PruebaApp {

	@Test
	public void unFarmacoSeEliminaSoloCuandoHaTerminado() {
		// A seven-day course begun in March 2015 is over, while one begun fecha(2) is still
		// running.
		assertTrue(bd.comprobarEliminarFarmaco("02/03/2015 00:00:00", 7));
		assertFalse(bd.comprobarEliminarFarmaco(fecha(2) + " 00:00:00", 7));
	}

	@Test
	public void elIdDeUnFarmacoEsElDeSuNombre() {
		bd.guardarMedicamento("Sertralina", "50 mg", "01/01/2015 00:00:00", -1, USUARIO);
		bd.guardarMedicamento("Lorazepam", "1 mg", "01/01/2015 00:00:00", -1, USUARIO);

		// The second drug saved for the user is expected to carry id "2".
		assertEquals("2", bd.obtenerIdMedicamento("Lorazepam", USUARIO));
	}

	@Test
	public void laHoraDeLaTomaAdmiteHorasDeUnaYDosCifras() {
		// The hour may have one digit, so the time is not taken from fixed positions.
		assertEquals("9:30", bd.obtenerHoraPasada("12/12/2026 9:30:00"));
		assertEquals("21:30", bd.obtenerHoraPasada("12/12/2026 21:30:00"));
	}

	@Test
	public void fechaSeparadaCambiaGuionesPorEspacios() {
		assertEquals("12 diciembre 2026", bd.fechaSeparada("12-diciembre-2026"));
	}
}
