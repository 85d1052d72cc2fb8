package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import android.content.Context;

import fm.icelink.VideoSource;
import fm.icelink.android.CameraSource;

/**
 * Medio local con el vídeo de la cámara: 640x480 NV21 a 24 imágenes por segundo, el formato que
 * espera la foto que se envía al agente.
 */
public class CameraLocalMedia extends LocalMedia {

    private CameraSource cameraSource;

    public CameraLocalMedia(Context context, boolean enableH264, boolean disableAudio, boolean disableVideo, AecContext aecContext) {
        super(context, enableH264, disableAudio, disableVideo, aecContext);
        initialize();
    }

    @Override
    protected VideoSource createVideoSource() {
        cameraSource = new CameraSource(context, ConstantesVideoIntervencion.resolucionWidth,
                ConstantesVideoIntervencion.resolucionHeigh, ConstantesVideoIntervencion.frameRate);
        return cameraSource;
    }

    @Override
    public Object getView() {
        return cameraSource != null ? cameraSource.getView() : null;
    }
}
