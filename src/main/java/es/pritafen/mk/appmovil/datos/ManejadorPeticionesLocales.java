/*
 * Picasso RequestHandler that serves images addressed by "local" URIs. A static UriMatcher maps
 * paths under recurso.local to request codes. canHandleRequest accepts a request only when both
 * the scheme and the path match, and load then downloads the mediator photo through
 * AdaptadorServicio. The response body stream goes to Picasso marked as loaded from the network.
 */
package es.pritafen.mk.appmovil.datos;

import android.content.UriMatcher;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;

import java.io.IOException;

import javax.inject.Inject;

import retrofit.client.Response;

public class ManejadorPeticionesLocales extends RequestHandler {
    public static final Uri URI_FOTO_MEDIADOR;

    private static final String LOCAL_SCHEME = "local";

    private static final String AUTORIDAD_LOCAL = "recurso.local";

    private static final int FOTO_MEDIADOR = 1;

    private static UriMatcher matcher;

    static {

        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTORIDAD_LOCAL, "fotomediador/*", FOTO_MEDIADOR);
        URI_FOTO_MEDIADOR = new Uri.Builder().scheme(LOCAL_SCHEME).authority(AUTORIDAD_LOCAL).path("fotomediador").build();
    }

    private AdaptadorServicio servicio;

    @Inject
    public ManejadorPeticionesLocales(AdaptadorServicio servicio) {
        this.servicio = servicio;
    }

    private Result descargaFotoMediador() throws IOException {
        retrofit.client.Response fotoMiMediador = servicio.fotoMiMediador(FactoriaPeticion.peticionFotoMediador());
        // Nothing from the request URI is used, so every matching URI gets the same photo.
        return new Result(fotoMiMediador.getBody().in(), Picasso.LoadedFrom.NETWORK);
    }

    @Override
    public boolean canHandleRequest(Request request) {
        String scheme = request.uri.getScheme();
        int macth = matcher.match(request.uri);
        Log.d("MGSApi", "Haciendo match de " + request.uri + " => " + macth);
        return LOCAL_SCHEME.equals(scheme) && macth != UriMatcher.NO_MATCH;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        int match = matcher.match(uri);
        switch (match) {
            case FOTO_MEDIADOR :
                return descargaFotoMediador();
            default:
                // URIs outside the matcher's table fail with IllegalArgumentException instead of
                // returning a result.
                throw new IllegalArgumentException("La peticion solicitada no puede gestionarse");
        }
    }


}
