/*
 * Holds one service of a provider, an order number and a description, read from JSON through the
 * annotated fields and carried between Android components as a Parcelable.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Servicio implements Parcelable {

	@JsonProperty("numOrden")
	private String numOrden;

	@JsonProperty("descripcion")
	private String descripcion;

	public static final Parcelable.Creator<Servicio> CREATOR = new Parcelable.Creator<Servicio>() {
		@Override
		public Servicio createFromParcel(Parcel source) {
			return new Servicio(source);
		}

		@Override
		public Servicio[] newArray(int size) {
			return new Servicio[size];
		}
	};

	public Servicio() {
	}

	/**
	 * Reads the two strings in the order writeToParcel writes them, so the two methods must change
	 * together.
	 */
	protected Servicio(Parcel in) {
		this.numOrden = in.readString();
		this.descripcion = in.readString();
	}

	public String getNumOrden() {
		return numOrden;
	}

	public void setNumOrden(String numOrden) {
		this.numOrden = numOrden;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.numOrden);
		dest.writeString(this.descripcion);
	}

}
