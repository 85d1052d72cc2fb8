/*
 * Sends analytics event hits through a single tracker built at construction, with advertising-ID
 * collection enabled, and logs each event's category, action and label at debug level. Injection
 * as a singleton keeps one tracker per injection component.
 */
package es.pritafen.mk.appmovil.utils.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import es.pritafen.mk.appmovil.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GoogleAnalyticsManager {

    private Tracker tracker;

    @Inject
    public GoogleAnalyticsManager(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");
        tracker.enableAdvertisingIdCollection(true);
    }

    public void nuevoEvento(String categoria, String accion, String etiqueta) {
        Tracker trackerFinal = tracker;

        // Each call sends one event hit. A null label or category is passed straight to the
        // builder.
        trackerFinal.send(new HitBuilders.EventBuilder()
                .setCategory(categoria)
                .setAction(accion)
                .setLabel(etiqueta)
                .build());

        Log.d("MGS_GA", "Evento -- Categoria: " + categoria + ",  Accion: " + accion + ",  Etiqueta: " + etiqueta);

    }
}
