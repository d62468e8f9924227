/*
 * Holds one activity a patient registered for a day: user id, name, type, date, activity id, score
 * and time slot. It flattens these into an Android Parcel so they can travel between activities.
 * writeToParcel writes the seven fields in a fixed order (user id, name, type, date, activity id,
 * score, slot), and the Parcel constructor reads them back in that same order. Android calls
 * CREATOR to rebuild instances. Adding, removing or reordering a field in one of the two methods
 * but not the other shifts every later value on read.
 */
package com.valsato.cloudpatientmentalhelp;

import android.os.Parcel;
import android.os.Parcelable;

/**************************************************************************************************
 *  Nombre de la clase: ActividadesRegistro
 *  Actividad: Modelo de datos que almacena la información de las actividades que tiene un paciente
 *  registradas en su actividad diaria.
 *
 *  Implementa la interfaz Parcelable para que se puedan pasar entre activities.
 *
 */

public class ActividadesRegistro implements Parcelable {

    private String idUsuario;
    private String nombre;
    private int tipo;
    private String fecha;
    private String idActividad;
    private int puntuacion;
    private int franja_horaria;

    public ActividadesRegistro(String idusuario, String nombreAct, int tipo, String fecha, String idActividad, int puntuacion, int franja_horaria){
        this.idUsuario = idusuario;
        this.nombre = nombreAct;
        this.tipo = tipo;
        this.fecha = fecha;
        this.idActividad = idActividad;
        this.puntuacion = puntuacion;
        this.franja_horaria = franja_horaria;
    }

    /**
     * Reached through CREATOR.createFromParcel. Each read must match the type and position of the
     * write in writeToParcel; for example, the third value is an int (tipo), so swapping it with
     * fecha would make readInt consume string data.
     */
    public ActividadesRegistro(Parcel in) {
        this.idUsuario = in.readString();
        this.nombre = in.readString();
        this.tipo = in.readInt();
        this.fecha = in.readString();
        this.idActividad = in.readString();
        this.puntuacion = in.readInt();
        this.franja_horaria = in.readInt();
    }

    public void setIdUsuario(String idusuario) {
        this.idUsuario = idusuario;
    }

    public String getIdUsuario(){
        return this.idUsuario;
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

    public void setFecha(String fecha){
        this.fecha = fecha;
    }

    public String getFecha(){
        return this.fecha;
    }

    public void setIdActividad(String idActividad){
        this.idActividad = idActividad;
    }

    public String getidActividad(){
        return this.idActividad;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setPuntuacion(int puntuacion){
        this.puntuacion = puntuacion;
    }

    public int getPuntuacion(){
        return this.puntuacion;
    }

    public void setFranja_horaria(int franja_horaria){
        this.franja_horaria = franja_horaria;
    }

    public int getFranja_horaria(){
        return this.franja_horaria;
    }

    /**
     * Writes through the getters, so the values sent are whatever the setters last stored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getIdUsuario());
        dest.writeString(this.getNombre());
        dest.writeInt(this.getTipo());
        dest.writeString(this.getFecha());
        dest.writeString(this.getidActividad());
        dest.writeInt(this.getPuntuacion());
        dest.writeInt(this.getFranja_horaria());
    }

    // Creador requerido por Parcelable
    public static final Parcelable.Creator<ActividadesRegistro> CREATOR = new Parcelable.Creator<ActividadesRegistro>() {

        // Delegates to the Parcel constructor, which must read the values in the order written
        // below.
        @Override
        public ActividadesRegistro createFromParcel(Parcel in) {
            return new ActividadesRegistro(in);
        }

        // Allocates an array of the requested size for Parcel to fill; every slot starts as null.
        @Override
        public ActividadesRegistro[] newArray(int size) {
            return new ActividadesRegistro[size];
        }
    };
}
