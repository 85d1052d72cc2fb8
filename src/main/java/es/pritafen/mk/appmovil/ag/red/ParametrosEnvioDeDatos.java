/*
 * Bundles the values sent with a device data request to the server. Instances can only be made
 * through the nested Builder, whose build() passes its seven collected values to the private
 * constructor. The geolocation is not part of the Builder: it stays null until setGeoLocalizacion
 * is called, which PeticionesRed does once a location has been obtained.
 */
package es.pritafen.mk.appmovil.ag.red;

import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;

import java.io.File;

public class ParametrosEnvioDeDatos {

    private String versionConfiguracion;
    private AutoGuardian autoGuardian;
    private boolean hisorial;
    private String matricula;
    private boolean isConGeolocalizacion;
    private String fechaOcurrencia;
    private File fichero;
    /**
     * Not set by the constructor, so it is null on every freshly built instance until
     * setGeoLocalizacion runs.
     */
    private Geolocalizacion gestorLocalizacion;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private ParametrosEnvioDeDatos(String versionConfiguracion, AutoGuardian autoGuardian, boolean hisorial, String matricula, boolean isConGeolocalizacion, String fechaOcurrencia, File fichero) {
        this.versionConfiguracion = versionConfiguracion;
        this.autoGuardian = autoGuardian;
        this.hisorial = hisorial;
        this.matricula = matricula;
        this.isConGeolocalizacion = isConGeolocalizacion;
        this.fechaOcurrencia = fechaOcurrencia;
        this.fichero = fichero;
    }

    public String getVersionConfiguracion() {
        return versionConfiguracion;
    }

    public AutoGuardian getAutoGuardian() {
        return autoGuardian;
    }

    public boolean isHisorial() {
        return hisorial;
    }

    public boolean isConGeolocalizacion() {
        return isConGeolocalizacion;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getFechaOcurrencia() {
        return fechaOcurrencia;
    }

    public File getFichero() {
        return fichero;
    }

    public Geolocalizacion getGeoLocalizacion() {
        return gestorLocalizacion;
    }

    /**
     * The only setter on the built object; it is called after building, when the location callback
     * arrives.
     */
    public void setGeoLocalizacion(Geolocalizacion gestorLocalizacion) {
        this.gestorLocalizacion = gestorLocalizacion;
    }

    /**
     * Nothing is validated. Values never set stay at Java defaults: false for the two flags and
     * null for the references.
     */
    public static class Builder {

        private String versionConfiguracion;
        private AutoGuardian autoGuardian;
        private boolean hisorial;
        private String matricula;
        private boolean isConGeolocalizacion;
        private String fechaOcurrencia;
        private File fichero;

        public Builder() {

        }

        public Builder setVersionConfiguracion(String versionConfiguracion) {
            this.versionConfiguracion = versionConfiguracion;
            return this;
        }

        public Builder setAutoGuardian(AutoGuardian autoGuardian) {
            this.autoGuardian = autoGuardian;
            return this;
        }

        public Builder setHisorial(boolean hisorial) {
            this.hisorial = hisorial;
            return this;
        }

        public Builder setMatricula(String matricula) {
            this.matricula = matricula;
            return this;
        }

        /**
         * Sets only the flag. PeticionesRed reads it to decide which GestorLocalizacion lookup to
         * start; the location itself comes later.
         */
        public Builder setGeolocalizacion(boolean isConGeolocalizacion) {
            this.isConGeolocalizacion = isConGeolocalizacion;
            return this;
        }

        public Builder setFechaOcurrencia(String fechaOcurrencia) {
            this.fechaOcurrencia = fechaOcurrencia;
            return this;
        }

        public Builder setFichero(File fichero) {
            this.fichero = fichero;
            return this;
        }

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public ParametrosEnvioDeDatos build() {
            return new ParametrosEnvioDeDatos(versionConfiguracion, autoGuardian, hisorial, matricula, isConGeolocalizacion, fechaOcurrencia, fichero);
        }

    }

}
