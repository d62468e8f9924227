package com.valsato.cloudpatientmentalhelp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**************************************************************************************************
 *  Nombre de la clase: AdaptadorListarFarmacos
 *  Actividad: Clase que gestiona lo que se muestra en la lista de fármacos del paciente
 *
 *  Clases implementadas:
 *  - Clase ViewHolder estática.
 *
 */

public class AdaptadorListarFarmacos extends BaseAdapter {
    /**
     * Held by reference, not copied: setCheck changes the caller's items, and the list shows the
     * change after notifyDataSetChanged.
     */
    private ArrayList<MedicamentoResumen> data;
    private LayoutInflater inflater = null;

    public AdaptadorListarFarmacos(Context c, ArrayList<MedicamentoResumen> d) {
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
        // The row position doubles as the id, so an id belongs to a place in the list, not to a
        // drug.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a row is inflated and its ViewHolder stored in the tag only when none
        // is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fila_medicamentos, null);
            holder = new ViewHolder();
            holder.nombreFar = convertView.findViewById(R.id.nombreFar);
            holder.infoFarma = convertView.findViewById(R.id.infoFarma);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nombreFar.setText(data.get(position).getNombre());
        holder.infoFarma.setText(data.get(position).getDosis());

        // El fármaco seleccionado se pinta con fondo verde
        if (data.get(position).getEstado()) {
            convertView.setBackgroundColor(Color.parseColor("#DFF5EC"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * Flips the selection of the item at position; an out-of-range position throws from
     * ArrayList.get.
     */
    public void setCheck(int position) {
        //invertimos el estado en el modelo
        MedicamentoResumen d = data.get(position);
        d.setEstado(!d.getEstado());
        //notificamos al adaptador que el modelo ha cambiado
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView nombreFar;
        TextView infoFarma;
    }
}
