package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import android.content.Context;

/**
 * Medio local de la llamada: lo que se envía al otro extremo, con su vista de previsualización.
 */
public abstract class LocalMedia extends fm.icelink.LocalMedia {

    protected final Context context;
    protected final boolean enableH264;
    protected final AecContext aecContext;

    LocalMedia(Context context, boolean enableH264, boolean disableAudio, boolean disableVideo, AecContext aecContext) {
        super(disableAudio, disableVideo);
        this.context = context;
        this.enableH264 = enableH264;
        this.aecContext = aecContext;
    }

    /** Vista Android con el vídeo local. */
    public abstract Object getView();
}
