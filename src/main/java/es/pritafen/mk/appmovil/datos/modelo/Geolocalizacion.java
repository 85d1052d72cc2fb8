/*
 * Holds a latitude and longitude with an optional search radius and moves it both through JSON and
 * through Android Parcels. Because getter detection is off, serialization reads the radio field
 * itself, so a missing radius is left out instead of being written as getRadio's 0. The Parcel
 * constructor reads in the same order writeToParcel writes: lat, lng, then the radius as a
 * nullable value.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A position (lat, lng) as the server sends and receives it; a search around it also carries a
 * radio. JSON goes through the fields only: {lat, lng} and radio when there is one.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Geolocalizacion implements Parcelable {

    /**
     * Required by the Parcelable contract; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Geolocalizacion> CREATOR = new Creator<Geolocalizacion>() {
        @Override
        public Geolocalizacion createFromParcel(Parcel in) {
            return new Geolocalizacion(in);
        }

        @Override
        public Geolocalizacion[] newArray(int size) {
            return new Geolocalizacion[size];
        }
    };

    private double lat;
    private double lng;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double radio;

    public Geolocalizacion() {
    }

    public Geolocalizacion(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The boxed lat and lng are unboxed by the two-double constructor, so a null lat or lng throws
     * NullPointerException; a null radio is allowed.
     */
    public Geolocalizacion(Double lat, Double lng, Double radio) {
        this(lat, lng);
        this.radio = radio;
    }

    private Geolocalizacion(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        // readValue pairs with writeValue below, which also records null, so an absent radius
        // comes back as null, not 0.
        radio = (Double) in.readValue(Double.class.getClassLoader());
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * 0 when there is no radio.
     */
    public double getRadio() {
        // A position built with only lat and lng reports 0 here, the same as an explicit radio of
        // 0.0; this getter cannot tell the two cases apart.
        return radio != null ? radio : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: lat, lng, radio. Changing one side alone
        // mixes up the values.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeValue(radio);
    }
}
