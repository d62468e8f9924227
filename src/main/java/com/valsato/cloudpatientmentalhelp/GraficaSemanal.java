/*
 * Builds a pie chart of the current user's activities over seven days. onCreate first runs nine
 * query passes through realizarConsultaGrafica, one for each activity type 0 to 8, and each pass
 * asks the database for seven dates counted back from the date it returns. The nine summing
 * methods then read the database's numActividades list in blocks of seven that follow the same
 * order: type 0 sits at 0–6 and type 8 at 56–62. All queries must therefore run before any
 * summing. Star and special totals are folded into four categories, each nonzero category becomes
 * a segment, and dialogs report an empty week or no personal care.
 */
package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;

import java.util.ArrayList;
import java.util.Calendar;

/***********************************************************/
/***********GRAFICA CON LAS ACTIVIDADES SEMANALES************/
/********************************************************/
public class GraficaSemanal extends FragmentActivity {

    /**
     * Database helper shared by onCreate, the query passes and every summing method; the summing
     * methods read its numActividades list after the queries have filled it.
     */
    private static BaseDeDatos actSemanalesBD;
    protected int dia_lim_inf=0;
    protected int dia_lim_sup=0;
    /**
     * Local copy of the 63 daily counts. add(index, value) throws if the index is past the current
     * size, so the summing methods must run in onCreate's order, with blocks 0–6 first and 56–62
     * last, which makes each insert land at the end.
     */
    private ArrayList<Integer> numAct = new ArrayList<Integer>();

    /**
     * Day offset shared by realizarConsultaGrafica; each pass counts it up from 0 to 6 and resets
     * it to 0 so the next pass starts again at today.
     */
    int indice = 0;
    /**
     * Read from preferences in onCreate and passed unchanged to every query; it stays null when
     * the "idUsuario" key was never stored.
     */
    private String usuario;

    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafica_piechart);

        // The user id must be read before the queries below, because realizarConsultaGrafica sends
        // it with each date.
        SharedPreferences prefs = getSharedPreferences("PreferenciasUsuario", Context.MODE_PRIVATE);
        usuario = prefs.getString("idUsuario",null);

            //Inicializacion de la base de datos
            actSemanalesBD = new BaseDeDatos(this);

            // The chart view must exist in activity_grafica_piechart; segments are added to it
            // only in the else branch below.
            PieChart actividadesGrafica = (PieChart) findViewById(R.id.rosco);
            actividadesGrafica.getBackgroundPaint().setColor(Color.parseColor("#08B070"));

            TextView nombreGrafica = (TextView) findViewById(R.id.nombreGrafica);
            nombreGrafica.setText("Actividades Semanales");

            /**********************************/
            /******REALIZAMOS LAS CONSULTAS***/
            /********************************/

        /******************
         * CUIDADO
         *******************/
        realizarConsultaGrafica(0);

        /******************
         * QUEHACERES
         *******************/
        realizarConsultaGrafica(1);

        /******************
         * OCIO
         *******************/
        realizarConsultaGrafica(2);

        /******************
         * FORMACION
         *******************/
        realizarConsultaGrafica(3);

        /******************
         * ESTRELLA
         *******************/
        realizarConsultaGrafica(4);

        /***********************
         * ESTRELLA CUIDADO PERSONAL
         ***********************/
        realizarConsultaGrafica(5);

        /***********************
         * ESTRELLA CUIDADO HOGAR
         ***********************/
        realizarConsultaGrafica(6);

        /***********************
         * ESTRELLA OCIO ENTRETENIMIENTO
         ***********************/
        realizarConsultaGrafica(7);

        /***********************
         * ESTRELLA FORMACIÓN HABILIDADES SOCIALES
         ***********************/
        realizarConsultaGrafica(8);

        /***************************************/
        /*****OBTENCIÓON DE LAS ACTIVIDADES*****/
        /*************************************/

        /***********************
         * CUIDADO
         ***********************/
        int cuidado = actividadesCuidado();

        /***********************
         * HOGAR
         ***********************/
        int hogar = actividadesHogar();

        /***********************
         * OCIO Y ENTRETENIMIENTO
         ***********************/
        int ocio = actividadesOcio();

        /***********************
         * FORMACIÓN Y HABILIDADES SOCIALES
         ***********************/
        int formacion = actividadesFormacion();

        /***********************
         * ACTIVIDADES ESPECIALES
         ***********************/
        int special = actividadesSpecialStar();

        /***********************
         * QUEHACERES ESTRELLA DE CUIDADO PERSONAL
         ***********************/
        int estrellaCuidadoP = actividadesEstrellaCuidadoPersonal();

        /***********************
         * QUEHACERES ESTRELLA DE HOGAR
         ***********************/
        int estrellaCuidadoHogar = actividadesEstrellaCuidadoHogar();

        /***********************
         * QUEHACERES ESTRELLA DE OCIO
         ***********************/
        int estrellaOcio = actividadesEstrellaOcio();

        /***********************
         * QUEHACERES ESTRELLA DE FORMACION
         ***********************/
        int estrellaFormacion = actividadesEstrellaFormacion();

        /**Si no hay ninguna actividad realizada se muestra una ventana emergente
         * informado de no haber realizado ninguna actividad
         */

        if(cuidado==0 && hogar==0 && ocio==0 && formacion==0
                && special==0 && estrellaCuidadoP==0 && estrellaCuidadoHogar==0 && estrellaOcio==0 && estrellaFormacion==0){
            // All nine totals are zero, so no segment is added and only this dialog appears.
            FragmentManager fragmentManager = getSupportFragmentManager();
            AlertaActividades notifica = new AlertaActividades();
            notifica.show(fragmentManager,"AlertaActiv");

        }

        /***********PINTADO DE LA GRÁFICA*********/
        else {

            /***************************************
             *Actividades Cuidado Personal
             ****************************************/
            cuidado = cuidado + estrellaCuidadoP;

            // The total here already includes the star care count; for example, 3 care plus 2 star
            // care gives a segment labelled "CUIDADO: 5" with value 5.
            if (cuidado != 0) {
                Segment CUIDADO = new Segment("CUIDADO: "+cuidado, cuidado);
                SegmentFormatter SF_Cuidado = new SegmentFormatter(Color.rgb(240, 128, 128),
                        Color.BLACK, Color.BLACK, Color.BLACK);
                SF_Cuidado.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
                actividadesGrafica.addSeries(CUIDADO, SF_Cuidado);
            }
            else{
                // Personal care is the only category that shows its own dialog when empty; the
                // other categories are simply left out of the chart.
                FragmentManager fragmentManager = getSupportFragmentManager();
                AlertaCuidadoPersonal notifica = new AlertaCuidadoPersonal();
                notifica.show(fragmentManager,"AlertaCuidado");
            }

            /***************************************
             *Actividades Hogar
             ****************************************/
            hogar = hogar + estrellaCuidadoHogar;

            // Home tasks plus star home tasks; a zero total leaves this slice out.
            if (hogar != 0) {
                Segment HOGAR = new Segment("HOGAR: "+hogar, hogar);
                SegmentFormatter SF_Hogar = new SegmentFormatter(Color.rgb(143, 188, 143),
                        Color.BLACK, Color.BLACK, Color.BLACK);
                SF_Hogar.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
                actividadesGrafica.addSeries(HOGAR, SF_Hogar);
            }

            /***************************************
             *Actividades Ocio
             ****************************************/
            ocio = ocio + estrellaOcio + special;

            // Leisure also absorbs the special-star total, so 1 leisure, 2 star leisure and 4
            // special draw "OCIO: 7".
            if (ocio != 0) {
                Segment OCIO = new Segment("OCIO: "+ocio, ocio);
                SegmentFormatter SF_Ocio = new SegmentFormatter(Color.rgb(221, 160, 221),
                        Color.BLACK, Color.BLACK, Color.BLACK);
                SF_Ocio.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
                actividadesGrafica.addSeries(OCIO, SF_Ocio);
            }

            /***************************************
             *Actividades Formacion
             ****************************************/
            formacion = formacion+estrellaFormacion;

            // Training plus star training; it is drawn only when nonzero.
            if (formacion != 0) {
                Segment FORMACION = new Segment("FORMACIÓN: "+formacion, formacion);
                SegmentFormatter SF_Formacion = new SegmentFormatter(Color.rgb(222, 184, 135),
                        Color.BLACK, Color.BLACK, Color.BLACK);
                SF_Formacion.configure(getApplicationContext(), R.xml.pie_segment_formatter1);
                actividadesGrafica.addSeries(FORMACION, SF_Formacion);
            }

            actividadesGrafica.setTag("Grafica de Actividades Diarias");
            PieRenderer pieRenderer = actividadesGrafica.getRenderer(PieRenderer.class);
            // A donut size of 0 percent leaves no hole, so the chart draws as a full pie.
            pieRenderer.setDonutSize(0, PieRenderer.DonutMode.PERCENT);
        }
    }

    /**
     * Runs seven queries for one activity type, with day offsets 0 through 6, against the date the
     * database returns. The do-while always runs at least once, and since indice is reset
     * afterwards every call covers the same seven days.
     */
    public void realizarConsultaGrafica(int tipo_actividad){

        // This date string must be in day/month/year form split by "/", because
        // obtenerFechaConsulta parses it that way. It is fetched again for every activity type.
        String fechaSemanal = actSemanalesBD.obtenerFechaMedicacion();
        do {
            String fechaConsultar = obtenerFechaConsulta(fechaSemanal, indice);
            actSemanalesBD.consultarActividadesSemanales(tipo_actividad, fechaConsultar, usuario);
            indice++;
        }while(indice<7);
        indice =0;
    }

    /**
     * Turns a "dd/MM/yyyy" date into the date i days earlier, in the same form. Calendar handles
     * month and year rollover: day 1 of March with i = 1 gives the last day of February, and day 1
     * of January gives 31/12 of the prior year. Fewer than three parts, or a part that isn't a
     * number, makes it throw.
     */
    public String obtenerFechaConsulta(String fechaHoy, int i){

        String fechaAnterior = "";
        String[] fechaSeparada = fechaHoy.split("/");
        int posDia = 0;
        int posMes = 1;
        int posAnio = 2;

        Calendar fecha = Calendar.getInstance();
        // Calendar months start at 0, hence the -1 here and the +1 when reading it back.
        fecha.set(Integer.parseInt(fechaSeparada[posAnio]), Integer.parseInt(fechaSeparada[posMes])-1,
                Integer.parseInt(fechaSeparada[posDia]));

        // A negative add steps backwards across month and year boundaries.
        fecha.add(Calendar.DATE, -i);

        String [] diaAnterior = new String[3];
        diaAnterior[posDia] = Integer.toString (fecha.get(Calendar.DAY_OF_MONTH));
        // Day and month are padded to two digits, so day 5 becomes "05", matching the input
        // format; the year is written as Calendar returns it.
        if(diaAnterior[posDia].length()==1)
            diaAnterior[posDia] = "0"+diaAnterior[posDia];

        diaAnterior[posMes] = Integer.toString(fecha.get(Calendar.MONTH)+1);
        if(diaAnterior[posMes].length()==1)
            diaAnterior[posMes] = "0"+diaAnterior[posMes];

        diaAnterior[posAnio] = Integer.toString(fecha.get(Calendar.YEAR));

        fechaAnterior = diaAnterior[posDia] + "/" + diaAnterior[posMes] + "/" + diaAnterior[posAnio];
        return fechaAnterior;
    }

    /***************************************
     * Actividades de cuidado personal
     ****************************************/
    public int actividadesCuidado(){
        int fcuidadopersonal = 0;

        // Sums entries 0–6 of numActividades, which are the seven days of type 0 queried first in
        // onCreate.
        for(int cuidadosemanal = 0; cuidadosemanal < 7; cuidadosemanal++){
            numAct.add(cuidadosemanal,actSemanalesBD.numActividades.get(cuidadosemanal));
            fcuidadopersonal = fcuidadopersonal + numAct.get(cuidadosemanal);
        }
        return fcuidadopersonal;
    }

    /***************************************
     * Actividades de hogar
     ****************************************/
    public int actividadesHogar(){
        int fhogar = 0;

        // Entries 7–13 hold the seven days of type 1, the second query pass.
        for(int hogarsemanal = 7; hogarsemanal < 14; hogarsemanal++){
            numAct.add(hogarsemanal,actSemanalesBD.numActividades.get(hogarsemanal));
            fhogar = fhogar + numAct.get(hogarsemanal);
        }
        return fhogar;
    }

    /***************************************
     * Actividades de ocio y entretenimiento
     ****************************************/
    public int actividadesOcio(){
        int focio = 0;

        // Entries 14–20 come from the type 2 pass.
        for(int ociosemanal = 14; ociosemanal < 21; ociosemanal++){
            numAct.add(ociosemanal,actSemanalesBD.numActividades.get(ociosemanal));
            focio = focio + numAct.get(ociosemanal);
        }
        return focio;
    }

    /***************************************
     * Actividades de formación habilidades sociales
     ****************************************/
    public int actividadesFormacion(){
        int fformacion = 0;

        // Entries 21–27 come from the type 3 pass.
        for(int formacionsemanal = 21; formacionsemanal < 28; formacionsemanal++){
            numAct.add(formacionsemanal,actSemanalesBD.numActividades.get(formacionsemanal));
            fformacion = fformacion + numAct.get(formacionsemanal);
        }
        return fformacion;
    }

    /***************************************
     * Actividades especiales
     ****************************************/
    public int actividadesSpecialStar() {
        int fspecial = 0;

        // Entries 28–34 come from the type 4 pass; onCreate adds this total to leisure.
        for(int special = 28; special < 35; special++){
            numAct.add(special, actSemanalesBD.numActividades.get(special));
            fspecial = fspecial + numAct.get(special);
        }
        return fspecial;
    }

    /***************************************
     * Actividades estrella de cuidado personal
     ****************************************/
    public int actividadesEstrellaCuidadoPersonal(){
        int estrella_cuidadoPersonal = 0;

        // Entries 35–41 come from the type 5 pass; onCreate adds this total to personal care.
        for(int estrellaCuidadoPersonal = 35; estrellaCuidadoPersonal < 42; estrellaCuidadoPersonal++){
            numAct.add(estrellaCuidadoPersonal,actSemanalesBD.numActividades.get(estrellaCuidadoPersonal));
            estrella_cuidadoPersonal = estrella_cuidadoPersonal + numAct.get(estrellaCuidadoPersonal);
        }
        return estrella_cuidadoPersonal;
    }

    /***************************************
     * Actividades estrella de hogar
     ****************************************/
    public int actividadesEstrellaCuidadoHogar() {
        int estrella_hogar = 0;

        // Entries 42–48 come from the type 6 pass; onCreate adds this total to home.
        for (int estrellaHogar = 42; estrellaHogar < 49; estrellaHogar++) {
            numAct.add(estrellaHogar,actSemanalesBD.numActividades.get(estrellaHogar));
            estrella_hogar = estrella_hogar + numAct.get(estrellaHogar);
        }
        return estrella_hogar;
    }

    /***************************************
     * Actividades estrella de ocio y entretenimiento
     ****************************************/
    public int actividadesEstrellaOcio() {
        int estrella_ocio = 0;

        // Entries 49–55 come from the type 7 pass; onCreate adds this total to leisure.
        for (int estrellaOcio = 49; estrellaOcio < 56; estrellaOcio++) {
            numAct.add(estrellaOcio,actSemanalesBD.numActividades.get(estrellaOcio));
            estrella_ocio = estrella_ocio + numAct.get(estrellaOcio);
        }
        return estrella_ocio;
    }

    /***************************************
     * Actividades estrella de formación habilidades sociales
     ****************************************/
    public int actividadesEstrellaFormacion() {
        int estrella_formacion = 0;

        // Entries 56–62 come from the type 8 pass, the last block; onCreate adds this total to
        // training.
        for (int estrellaFormacion = 56; estrellaFormacion < 63; estrellaFormacion++) {
            numAct.add(estrellaFormacion,actSemanalesBD.numActividades.get(estrellaFormacion));
            estrella_formacion = estrella_formacion + numAct.get(estrellaFormacion);
        }
        return estrella_formacion;
    }

}
