/*
 * Weekly statistics menu that opens the weekly summary, the weekly pie chart or the statistics
 * screen. Every launch carries CLEAR_TOP and SINGLE_TOP, so an instance of the target already in
 * the task is brought forward and the activities above it are removed.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class GraficasSemanales extends Activity{

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficas_semanales);

        Button BotonResumenSem = (Button)findViewById(R.id.verResumenSemanal); //Boton del resumen de las actividades semanales
        Button BotonGrafSem = (Button)findViewById(R.id.graficaSemanal);
        ImageView BotonVolverSemanal = (ImageView) findViewById(R.id.volverGrafSemanal);


        BotonResumenSem.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // With these flags, an existing ResumenSemanal in the task is reused instead of
                // stacked a second time; finish then closes this menu.
                Intent intent = new Intent(GraficasSemanales.this, ResumenSemanal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        });

        /************Listener Grafica de Actividades Semanales*******************/
        BotonGrafSem.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // GraficaSemanal reruns its queries only in onCreate. A reused instance reached
                // through SINGLE_TOP therefore keeps its old chart, while a new one is built when
                // none exists.
                Intent intent = new Intent(GraficasSemanales.this, GraficaSemanal.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        });

        BotonVolverSemanal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Returning to Estadisticas clears everything above it in the task, then finish
                // ensures this menu is gone as well.
                Intent intent = new Intent(GraficasSemanales.this, Estadisticas.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
