/*
 * Callbacks a download uses to get its output file and to report its progress.
 */
package es.pritafen.mk.appmovil.servicioDescargas;

import android.util.Pair;

import java.io.File;
import java.io.OutputStream;

public interface Notificador {

    void publicaAvance(Descarga descarga);

    Pair<File, OutputStream> abreFichero(Descarga descarga);

}
