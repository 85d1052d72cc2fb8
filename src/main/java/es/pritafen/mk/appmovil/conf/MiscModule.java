/*
 * Declares the bindings for image loading, location tracking, the trip processor factory, the
 * event bus and database access, and includes NetModule for the Picasso HTTP client. Picasso, both
 * location helpers, the bus and the ORM helper are marked singletons, while FactoriaProcesador and
 * DataTool are unscoped and built anew on each request. The two LocationHelper bindings are told
 * apart by the LocalizacionUI and LocalizacionViajes qualifiers. Logging for geocoder failures and
 * failed image loads lives in two instance fields that the providers attach.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.location.LocationRequest;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.iqlocation.LocationHelper;
import com.inqbarna.iqlocation.util.ErrorHandler;
import com.inqbarna.iqlocation.util.GeocoderError;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.ManejadorPeticionesLocales;
import es.pritafen.mk.appmovil.datos.api.db.MGSDataTool;
import es.pritafen.mk.appmovil.datos.api.db.OrmHelper;
import es.pritafen.mk.appmovil.viajes.FactoriaProcesador;
import es.pritafen.mk.appmovil.viajes.SlotDeteccion;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import javax.inject.Qualifier;
import javax.inject.Singleton;

@dagger.Module(includes = NetModule.class)
public class MiscModule {

    /**
     * Logs every geocoder error under the MGS tag and returns true for each one; only the UI
     * location helper is given this handler.
     */
    private ErrorHandler gestorErroresLocation = new ErrorHandler() {
        @Override
        public boolean chanceToInterceptGeocoderError(GeocoderError geocoderError) {
            Log.e("MGS", "Error en geocoder", geocoderError);
            return true;
        }
    };

    /**
     * Logs the URI and exception of each failed image load; it is attached to the Picasso instance
     * built below.
     */
    private Picasso.Listener picassoListener = new Picasso.Listener() {
        @Override
        public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
            Log.e("MGS", "Error cargando fichero: " + uri, e);
        }
    };

	/*
     * This is the Otto bus for decl screen
	 */
    @Qualifier
    @Retention(RetentionPolicy.SOURCE)
    public @interface Declaraciones {
    }

    /**
     * Qualifier for the location helper used by the UI
     */
    @Qualifier
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalizacionUI {
    }

    /**
     * Qualifier for the location helper used for trips
     */
    @Qualifier
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalizacionViajes {
    }

    @Singleton
    @Provides
    public Picasso providePicasso(Context app, @NetModule.Picasso OkHttpClient client, ManejadorPeticionesLocales extraHandler) {
        // Downloads go through the cache-backed OkHttp client qualified with NetModule.Picasso,
        // extraHandler is added alongside Picasso's built-in request handlers, and logging is
        // turned off.
        Picasso picasso = new Picasso.Builder(app).downloader(new OkHttpDownloader(client))
                .loggingEnabled(false).addRequestHandler(extraHandler)
                .listener(picassoListener).build();
        return picasso;
    }

    /**
     * Provides the location helper used for updating the UI maps
     *
     * @param app context
     * @return LocationHelper object
     */
    @LocalizacionUI
    @Provides
    @Singleton
    public LocationHelper proporcionaLocationHelper(Context app) {
        // Static call, so it turns off the library's debug mode for every helper, not just this
        // one.
        LocationHelper.setDebug(false);
        LocationHelper location = new LocationHelper.Builder(app)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(TimeUnit.MINUTES.toMillis(5))
                .setInterval(TimeUnit.SECONDS.toMillis(10))
                .build();
        location.setGlobalErrorWatch(gestorErroresLocation);
        return location;
    }

    /**
     * Trip helper: updates are spaced by Configuracion.getMillisegundosIntervaloPosicion(), e.g.
     * 10000 ms with ConfiguracionImpl's 10 seconds, with a 3 second fastest interval and a
     * smallest displacement of 100; unlike the UI helper it gets no global error handler.
     */
    @LocalizacionViajes
    @Provides
    @Singleton
    public LocationHelper proporcionaLocationViajes(Context app, Configuracion conf) {
        // suscripcion para el procesado en movimiento de la ruta
        LocationHelper location = LocationHelper.builder(app)
                .setSmallestDisplacement(100)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(TimeUnit.SECONDS.toMillis(3))
                .setInterval(conf.getMillisegundosIntervaloPosicion())
                .build();
        return location;
    }

    @Provides
    public FactoriaProcesador provideFactoriaProcesador(Configuracion configuracion, SlotDeteccion.Cache cache) {
        return new FactoriaProcesador(configuracion, cache);
    }

    @Provides
    @Singleton
    public Bus proporcionaBusDeclaraciones() {
        return new Bus("declaraciones");
    }

    @Provides
    @Singleton
    public OrmHelper proporcionaOrmHelper(Context app) {
        return new OrmHelper(app);
    }

    @Provides
    public DataTool proporcionaBaseDatos(OrmHelper helper) {
        return new MGSDataTool(helper);
    }

}
