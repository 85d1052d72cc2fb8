/*
 * Provides the OkHttp client that the Picasso image loader uses, qualified with @Picasso and
 * backed by an on-disk HTTP cache in a picasso folder under the app cache directory.
 */
package es.pritafen.mk.appmovil.conf;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Provides network related utils to inject
 */
@dagger.Module
public class NetModule {

    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the size cap given to the OkHttp Cache.
     */
    private static final long CACHE_SIZE_BYTES = 10 * 1024 * 1024;
    private static final String PICASSO_CACHE = "picasso";

    /**
     * Provides picasso specific http client
     *
     * @param app context
     * @return OKHttpClient object
     */
    @Provides
    @Picasso
    public OkHttpClient provideOkHttp(Context app) {
        // A new client and cache object are created on each call, since the binding carries no
        // scope.
        OkHttpClient okclient = new OkHttpClient();
        File cache = new File(app.getCacheDir(), PICASSO_CACHE);
        okclient.setCache(new Cache(cache, CACHE_SIZE_BYTES));
        return okclient;
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Picasso {
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Retrofit {
    }
}
