/*
 * Models an activity the patient selected, adding a sync state, a checked flag and a time slot to
 * the id, name, type, score, user and date fields. It implements Parcelable so instances can be
 * passed between activities: writeToParcel and the Parcel constructor handle the nine fields in
 * the same order, and CREATOR rebuilds objects on the receiving side. The list adapter in this
 * package reads sincronizada to decide the checked flag and the background colour, and setEstado
 * stores the checked state.
 */
package com.valsato.cloudpatientmentalhelp;

import android.os.Parcel;
import android.os.Parcelable;

/**************************************************************************************************
 *  Nombre de la clase: ActividadesSeleccionadas
 *  Actividad: Modelo de datos para las actividades seleccionadas por el paciente.
 *  Implementa la interfaz Parcelable para que se puedan pasar entre activities.
 *
 */

public class ActividadesSeleccionadas implements Parcelable {
    private String idActividad;
    private String nombre;
    private int tipo;
    private int puntuacion;
    private String idUsuario;
    /**
     * AdaptadorListarActividades treats 1 and 2 as checked and paints rows with 2 in green; 0
     * leaves the row unchecked.
     */
    private int sincronizada;   // Estado de sincronización (0, 1 ó 2)
    private String fecha;
    private boolean estado;    // Si la actividad está marcada
    private  int franja_horaria;

    public ActividadesSeleccionadas(String idactividad, String nombreAct, int tipo, int puntos, String idusuario, int sincronizar, String fechaRegistrada, boolean checked, int franja_horaria){
        this.idActividad = idactividad;
        this.nombre = nombreAct;
        this.tipo = tipo;
        this.puntuacion = puntos;
        this.idUsuario = idusuario;
        this.sincronizada = sincronizar;
        this.fecha = fechaRegistrada;
        this.estado = checked;
        this.franja_horaria = franja_horaria;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, type, score, user, sync, date,
     * checked, slot; any mismatch shifts every following value.
     */
    public ActividadesSeleccionadas(Parcel in) {
        this.idActividad = in.readString();
        this.nombre = in.readString();
        this.tipo = in.readInt();
        this.puntuacion = in.readInt();
        this.idUsuario = in.readString();
        this.sincronizada = in.readInt();
        this.fecha = in.readString();
        // Booleans travel as ints, so only the exact 1 written for true decodes as checked; 0 or
        // any other value gives false.
        this.estado = in.readInt()==1;
        this.franja_horaria = in.readInt();
    }

    public void setIdActividad(String idactividad) {
        this.idActividad = idactividad;
    }

    public String getIdActividad(){
        return this.idActividad;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre(){
        return this.nombre;
    }

    public void setTipo(int tipo){
        this.tipo = tipo;
    }

    public int getTipo(){
        return this.tipo;
    }

    public void setPuntuacion(int puntos){
        this.puntuacion = puntos;
    }

    public int getPuntuacion(){
        return this.puntuacion;
    }

    public void setIdUsuario(String idusuario){
        this.idUsuario = idusuario;
    }

    public String getIdUsuario(){
        return this.idUsuario;
    }

    /**
     * No range check is made here, so values other than 0, 1 or 2 are stored as given.
     */
    public void setSincronizada(int sincronizar){
        this.sincronizada = sincronizar;
    }

    public int getSincronizada(){
        return this.sincronizada;
    }

    public void setFecha(String fechaRegistrada){
        this.fecha = fechaRegistrada;
    }

    public String getFecha(){
        return this.fecha;
    }

    /**
     * The list adapter calls this both when binding a row from the sync state and when toggling
     * through its setCheck.
     */
    public void setEstado(boolean value){
        this.estado = value;
    }

    public boolean getEstado(){
        return this.estado;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFranja_horaria(int franja_horaria){
        this.franja_horaria = franja_horaria;
    }

    public int getFranja_horaria(){
        return this.franja_horaria;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getIdActividad());
        dest.writeString(this.getNombre());
        dest.writeInt(this.getTipo());
        dest.writeInt(this.getPuntuacion());
        dest.writeString(this.getIdUsuario());
        dest.writeInt(this.getSincronizada());
        dest.writeString(this.getFecha());
        // Encodes the checked flag as 1 or 0 to match the comparison in the Parcel constructor.
        dest.writeInt(this.getEstado() ? 1:0);
        dest.writeInt(this.getFranja_horaria());
    }

    // Creador requerido por Parcelable
    public static final Parcelable.Creator<ActividadesSeleccionadas> CREATOR = new Parcelable.Creator<ActividadesSeleccionadas>() {

        @Override
        public ActividadesSeleccionadas createFromParcel(Parcel in) {
            return new ActividadesSeleccionadas(in);
        }

        // Allocates an array of the requested size for Parcel to fill; every slot starts as null.
        @Override
        public ActividadesSeleccionadas[] newArray(int size) {
            return new ActividadesSeleccionadas[size];
        }
    };
}
