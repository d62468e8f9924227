/*
 * Presses every button of the statistics menus and checks the screen each one opens, using pulsar
 * to open a menu, press a button and return the name of the started screen.
 */
package com.valsato.cloudpatientmentalhelp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class EstadisticasTest extends PruebaApp {

	/** Pulsa cada botón en una pantalla recién abierta y comprueba la que abre: id, pantalla, ... */
	private static void comprobarBotones(Class<? extends Activity> menu, Object... botones) {
		// botones alternates a button id and the expected screen name, so the loop steps by two;
		// an odd-length list would fail on botones[i + 1].
		for (int i = 0; i < botones.length; i += 2) {
			// The message holds the menu and the pair index, for example "Estadisticas 4" for the
			// third button, so a failure names the button.
			assertEquals(menu.getSimpleName() + " " + i, botones[i + 1], pulsar(menu, (Integer) botones[i]));
		}
	}

	@Test
	public void losMenusAbrenSusPantallasYVuelven() {
		comprobarBotones(Estadisticas.class, R.id.diarios, "GraficasDiarias", R.id.finde, "GraficasFinDeSemana",
				R.id.semanales, "GraficasSemanales", R.id.mensuales, "GraficaMensual", R.id.volverGraficos, "ListarActividades");
		comprobarBotones(GraficasDiarias.class, R.id.verResumen, "ResumenDiario", R.id.graficaDiaria, "GraficaDiaria",
				R.id.volverDiarias, "Estadisticas");
		comprobarBotones(GraficasFinDeSemana.class, R.id.verResumenFinDe, "ResumenFinDeSemana",
				R.id.graficaFinDeSemana, "GraficaFinDeSemana", R.id.volverFinDeSemana, "Estadisticas");
		comprobarBotones(GraficasSemanales.class, R.id.verResumenSemanal, "ResumenSemanal",
				R.id.graficaSemanal, "GraficaSemanal", R.id.volverGrafSemanal, "Estadisticas");
		comprobarBotones(ResumenDiario.class, R.id.volverResDiario, "Estadisticas");
		comprobarBotones(ResumenFinDeSemana.class, R.id.volverResFinde, "Estadisticas");
		comprobarBotones(ResumenSemanal.class, R.id.volverResSemanal, "Estadisticas");
	}
}
