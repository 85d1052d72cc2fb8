/*
 * Deserializes a list of notifications from the "resultado.respuesta" path of the JSON. It turns
 * each entry's date strings into DateTime values and reads its free-form name/value attribute list
 * as typed answers. The outer getter and the container getter both call compruebaError before
 * reading, and error testing passes the container to raiseDesdePadre. Each notification parses its
 * dates on every access with one shared formatter. It looks up attributes by case-insensitive name
 * for the platform filter, the app version and the three-valued feature flags.
 */
package es.pritafen.mk.appmovil.datos.api.respuesta;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.pritafen.mk.appmovil.datos.modelo.util.DateTimePersister;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RespuestaNotificaciones extends RespuestaBase {

    @JsonProperty("resultado")
    private Contenedor contenedor;

    public List<NotificacionInterno> getNotificaciones() {
        compruebaError();
        return contenedor.getNotificaciones();
    }

    @Override
    public boolean raiseAndTestError() {
        return raiseDesdePadre(this, contenedor);
    }

    public static class Contenedor extends RespuestaBase {

        // "respuesta":[]
        @JsonProperty("respuesta")
        private List<NotificacionInterno> notificaciones;

        public List<NotificacionInterno> getNotificaciones() {
            compruebaError();
            // A missing "respuesta" array yields an empty list, so callers can iterate without a
            // null check.
            return notificaciones == null ? Collections.<NotificacionInterno>emptyList() : notificaciones;
        }
    }

    public static class NotificacionInterno {

        /**
         * Shared by every instance. The pattern is day-month-year, a literal T, then the time with
         * milliseconds, read in the default time zone that was set when the class loaded.
         */
        private static final DateFormat DATE_FORMAT_NOTI = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss.SSS");

        @JsonProperty("atributos")
        private List<AtributoInterno> atributos;
        @JsonProperty("mensaje")
        private String mensaje;
        @JsonProperty("id")
        private int id;
        @JsonProperty("fechaNotificacion")
        private String fechaNotificacion;
        @JsonProperty("publica")
        private boolean publica;
        @JsonProperty("numOrden")
        private int numOrden;
        @JsonProperty("fechaBaja")
        private String fechaBaja;
        @JsonProperty("fechaModificacion")
        private String fechaModificacion;
        @JsonProperty("urlNotificacion")
        private String urlNotificacion;
        private String versionApp;
        private boolean androidONada;

        /**
         * The numeric id is returned as text. An absent id leaves the int at 0, which gives "0".
         */
        public String getId() {
            return String.valueOf(id);
        }

        public void setId(int id) {
            this.id = id;
        }

        public DateTime getFechaNotificacion() {
            return obtenerDateTimeDeString(fechaNotificacion);
        }

        public void setFechaNotificacion(String fechaNotificacion) {
            this.fechaNotificacion = fechaNotificacion;
        }

        public boolean isPublica() {
            return publica;
        }

        public void setPublica(boolean publica) {
            this.publica = publica;
        }

        public int getNumOrden() {
            return numOrden;
        }

        public void setNumOrden(int numOrden) {
            this.numOrden = numOrden;
        }

        public DateTime getFechaBaja() {
            return obtenerDateTimeDeString(fechaBaja);
        }

        public void setFechaBaja(String fechaBaja) {
            this.fechaBaja = fechaBaja;
        }

        public String getUrlNotificacion() {
            return urlNotificacion;
        }

        public void setUrlNotificacion(String urlNotificacion) {
            this.urlNotificacion = urlNotificacion;
        }

        public List<AtributoInterno> getAtributos() {
            return atributos;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public DateTime getFechaModificacion() {
            return obtenerDateTimeDeString(fechaModificacion);
        }

        public void setFechaModificacion(String fechaModificacion) {
            this.fechaModificacion = fechaModificacion;
        }

        /**
         * Returns true when there are no attributes or no attribute named "plataforma". Returns
         * false as soon as any "plataforma" attribute has a value other than "android", with both
         * compared ignoring case. For example, [plataforma=iOS] gives false and
         * [plataforma=Android] gives true.
         */
        public boolean isAndroidONada() {
            if (getAtributos() == null) {
                return true;
            }
            for (AtributoInterno atributo : getAtributos()) {
                if (atributo.getNombre().toLowerCase().equals("plataforma")) {
                    if (!atributo.getValor().toLowerCase().equals("android")) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Computed from the attribute list on each call rather than read from the versionApp
         * field.
         */
        public String getVersionApp() {
            return encontrarValorPorNombre("Version");
        }

        /**
         * Returns the value of the first attribute whose name matches ignoring case, or null when
         * none matches or the list is absent.
         */
        private String encontrarValorPorNombre(String nombre) {
            if (atributos == null) {
                return null;
            }
            for (AtributoInterno atributo : atributos) {
                if (atributo.getNombre().toLowerCase().equals(nombre.toLowerCase())) {
                    return atributo.getValor();
                }
            }
            return null;
        }

        /**
         * Empty or null text maps to the DATETIME_VACIO value instead of failing.
         */
        private DateTime obtenerDateTimeDeString(String fecha) {
            if (TextUtils.isEmpty(fecha)) {
                return DateTimePersister.DATETIME_VACIO;
            }
            try {
                Date dates;
                // The lock is needed because DATE_FORMAT_NOTI is static and SimpleDateFormat keeps
                // mutable state while it parses.
                synchronized (DATE_FORMAT_NOTI) {
                    dates = DATE_FORMAT_NOTI.parse(fecha);
                }
                // The parsed millisecond instant is rebuilt as a date4j DateTime in the default
                // time zone.
                return DateTime.forInstant(dates.getTime(), TimeZone.getDefault());
            } catch (ParseException e) {
                throw new IllegalArgumentException("La conversion en fecha de notificacion no fue correcta! " + fecha);
            }
        }

        /**
         * Busca el flag con ese nombre entre los atributos.
         *
         * @param nombre llave del flag a buscar
         * @return 1 si el valor es "true", 0 si es "false" y 2 si no se encontro la llave o tiene otro valor.
         */
        private int obtenerTipoDeFlag(String nombre) {
            // The loop does not stop at the first match: every attribute with that name is
            // checked, so the last one whose value is exactly "true" or "false" decides. Names
            // ignore case but values must match exactly. For example, [Grua=false, Grua=true]
            // gives 1, while [Grua=true, Grua=TRUE] stays 1 because "TRUE" is ignored.
            int intValor = 2;
            if (atributos == null)
                return intValor;
            for (AtributoInterno atributo : atributos) {
                if (atributo.getNombre().toLowerCase().equals(nombre.toLowerCase())) {
                    if (atributo.getValor().equals("true"))
                        intValor = 1;
                    else if (atributo.getValor().equals("false"))
                        intValor = 0;
                }
            }
            return intValor;
        }

        /**
         * Each of these four getters returns 1 for true, 0 for false and 2 for a missing or
         * unrecognised value, so the result must not be read as a boolean.
         */
        public int tieneGrua() {
            return obtenerTipoDeFlag("Grua");
        }

        public int tieneLunas() {
            return obtenerTipoDeFlag("Lunas");
        }

        public int tieneParte() {
            return obtenerTipoDeFlag("Parte");
        }

        public int tieneZonaPrivada() {
            return obtenerTipoDeFlag("ZonaPrivada");
        }
    }

    /**
     * A plain name/value pair from the "atributos" array; its meaning comes only from the name
     * lookups in NotificacionInterno.
     */
    public static class AtributoInterno {

        @JsonProperty("nombre")
        private String nombre;
        @JsonProperty("valor")
        private String valor;

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }
    }
}
