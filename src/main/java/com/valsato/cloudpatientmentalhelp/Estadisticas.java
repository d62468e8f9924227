package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Menú de estadísticas: gráficas diarias, de fin de semana, semanales y la gráfica mensual.
 */
public class Estadisticas extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graficos);

		// The casts need the layout to declare these ids as Button and ImageView.
		Button BotonDiarios = (Button) findViewById(R.id.diarios);
		Button BotonFinde = (Button) findViewById(R.id.finde);
		Button BotonSemanales = (Button) findViewById(R.id.semanales);
		Button BotonMensuales = (Button) findViewById(R.id.mensuales);
		ImageView BotonVol = (ImageView) findViewById(R.id.volverGraficos);

		// Los menús sustituyen a esta pantalla: al volver, cada uno la abre de nuevo
		BotonDiarios.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Estadisticas.this, GraficasDiarias.class));
				finish();
			}
		});

		BotonFinde.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Estadisticas.this, GraficasFinDeSemana.class));
				finish();
			}
		});

		BotonSemanales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Estadisticas.this, GraficasSemanales.class));
				finish();
			}
		});

		// La gráfica queda encima de este menú, así que Atrás vuelve aquí
		BotonMensuales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Estadisticas.this, GraficaMensual.class));
			}
		});

		BotonVol.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP reuses a ListarActividades already in the task and
				// closes the screens above it, instead of stacking a new one.
				Intent intent = new Intent(Estadisticas.this, ListarActividades.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
