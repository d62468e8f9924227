/*
 * Holds one drug's name, dose, start date, duration and a checked state, and can travel between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same order:
 * the strings first, then the duration, then the state as 1 or 0.
 */
package com.valsato.cloudpatientmentalhelp;

import android.os.Parcel;
import android.os.Parcelable;

/* Clase modelo con los datos del medicamento
 */

public class MedicamentoResumen implements Parcelable {
	
	public String nombre;
	public String dosis;
	public String fechaInicio;
	public int duracion;
	/**
	 * Selection flag, stored in the parcel as an int.
	 */
	private boolean estado;

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MedicamentoResumen> CREATOR = new Parcelable.Creator<MedicamentoResumen>() {
	     public MedicamentoResumen createFromParcel(Parcel in) {
	         return new MedicamentoResumen(in); 
	     }
	     public MedicamentoResumen[] newArray(int size) {
	         return new MedicamentoResumen[size];
	     }	
	 };
	
	public MedicamentoResumen(String nombre,String dosis, String fechaInicio, int duracion, boolean checked) {
		super();
		this.nombre=nombre;
		this.dosis= dosis;
		this.fechaInicio=fechaInicio;
		this.duracion=duracion;
		this.estado=checked;
	 }

	 /**
	  * Reads in the exact order writeToParcel wrote. Adding a field means changing both methods
	  * together, or values shift into the wrong fields.
	  */
	 public MedicamentoResumen(Parcel in) {
		 this.nombre=in.readString();
		 this.dosis=in.readString();
		 this.fechaInicio=in.readString();
		 this.duracion=in.readInt();
		 // Any value other than 1 reads as false.
		 this.estado=in.readInt()==1?true:false;
	 }	
	 
	public void setNombre(String nombre) {
		this.nombre=nombre;
	}
	
	public String getNombre() {
		return this.nombre;
	}
	
	public void setDosis(String dosis){
		this.dosis=dosis;
	}
	
	public String getDosis(){
		return this.dosis;
	}
	
	public void setFechaInicio(String fechaInicio){
		this.fechaInicio=fechaInicio;
	}
	
	public String getFechaInicio(){
		return this.fechaInicio;
	}
	
	public void setDuracion(int duracion){
		this.duracion=duracion;
	}
	
	public int getDuracion(){
		return this.duracion;
	}
	
	public void setEstado(boolean value){			
		this.estado=value;
	}
	
	public boolean getEstado(){			
		return this.estado;
	}

	@Override
	public int describeContents() { 
		// No file descriptors are written, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
		dest.writeString(this.getNombre());
		dest.writeString(this.getDosis());
		dest.writeString(this.getFechaInicio());
		dest.writeInt(this.getDuracion());
		dest.writeInt(this.getEstado() ? 1 : 0);
		
	}	
}
