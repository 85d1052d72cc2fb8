/*
 * A list entry holding a title, an order number and optional extra text. It is passed between
 * Android components as a Parcelable and acts as a Jerarquia node that never has subtypes.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.Jerarquia;

import java.util.Collections;
import java.util.List;

/**
 * Tipos para listas polimórficas.
 */
public class ObjetoListaSimple implements Parcelable, Jerarquia<ObjetoListaSimple>
{
    private String titulo;
    private int orden;
    private String extraInfo;

    /**
     * Reads titulo, orden and extraInfo in the same order writeToParcel writes them; both sides
     * must change together or the values are misassigned.
     */
    protected ObjetoListaSimple (Parcel in)
    {
        titulo = in.readString ();
        orden = in.readInt ();
        extraInfo = in.readString ();
    }

    public static final Creator<ObjetoListaSimple> CREATOR = new Creator<ObjetoListaSimple> ()
    {
        @Override
        public ObjetoListaSimple createFromParcel (Parcel in)
        {
            return new ObjetoListaSimple (in);
        }

        @Override
        public ObjetoListaSimple[] newArray (int size)
        {
            return new ObjetoListaSimple[size];
        }
    };

    public ObjetoListaSimple (String titulo, int orden, String extraInfo)
    {
        this.extraInfo = extraInfo;
        this.orden = orden;
        this.titulo = titulo;
    }

    public String getExtraInfo ()
    {
        return extraInfo;
    }

    public void setExtraInfo (String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public String getTitulo ()
    {
        return titulo;
    }

    public void setTitulo (String titulo)
    {
        this.titulo = titulo;
    }

    public void setOrden (int orden)
    {
        this.orden = orden;
    }

    /**
     * Always returns an empty list, so this type is a leaf in any hierarchy; Collections.emptyList
     * cannot be modified, so callers cannot add subtypes to it.
     */
    @Override
    public List<ObjetoListaSimple> getSubtipos ()
    {
        return Collections.emptyList ();
    }

    /**
     * This is the value set by the constructor or setOrden, exposed through the Jerarquia
     * interface.
     */
    @Override
    public int getOrden ()
    {
        return orden;
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeString (titulo);
        dest.writeInt (orden);
        dest.writeString (extraInfo);
    }
}
