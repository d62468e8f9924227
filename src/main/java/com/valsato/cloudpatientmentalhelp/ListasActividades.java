package com.valsato.cloudpatientmentalhelp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Esta clase sirve para definir una actividad de una lista de actividades.
 */
public class ListasActividades implements Parcelable {
	 
	    private String actividad;
	    private boolean estado;
	    
	    /**
	     * Constructor.
	     * @param Actividad son los datos de la actividad concreta a definir de la lista.
	     * @param Estado determina si la actividad está marcada en la lista o no.
	     */
	    public ListasActividades(String Actividad, boolean Estado) {
	    	super();
	        actividad = Actividad;
	        estado = Estado;
	    }
	    
	    /**
	     * Constructor.
	     * @param in contiene los datos de entrada de la actividad.
	     */
	    public ListasActividades(Parcel in) {
	        actividad = in.readString();
	        // Reads the fields in the same order that writeToParcel writes them; any new field
	        // must go in the same position in both.
	        estado = in.readInt() == 1; //0 for false, 1 for true 
	    }

		/**
		 * Define el contenido de la actividad a definir.
		 * @param Actividad determina el contenido de la actividad a definir.
		 */
		public void setActividad(String Actividad) {
			actividad = Actividad;
		}
		
		/**
		 * Obtiene el contenido de la actividad definida.
		 * @return Devuelve el contenido de la actividad definida.
		 */
		public String getActividad() {
			return actividad;
		}

		/**
		 * Define el estado de la actividad en la lista.
		 * @param value valor que determina si la actividad está marcada en la lista o no.
		 */
		public void setChecked(boolean value) {
			estado = value;
		}

		/**
		 * Obtiene el estado de la actividad definida en la lista.
		 * @return true si la actividad está marcada o false si no lo está.
		 */
		public boolean getChecked() {
			return estado;
		}

		/**
		 * Método de la interfaz Parcelable; no hay contenidos especiales.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Método de la interfaz Parcelable que escribe los datos de la actividad en el parcelado.
		 * @param dest es el parcelado de destino.
		 * @param flags indicadores de escritura.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
	        dest.writeString(getActividad());
	        // The boolean is stored as an int, with 1 for true and 0 for false, because the
	        // constructor compares against 1.
	        dest.writeInt(getChecked() ? 1 : 0);
		}

		/**
		 * Propiedad CREATOR que permite reconstruir los objetos a partir de los parcelados.
		 */
		public static final Parcelable.Creator<ListasActividades> CREATOR = new Parcelable.Creator<ListasActividades>() {
	        public ListasActividades createFromParcel(Parcel in) {
	            // Delegates to the constructor from Parcel, which consumes the fields in write
	            // order.
	            return new ListasActividades(in);
	        }

	        public ListasActividades[] newArray(int size) {
	            return new ListasActividades[size];
	        }
	    };

}
