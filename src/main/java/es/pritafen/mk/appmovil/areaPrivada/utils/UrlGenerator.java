package es.pritafen.mk.appmovil.areaPrivada.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Direcciones web del área privada y utilidades para leer y añadir parámetros a una URL.
 */
public class UrlGenerator {

    private static final String URL_WEB = "https://www.aseguradora.example";
    private static final String ALTA_USUARIO = URL_WEB + "/wps/area-privada/alta-usuario";
    private static final String REACTIVAR_USUARIO = URL_WEB + "/wps/area-privada/recuperar-claves";

    private UrlGenerator() {
    }

    /** Página para solicitar las claves de acceso */
    public static String getAltaUsuario() {
        return ALTA_USUARIO;
    }

    /** Página para recuperar las claves de acceso */
    public static String getReactivarUsuario() {
        return REACTIVAR_USUARIO;
    }

    /**
     * Parámetros de la query de la URL, ya decodificados. Una URL sin query da un mapa vacío.
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> parametros = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String nombre : uri.getQueryParameterNames()) {
            parametros.put(nombre, uri.getQueryParameter(nombre));
        }
        return parametros;
    }

    /**
     * Añade parámetros a una URL, con "?" para el primero si la URL no tiene query y "&" para el
     * resto. Los valores se codifican.
     */
    public static class Builder {

        private final StringBuilder url;

        public Builder(String url) {
            this.url = new StringBuilder(url);
        }

        public Builder anadirParametro(String nombre, String valor) {
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            url.append(codifica(nombre)).append('=').append(codifica(valor));
            return this;
        }

        public String build() {
            return url.toString();
        }

        private static String codifica(String valor) {
            try {
                return URLEncoder.encode(valor != null ? valor : "", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
