/*
 * Menu screen for daily statistics with three buttons: one opens the daily summary, one opens the
 * daily chart, and one returns to Estadisticas. Only the chart button keeps this menu open behind
 * the new screen.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class GraficasDiarias extends Activity{

    /************PANTALLA DE GRAFICAS DIARIAS*********/
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficas_diarias);

        Button BotonVerDiario = (Button)findViewById(R.id.verResumen); //Boton del resumen de las actividades diarias
        Button BotonGrafDiaria = (Button)findViewById(R.id.graficaDiaria);
        ImageView BotonVol = (ImageView) findViewById(R.id.volverDiarias);


        /************Listener Resumen de Actividades Diarias*******************/
        BotonVerDiario.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(GraficasDiarias.this, ResumenDiario.class);
                startActivity(intent);
                // finish removes this menu, so pressing back from the summary does not return
                // here.
                finish();
            }

        });

        /************Listener Grafica de Actividades Diarias*******************/
        BotonGrafDiaria.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(GraficasDiarias.this, GraficaDiaria.class);
                // No finish here, so back from the chart returns to this menu.
                startActivity(intent);
            }

        });

        BotonVol.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Goes back to the statistics screen and closes this menu.
                Intent intent = new Intent(GraficasDiarias.this, Estadisticas.class);
                startActivity(intent);
                finish();
            }

        });
    }

}
