package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**************************************************************************************************
 *  Nombre de la clase: AdaptadorListarActividades
 *  Actividad: Clase que gestiona lo que se muestra en la lista de Actividades seleccionadas del paciente
 *             que se está mostrando representado con check's.
 *
 *  Clases implementadas:
 *  - Clase ViewHolder estática.
 *
 */

public class AdaptadorListarActividades extends BaseAdapter {
    private static final String TAG = "AdaptadorListas";
    private ArrayList<ActividadesSeleccionadas> data;
    private LayoutInflater inflater = null;
    /**
     * Not read or written in the code shown; callers may use it to collect selected activities.
     */
    protected ArrayList<String> actividadesSel = new ArrayList<>();

    public AdaptadorListarActividades(Context c, ArrayList<ActividadesSeleccionadas> d) {
        Log.v(TAG, "Construyendo AdaptadorListarActividades");
        data = d;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /* getViewTypeCount:
     * Devuelve el número de tipos de vista (views) que producirá el Adapter.
     * La lista es homogénea (un tipo de vista).
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /* getItemViewType:
     * Devuelve el tipo de view (asociado a la posición en el Adapter)
     * que saldrá en la lista.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /* Fuerza al adaptador a actualizar la vista con los datos */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * obtenerFecha()
     * Objetivo: Consigue la Fecha actual del sistema con el formato dd/MM/yyyy.
     *
     * Utiliza la clase SimpleDateFormat().
     */

    public String obtenerFecha(){

        // The numeric pattern dd/MM/yyyy gives the same digits in any locale, e.g. 05/03/2024.
        SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
        Date fechaDate = new Date();
        String fecha = formateador.format(fechaDate);

        return fecha;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // New rows are inflated only when no recycled view is offered; the sincronizada check here
        // runs once per inflated view, and later rows rely on the block further down.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fila_listar_actividades, null);
            holder = new ViewHolder();

            holder.imagenActividad = convertView.findViewById(R.id.imagenTipoActividad);
            holder.actividad = convertView.findViewById(R.id.textViewActividad);
            holder.cb = convertView.findViewById(R.id.estadoActividades);
            ActividadesSeleccionadas d = data.get(position);

            if (d.getSincronizada()==1){
                d.setEstado(true);
            }
            else if (d.getSincronizada()==2){
                d.setEstado(true);
                convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
            }
            else {
                d.setEstado(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.actividad.setText(data.get(position).getNombre());
        // The checkbox mirrors the model's estado, so recycled views never keep a previous row's
        // check.
        holder.cb.setChecked(data.get(position).getEstado());

        // Pintamos el tipo de la actividad
        // CUIDADO PERSONAL COLOR ROSA
        if (data.get(position).getTipo()==0){
            holder.imagenActividad.setImageResource(R.drawable.logo_cuidado_azul);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#f08080")); //lightcoral
        }

        //CUIDADO DEL HOGAR COLOR VERDE
        if (data.get(position).getTipo()==1){
            holder.imagenActividad.setImageResource(R.drawable.logo_cuidado_hogar);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#8fbc8f")); //darkseagreen
        }

        //OCIO COLOR LILA
        if (data.get(position).getTipo()==2){
            holder.imagenActividad.setImageResource(R.drawable.logo_ocio);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#dda0dd")); //plum
        }

        //FORMACIÓN COLOR MARRÓN
        if (data.get(position).getTipo()==3){
            holder.imagenActividad.setImageResource(R.drawable.logo_formacion);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#deb887")); //burlywood
        }

        //SPECIAL STAR COLOR AZUL
        if (data.get(position).getTipo()==4){
            holder.imagenActividad.setImageResource(R.drawable.logo_specialstar);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#b0e0e6")); //powderblue
        }

        //NORMAL STAR COLOR AMARILLO
        if (data.get(position).getTipo()==5 || data.get(position).getTipo()==6
                || data.get(position).getTipo()==7 || data.get(position).getTipo()==8){
            holder.imagenActividad.setImageResource(R.drawable.logo_estrella);
            holder.imagenActividad.setBackgroundColor(Color.parseColor("#f0e68c")); //khaki
        }


        final ActividadesSeleccionadas d = data.get(position);

        // Recomputes estado and background on every draw because recycled views come with the last
        // row's colour; rows with sincronizada 0 keep their estado, so setCheck toggles only
        // affect them.
        if (d.getSincronizada() == 2){
            d.setEstado(true);
            // Calling notifyDataSetChanged while drawing asks the list to redraw again, so every
            // draw schedules another.
            notifyDataSetChanged();
            convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
        }
        else if (d.getSincronizada() == 1){
            d.setEstado(true);
            notifyDataSetChanged();
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            notifyDataSetChanged();
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Las actividades con sincronización 2 se pintan con fondo verde
        if (data.get(position).getEstado() && data.get(position).getSincronizada() == 2) {
            convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));

        } else {
            if (data.get(position).getSincronizada() == 2){
                notifyDataSetChanged();
                convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
            }
            else {
                convertView.setBackgroundColor(Color.TRANSPARENT); // fondo color transparente
            }
        }

        return convertView;
    }

    /**
     * Flips estado and redraws; for rows with sincronizada 1 or 2 the next draw sets it back to
     * true.
     */
    public void setCheck(int position) {
        //invertimos el estado en el modelo
        ActividadesSeleccionadas d = data.get(position);
        d.setEstado(!d.getEstado());
        //notificamos al adaptador que el modelo ha cambiado
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView actividad;
        CheckBox cb;
        ImageView imagenActividad;
    }
}
