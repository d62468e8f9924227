/*
 * Feeds a ListView with one row per medication dose from a list of DatosTomas, showing its time,
 * drug name and a checkbox. getView inflates fila_mis_tomas only when the list offers no recycled
 * row, caching the views in a ViewHolder kept as the row tag. It then fills the row and sets each
 * item's checked flag and background from getTomado(): 1 means checked and green, anything else
 * unchecked and transparent. setCheck flips an item's flag and asks the list to redraw. The
 * adapter holds the caller's list itself, so changes to it show after notifyDataSetChanged.
 */
package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**************************************************************************************************
 *  Nombre de la clase: AdaptadorListarTomas
 *  Actividad: Clase que gestiona lo que se muestra en la lista de fármacos que se toman en el día
 *
 *  Clases implementadas:
 *  - Clase ViewHolder estática.
 *
 */

public class AdaptadorListarTomas extends BaseAdapter {
    private static final String TAG = "AdaptadorListarTomas";
    private ArrayList<DatosTomas> data;
    private LayoutInflater inflater = null;

    /**
     * Keeps the caller's list reference, so adapter and caller share the same DatosTomas objects.
     * d must not be null, because getCount calls size on it.
     */
    public AdaptadorListarTomas(Context c, ArrayList<DatosTomas> d) {
        Log.v(TAG, "Construyendo AdaptadorListarTomas");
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
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row runs findViewById; a recycled row takes its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fila_mis_tomas, null);
            holder = new ViewHolder();
            holder.horaToma = convertView.findViewById(R.id.horaToma);
            holder.nombreFar = convertView.findViewById(R.id.nombreFarmaToma);
            holder.checkToma = convertView.findViewById(R.id.estadoTomas);
            DatosTomas d = data.get(position);

            if (d.getTomado()==1){
                d.setChecked(true);
                convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
            }
            else{
                d.setChecked(false);
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.horaToma.setText(data.get(position).getHoraToma());
        holder.nombreFar.setText(data.get(position).getnombreFarmaco());
        // Shows the checked flag as it stands before it is recomputed from getTomado just below.
        holder.checkToma.setChecked(data.get(position).getChecked());

        final DatosTomas d = data.get(position);
        // Recomputes checked from getTomado on every bind. For example, an item with getTomado()
        // equal to 1 becomes checked with a green background, whatever setCheck last set.
        if (d.getTomado() == 1){
            d.setChecked(true);
            convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
        } else{
            d.setChecked(false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Si el check del ítem está seleccionado, se pinta el fondo en verde
        if (data.get(position).getChecked() ) {
            convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Inverts the model flag, for example true to false. notifyDataSetChanged then makes the list
     * call getView again for the visible rows.
     */
    public void setCheck(int position) {
        //invertimos el estado en el modelo
        DatosTomas d = data.get(position);
        d.setChecked(!d.getChecked());
        //notificamos al adaptador que el modelo ha cambiado
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views so a reused row needs no fresh layout search.
     */
    static class ViewHolder {
        TextView diaToma;
        TextView horaToma;
        TextView nombreFar;
        CheckBox checkToma;

    }
}
