/*
 * Holds the incoming side of a call connection. The audio and video switches go to the library
 * base class, and the context, the H.264 flag and the shared AecContext are kept with it.
 */
package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import android.content.Context;

/**
 * Medio remoto de una conexión: lo que llega del otro extremo.
 */
public class RemoteMedia extends fm.icelink.RemoteMedia {

    private final Context context;
    private final boolean enableH264;
    private final AecContext aecContext;

    public RemoteMedia(Context context, boolean enableH264, boolean disableAudio, boolean disableVideo, AecContext aecContext) {
        super(disableAudio, disableVideo);
        this.context = context;
        this.enableH264 = enableH264;
        this.aecContext = aecContext;
    }
}
