package com.valsato.cloudpatientmentalhelp;

/**
 * Aviso de que en el periodo mostrado no hay actividades de cuidado personal.
 */
public class AlertaCuidadoPersonal extends AlertaActividades {

	/**
	 * Only the message changes; the dialog is the one AlertaActividades builds.
	 */
	public AlertaCuidadoPersonal() {
		mensaje = "No hay actividades de cuidado personal en este periodo.";
	}
}
