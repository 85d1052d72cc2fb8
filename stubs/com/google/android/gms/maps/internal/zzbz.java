package com.google.android.gms.maps.internal;

/*
 * Plain stand-in for the class of play-services-maps 17.0.0 that loads the maps renderer from
 * Google Play services, which these machines lack. It hands the served map classes the renderer
 * of es.pritafen.mk.sustitutos.MapaPrueba instead, which draws nothing and keeps what the app puts
 * on the map. Same name and member as the class it replaces; nothing else of Play services is
 * rebuilt.
 */

import android.content.Context;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import es.pritafen.mk.sustitutos.MapaPrueba;

import java.lang.reflect.Proxy;

public class zzbz {
    private static zze creador;

    public static synchronized zze zza(Context context) {
        if (creador == null) {
            creador = (zze) Proxy.newProxyInstance(zzbz.class.getClassLoader(), new Class<?>[]{zze.class},
                    (yo, m, a) -> {
                        switch (m.getName() + (a == null ? 0 : a.length)) {
                            case "zzc1": return MapaPrueba.renderizador(true, (Context) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
                            case "zza2": return m.getParameterTypes()[1] == com.google.android.gms.maps.GoogleMapOptions.class
                                    ? MapaPrueba.renderizador(false, (Context) ObjectWrapper.unwrap((IObjectWrapper) a[0])) : null;
                            case "zze0": return MapaPrueba.fabricaCamara();
                            case "zzf0": return MapaPrueba.fabricaIconos();
                            case "hashCode0": return System.identityHashCode(yo);
                            case "equals1": return yo == a[0];
                        }
                        return null;
                    });
        }
        return creador;
    }
}
