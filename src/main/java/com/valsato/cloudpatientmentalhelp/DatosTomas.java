/*
 * Holds one medication dose entry (drug name, time, dose id, taken flag, date and a checked state)
 * and lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the six fields in the same order, so any change to one needs the same
 * change in the other.
 */
package com.valsato.cloudpatientmentalhelp;

import android.os.Parcel;
import android.os.Parcelable;

public class DatosTomas implements Parcelable{
	
	private String nombreFarmaco;
	private String hora;
	private String idToma;
	private int tomado;
	private String fecha;
	/**
	 * Checked state, kept apart from tomado; it travels through the parcel as an int, 1 for true
	 * and 0 for false.
	 */
	private boolean estado;

	public DatosTomas(String nombreFarmaco, String hora, String idToma, int tomado,
					  String fecha, boolean checked) {
		super();
		this.nombreFarmaco = nombreFarmaco;
		this.hora=hora;
		this.idToma=idToma;
		this.tomado=tomado;
		this.fecha =fecha;
		this.estado = checked;
	}

	/**
	 * A mismatch with writeToParcel's order would shift every later value, for example reading a
	 * string where an int was written.
	 */
	public DatosTomas(Parcel in )
	{
		nombreFarmaco =in.readString();
		hora=in.readString();
		idToma=in.readString();
		tomado=in.readInt();
		fecha=in.readString();
		// Any int other than 1 becomes false.
		estado=(in.readInt()==1 );

	}

	public void setnombreFarmaco(String nombreFarmaco){
		this.nombreFarmaco = nombreFarmaco;
	}

	public String getnombreFarmaco(){
		return this.nombreFarmaco;
	}
	
	public void setHoraToma(String hora){
		this.hora = hora;
	
	}
	
	public String getHoraToma(){
		return this.hora;
	}
	
	public void setIdToma(String idToma){
		this.idToma = idToma;
	}
	
	public String getIdToma(){
		return this.idToma;
	}
	
	public void setTomado(int tomado){
		this.tomado = tomado;
	
	}
	
	public int getTomado(){
		return this.tomado;
	}
	
	public void setFechaToma(String fecha){
		this.fecha = fecha;
	}
	
	public String getFechaToma(){
		return this.fecha;
	}

	public void setChecked(boolean value) {this.estado = value;}

	public boolean getChecked() {return this.estado;}

	@Override
	public int describeContents() {
		return 0;
	}
	
	// Mismo orden que el constructor DatosTomas(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getnombreFarmaco());
		dest.writeString(this.getHoraToma());
		dest.writeString(this.getIdToma());
		dest.writeInt(this.getTomado());
		dest.writeString(this.getFechaToma());
		dest.writeInt(this.getChecked() ? 1:0);
	}
	
	
	 /**
	  * Android looks up this static field by the name CREATOR to rebuild single instances and
	  * arrays from a Parcel.
	  */
	 public static final Parcelable.Creator<DatosTomas>
	 CREATOR = new Parcelable.Creator<DatosTomas>()
	 {
	 
		@Override
		public DatosTomas createFromParcel(Parcel in) {
			return new DatosTomas(in);
		}
	 
		@Override
		public DatosTomas[] newArray(int size) {
			return new DatosTomas[size];
		}
	 
	 };
	 


}
