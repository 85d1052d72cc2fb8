/*
 * Holds verification data read from JSON: the policy number, the risk unit taken from numUR and
 * the vehicle category. It also holds nif and matricula, which Jackson ignores and callers fill in
 * after the request. Instances travel between Android components as a Parcelable. writeToParcel
 * and the private Parcel constructor must handle the same five fields in the same order, and the
 * category is stored as its enum ordinal, or -1 when it is null.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;

public class DatosVerificacion implements Parcelable {

    private String numPoliza;

    @JsonProperty("numUR")
    private int unidadRiesgo;

    private CategoriaVehiculo categoriaVehiculo;

    // Esto no viene en la respuesta, lo completo cuando hago la petición.
    @JsonIgnore
    private String nif;

    @JsonIgnore
    private String matricula;

    /**
     * This no-argument constructor lets Jackson and the static factory build instances; its
     * package-private access keeps other packages from calling it.
     */
    DatosVerificacion() {}

    /**
     * Assigns fixed placeholder values to a new instance, but the method always throws
     * UnsupportedOperationException, so it never returns that instance.
     */
    public static DatosVerificacion fakeCuandoFallanLosServicios() {
        DatosVerificacion retorno = new DatosVerificacion();
        retorno.nif = "666";
        retorno.matricula = "666";
        retorno.unidadRiesgo = 1;
        retorno.categoriaVehiculo = CategoriaVehiculo.Motocicletas;
        retorno.numPoliza = "666";

        throw new UnsupportedOperationException("Sólo en debug, y si habilitado");
    }

    public String getNumPoliza() {
        return numPoliza;
    }

    public int getUnidadRiesgo() {
        return unidadRiesgo;
    }

    public CategoriaVehiculo getCategoriaVehiculo() {
        return categoriaVehiculo;
    }

    public String getNif() {
        return nif;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(numPoliza);
        parcel.writeInt(unidadRiesgo);
        // A null category is written as -1 so the reader can tell it apart from ordinal 0.
        // Motocicletas, for example, is written as its ordinal, and the reader maps that index
        // back through values().
        parcel.writeInt(categoriaVehiculo != null? categoriaVehiculo.ordinal(): -1);
        parcel.writeString(nif);
        parcel.writeString(matricula);
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel; it delegates to the private
     * constructor, which reads the fields in the order writeToParcel wrote them.
     */
    public static Parcelable.Creator<DatosVerificacion> CREATOR = new Parcelable.Creator<DatosVerificacion>() {

        @Override
        public DatosVerificacion createFromParcel(Parcel parcel) {
            return new DatosVerificacion(parcel);
        }

        @Override
        public DatosVerificacion[] newArray(int size) {
            return new DatosVerificacion[size];
        }
    };

    private DatosVerificacion(Parcel parcel) {
        numPoliza = parcel.readString();
        unidadRiesgo = parcel.readInt();

        // Any negative value leaves categoriaVehiculo null, which mirrors the -1 written for a
        // null category.
        int catv = parcel.readInt();
        if (catv >=0 ) {
            categoriaVehiculo = CategoriaVehiculo.values()[catv];
        }

        nif = parcel.readString();
        matricula = parcel.readString();
    }
}
