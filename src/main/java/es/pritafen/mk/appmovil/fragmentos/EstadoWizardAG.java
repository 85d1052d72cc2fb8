/*
 * Holds the values a wizard carries from step to step: whether conditions were accepted, a
 * communication hash, contact name and phone, NIF, plate and a vehicle id. It implements
 * Parcelable so the whole state can travel in a Bundle or Intent. The Android framework rebuilds
 * it through CREATOR, which calls the protected Parcel constructor. Any field added here must also
 * be added, in the same position, to writeToParcel and to that constructor.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Parcel;
import android.os.Parcelable;

public class EstadoWizardAG implements Parcelable{

    // Estados que arrastramomos a lo largo de todo el wizard
    private boolean condicionesAceptadas = false;
    /**
     * Every string starts null and id_vehiculo starts at 0 until a step sets it, so readers must
     * allow for unset values.
     */
    private String hashComunicacion = null;
    private String nombreContacto = null;
    private String telefonoContacto = null;
    private String nif = null;
    private String matricula = null;
    private long id_vehiculo = 0;

    public EstadoWizardAG() {
    }

    public boolean isCondicionesAceptadas() {
        return condicionesAceptadas;
    }

    public void setCondicionesAceptadas(boolean condicionesAceptadas) {
        this.condicionesAceptadas = condicionesAceptadas;
    }

    public String getHashComunicacion() {
        return hashComunicacion;
    }

    public void setHashComunicacion(String hashComunicacion) {
        this.hashComunicacion = hashComunicacion;
    }

    public String getNombreContacto() {
        return nombreContacto;
    }

    public void setNombreContacto(String nombreContacto) {
        this.nombreContacto = nombreContacto;
    }

    public String getTelefonoContacto() {
        return telefonoContacto;
    }

    public void setTelefonoContacto(String telefonoContacto) {
        this.telefonoContacto = telefonoContacto;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public long getId_vehiculo() {
        return id_vehiculo;
    }

    public void setId_vehiculo(long id_vehiculo) {
        this.id_vehiculo = id_vehiculo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is hashComunicacion, nif, nombreContacto, telefonoContacto, matricula,
        // then id_vehiculo. A Parcel has no field names, so the constructor must consume these six
        // values in exactly this sequence.
        dest.writeString(hashComunicacion);
        dest.writeString(nif);
        dest.writeString(nombreContacto);
        dest.writeString(telefonoContacto);
        dest.writeString(matricula);
        dest.writeLong(id_vehiculo);
        if(condicionesAceptadas)
            dest.writeInt(1);
        else
            dest.writeInt(0);
    }

    /**
     * Used by the framework to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<EstadoWizardAG> CREATOR = new Creator<EstadoWizardAG>() {
        @Override
        public EstadoWizardAG createFromParcel(Parcel in) {
            return new EstadoWizardAG(in);
        }

        @Override
        public EstadoWizardAG[] newArray(int size) {
            return new EstadoWizardAG[size];
        }
    };

    /**
     * Reading is positional: swapping any two reads here puts values into the wrong fields without
     * raising an error.
     */
    protected EstadoWizardAG(Parcel in) {
        hashComunicacion = in.readString();
        nif = in.readString();
        nombreContacto = in.readString();
        telefonoContacto = in.readString();
        matricula = in.readString();
        id_vehiculo = in.readLong();
        condicionesAceptadas = in.readByte() != 0;
    }
}
