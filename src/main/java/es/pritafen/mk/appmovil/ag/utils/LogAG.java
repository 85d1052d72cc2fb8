/*
 * Appends timestamped lines to a private log file, rotating it into a single backup when it grows
 * past about 2 MB, and uploads backup and current log together as one file. Writing goes through
 * guardarLogFile, while enviarLogWeb merges the two files with merge and hands the result to the
 * service together with the vehicle plate and stored version.
 */
package es.pritafen.mk.appmovil.ag.utils;

import android.content.Context;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.utils.FechasUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LogAG {

    private static final String DEBUG_TAG = "Autoguardian";
    private static final String LOG_NAME = "logs.txt";
    private static final String LOG_COPY = "copy.txt";
    private static final String LOG_SEND = "send.txt";


    /**
     * Same behaviour as sinLogcat: the message only goes to the log file.
     */
    public static void d(Context context, String mensaje) {
        guardarLogFile(context, mensaje);
    }

    public static void sinLogcat(Context context, String mensaje) {
        guardarLogFile(context, mensaje);
    }

    /**
     * Does nothing with a null context. I/O errors are printed and swallowed, so logging never
     * throws to the caller.
     */
    private static void guardarLogFile(Context context, String mensaje) {
        if (context != null) {
            try {

                // Obtenemos la ruta donde guardar
                File file = new File(context.getFilesDir(), LOG_NAME);
                // Above 2,000,000 bytes the log is copied over copy.txt, replacing any older
                // backup, and then deleted, so the append below starts a new file.
                if (file.length() > 2000000) {
                    copy(file, new File(context.getFilesDir(), LOG_COPY));
                    file.delete();
                }

                // Each entry is the CET timestamp, a space, the message and CRLF, encoded with the
                // platform default charset.
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(FechasUtils.getFechaActualCET().getBytes());
                fos.flush();
                fos.write(" ".concat(mensaje).concat("\r\n").getBytes());
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The backup is passed first, so the uploaded content stays in time order. The vehicle is
     * looked up again by the id held in the autoguardian, and both the reply and any error are
     * ignored.
     */
    public static void enviarLogWeb(Context context, AutoGuardian autoguardian) {
        File file = new File(context.getFilesDir(), LOG_NAME);
        File file2 = new File(context.getFilesDir(), LOG_COPY);

        App.ComponenteGlobal global = App.globales(context);
        AdaptadorServicio servicio = global.adaptadorServicio();
        Vehiculo vehiculo = global.managerDeVehiculos().getVehiculo(autoguardian.getVehiculo().getId());
        String version = AgPrefsManagerSingleton.getInstance(context).getVersion();

        servicio.enviarLogAG(autoguardian, FechasUtils.getFechaActualCET(), vehiculo.getMatricula(), merge(context, file2, file), version)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        //IGNORADO
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * A missing file has length 0, so if either input is empty the other is returned as is and
     * send.txt is not written; for example, with no backup yet the current log is sent directly.
     * Otherwise send.txt is overwritten with in1 followed by in2, and after an I/O error it is
     * still returned, possibly partial.
     */
    private static File merge(Context context, File in1, File in2) {
        if(in1.length() < 1){
            return in2;
        }
        if(in2.length() < 1){
            return in1;
        }
        File sendFile = new File(context.getFilesDir(), LOG_SEND);
        FileInputStream fis1;
        FileInputStream fis2;

        try {
            fis1 = new FileInputStream(in1);
            fis2 = new FileInputStream(in2);

            SequenceInputStream sistream = new SequenceInputStream(fis1, fis2);

            FileOutputStream fos = new FileOutputStream(sendFile);
            int temp;
            byte[] buf = new byte[4096];
            do {
                temp = sistream.read(buf);
                if (temp != -1) {
                    fos.write(buf, 0, temp);
                }
            } while (temp != -1);

            fos.close();
            sistream.close();
            fis1.close();
            fis2.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return sendFile;
    }


}
