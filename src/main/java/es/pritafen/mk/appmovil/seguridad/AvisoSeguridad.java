package es.pritafen.mk.appmovil.seguridad;

/**
 * Avisos estandar enviables en el app
 */
public interface AvisoSeguridad {
    /**
     * Mensaje de seguridad lanzable.
     * Se enviara con addCategory(ALERTA_SEGURIDAD)
     */
    String ALERTA_SEGURIDAD = "es.pritafen.mk.appmovil.seguridad.ALERTA";

    /**
     * Ha fallado la verificacion del pin del certificado SSL
     */
    String CAUSA_PIN_FALLIDO = "es.pritafen.mk.appmovil.seguridad.CAUSA.FALLA-PINNING";
}
