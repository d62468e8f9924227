/*
 * Weekend statistics menu: one button opens the weekend summary, one opens the weekend chart, and
 * the image button returns to Estadisticas. Summary and return close this screen, while the chart
 * keeps it on the back stack.
 */
package com.valsato.cloudpatientmentalhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Holds only onCreate, which wires the three listeners to their target screens.
 */
public class GraficasFinDeSemana extends Activity {

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficas_findesemana);

        Button BotonVerFinDe = (Button)findViewById(R.id.verResumenFinDe);
        Button BotonGrafFinDe = (Button)findViewById(R.id.graficaFinDeSemana);
        ImageView BotonVol = (ImageView) findViewById(R.id.volverFinDeSemana);

        BotonVerFinDe.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(GraficasFinDeSemana.this, ResumenFinDeSemana.class);
                startActivity(intent);
                // Closing here means back from the summary skips this menu.
                finish();
            }

        });

        BotonGrafFinDe.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(GraficasFinDeSemana.this, GraficaFinDeSemana.class);
                // This menu stays open, so back from the chart returns to it.
                startActivity(intent);
            }

        });

        BotonVol.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(GraficasFinDeSemana.this, Estadisticas.class);
                startActivity(intent);
                finish();
            }

        });
    }
}
