/*
 * Represents one document download. ejecutarDescarga picks a blocking call on the service adapter
 * by the request's service name, then copies the response body into the file and stream the
 * Notificador opens. As it copies, it keeps byte counts and reports progress back to the
 * Notificador. Failures are recorded as a message string instead of being thrown, so callers check
 * tieneError afterwards. Progress and completion are read through getProgreso and finalizado.
 */
package es.pritafen.mk.appmovil.servicioDescargas;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class Descarga {

    Notificador notificador;
    private static final AtomicInteger downloadsCounter = new AtomicInteger(0);
    /**
     * Each instance takes its notification id from the shared counter when it is constructed.
     */
    private final int id = obtenIdNotificacion();
    private PeticionBase peticion;
    private String nombreFichero;
    private final String titulo;
    private long totalBytes;
    private long descargados;
    private String error;
    private File fichero;
    private String mime;

    Descarga(PeticionBase peticion, String titulo, String nombreFichero, Notificador notificador) {
        this.peticion = peticion;
        // The stored name always gets ".pdf" appended, and the MIME type is looked up for that
        // same extension.
        this.nombreFichero = nombreFichero + ".pdf";
        this.titulo = titulo;
        this.mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        this.notificador = notificador;
    }

    private static int obtenIdNotificacion() {
        // % and & bind before |, so the low four bits cycle 0..15 and 0x10 lifts the id into
        // 16..31. Counter 0 gives 16, 15 gives 31, and 17 gives 1|16 = 17, so ids repeat every 16
        // downloads.
        return (downloadsCounter.getAndIncrement() % 16 & 0xF | 0x10);
    }

    void ejecutarDescarga(AdaptadorServicio servicio, Context ctx) {

        Response r;
        try {
            // The request's service name chooses the endpoint, and each call blocks until its
            // single response arrives.
            switch (peticion.getServicio()) {
                case "PO_DocsPoliza":
                    r = servicio.descargaDocPoliza(peticion).toBlocking().single();
                    break;
                case "SI_DocsDeclaracionBasica":
                    r = servicio.descargaDocSiniestro(peticion).toBlocking().single();
                    break;
                case "HV_DOCMIBUZON":
                    r = servicio.descargaDocBuzon(peticion).toBlocking().single();
                    break;
                default:
                    r = null;
                    break;
            }
        } catch (Exception e) {
            // A request that throws ends the download with only the message set. No progress is
            // published here.
            Log.e("MGS", "Error de descarga: ", e);
            error = ctx.getString(R.string.gestordescargas_error_descargando, getNombreFichero());
            return;
        }
        // Any status other than 200 counts as a failure.
        if (r.getStatus() != 200) {
            error = ctx.getString(R.string.gestordescargas_error_descargando, getNombreFichero());

            return;
        }

        TypedInput cuerpo = r.getBody();
        // A negative length means the size is unknown. That case is resolved after the copy.
        setTotalBytes(cuerpo.length());
        byte buffer[] = new byte[2048];

        try {

            InputStream st = cuerpo.in();
            Pair<File, OutputStream> ff = notificador.abreFichero(this);
            float antProgreso = 0f;
            OutputStream out = ff.second;
            this.fichero = ff.first;

            // The input stream is closed by hand here because the try-with-resources below has not
            // been entered yet.
            if (ff.second == null) {
                error = ctx.getString(R.string.gestordescargas_error_descargando, getNombreFichero());
                st.close();
                return;
            }

            int recibidos;
            // Both streams are closed when this block exits, whether normally or by exception.
            try (st; out) {
                while ((recibidos = st.read(buffer)) > 0) {
                    out.write(buffer, 0, recibidos);
                    setDescargados(recibidos);

                    // Progress is published only after it rises 5 or more points since the last
                    // report. With 10000 bytes in total, the first 2048-byte read gives 20.48 and
                    // triggers a report.
                    if ((getProgreso() - antProgreso) >= 5f) {
                        antProgreso = getProgreso();
                        notificador.publicaAvance(this);
                    }
                }
            }
            // For an unknown length, the bytes received become the total, so progress ends at 100
            // and finalizado becomes true.
            if (totalBytes < 0)
                setTotalBytes(descargados);
        } catch (Exception e) {
            Log.e("MGS", "Error de descarga: ", e);
            error = ctx.getString(R.string.gestordescargas_error_descargando, getNombreFichero());
            return;
        }
        // Notificamos que hemos llegado al final
        notificador.publicaAvance(this);
    }


    public int getId() {
        return id;
    }

    public File getFichero() {
        return fichero;
    }

    String getNombreFichero() {
        return nombreFichero;
    }

    public String getMime() {
        return mime;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean tieneError() {
        return error != null;
    }

    public String error() {
        return error;
    }

    private void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Counts add up across reads but are clamped to a known total, so progress never passes 100.
     */
    private void setDescargados(long bytes) {
        descargados += bytes;

        if (totalBytes >= 0 && descargados > totalBytes)
            descargados = totalBytes;
    }

    public float getProgreso() {
        return ((float) descargados / (float) totalBytes) * 100f;
    }

    public boolean finalizado() {
        // && binds before ||. The download is finished either when some bytes arrived and they
        // equal the total, or when any error is set.
        return (descargados > 0) && (descargados == totalBytes) || error != null;
    }
}
