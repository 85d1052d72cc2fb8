/*
 * Keeps a local copy of server notifications in sync and answers the notices screen's queries.
 * actualiza() finds the newest stored notification, asks the server for changes since its update
 * time, upserts them while keeping each row's read flag, and then counts the valid unread ones.
 * notificaciones() and marcaLeidas() read and update that same table. The device id and app
 * version, read once in the constructor, go to the server request and to the version filter.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.FindByTargetColumn;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaNotificaciones;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.EstadoDeclaracion;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Notices of the app: the server's notifications, kept in the Notificacion table, and the claim
 * declarations whose sending failed.
 */
public class AvisosManager {

    private final AdaptadorServicio adaptadorServicio;
    private final DataTool dataTool;
    private final String idDispositivo;
    /**
     * versionName of this package, or null when the package lookup fails; it feeds the version
     * filter in every query.
     */
    private final String miVersion;

    public AvisosManager(Context context) {
        // The service and the DataTool come from the global component, so they are shared with the
        // rest of the app.
        App.ComponenteGlobal globales = App.globales(context);
        adaptadorServicio = globales.adaptadorServicio();
        dataTool = globales.dataTool();
        idDispositivo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the version is left null rather than failing construction, and
            // the filter in buscaVigentes then receives null.
            version = null;
        }
        miVersion = version;
    }

    /**
     * Asks the server for the notifications changed since the last one stored, stores them and
     * emits how many valid notifications are still unread. Runs off the main thread.
     */
    public Observable<Long> actualiza() {
        // defer runs the local lookup only at subscription, so each subscriber gets a fresh start
        // date. Because subscribeOn below applies to it, the lookup also runs on the io scheduler.
        return Observable.defer(() -> {
            // Finds the most recent stored notification through the finder's ultima(); the null
            // check below covers an empty table.
            Notificacion ultima = dataTool.findItem(
                    new Notificacion.EncontradorNotificaciones(Notificacion.EncontradorNotificaciones.TipoBusqueda.Todas, 0).ultima());
            // With nothing stored, instant 0 in the default zone is used, so the first request
            // asks for everything since the epoch.
            DateTime desde = ultima != null ? ultima.getActualizado() : DateTime.forInstant(0, TimeZone.getDefault());
            return adaptadorServicio.obtenerNotificaciones(idDispositivo, false, desde);
        })
                .subscribeOn(Schedulers.io())
                .map(lista -> {
                    // map also runs on the io thread, so storing and counting stay off the main
                    // thread; an exception here ends the stream with onError.
                    guarda(lista);
                    // Counted after storing, so the total includes what the server just sent. For
                    // example, 3 unread rows already stored plus 2 new unread ones from the server
                    // gives 5, provided all five are still valid.
                    return (long) buscaVigentes(Notificacion.EncontradorNotificaciones.TipoBusqueda.NoLeidas).size();
                });
    }

    private void guarda(List<RespuestaNotificaciones.NotificacionInterno> lista) {
        for (RespuestaNotificaciones.NotificacionInterno interno : lista) {
            // Notifications meant for another platform are not kept.
            if (interno.isAndroidONada()) {
                // Looks up the stored row with the same id so its read flag survives: a
                // notification already marked read keeps leido true, and one not stored before
                // starts unread.
                Notificacion guardada = dataTool.findItem(
                        new FindByTargetColumn<>(Notificacion.class, interno.getId(), "id"));
                dataTool.createOrUpdate(new Notificacion(interno, guardada != null && guardada.isLeido()));
            }
        }
    }

    /**
     * Valid notifications for this app version, newest first.
     */
    public List<Notificacion> notificaciones() {
        return buscaVigentes(Notificacion.EncontradorNotificaciones.TipoBusqueda.Todas);
    }

    private List<Notificacion> buscaVigentes(Notificacion.EncontradorNotificaciones.TipoBusqueda tipo) {
        // Validity is checked against the current moment on each call, so a row can drop out of
        // the results later without any write. The tipo argument chooses between all notifications
        // and only unread ones.
        return dataTool.findMany(new Notificacion.EncontradorNotificaciones(tipo, 0)
                        .fechaValidez(DateTime.now(TimeZone.getDefault()))
                        .miVersion(miVersion),
                Collections.singletonList(DataTool.OrderInstrucction.descending(Notificacion.COLUMNA_FECHA)));
    }

    public void marcaLeidas(List<Notificacion> notificaciones) {
        // Only unread ones are collected. For example, [read A, unread B, unread C] gives ids [B,
        // C], which are sent in one update.
        List<String> ids = new ArrayList<>();
        for (Notificacion notificacion : notificaciones) {
            if (!notificacion.isLeido()) {
                ids.add(notificacion.getId());
            }
        }
        // A list that is empty or already all read issues no update at all.
        if (!ids.isEmpty()) {
            dataTool.update(new Notificacion.MarcarLeidasUpdater(ids));
        }
    }

    /**
     * Declarations whose sending failed and wait to be sent again.
     */
    public List<Declaracion> declaracionesPendientes() {
        // No ordering instructions are passed, so the rows come back in whatever order the query
        // gives.
        return dataTool.findMany(new Declaracion.ConsultaDeclaracionEstado(EstadoDeclaracion.PendienteReenvio), null);
    }

    public void eliminaDeclaracion(final Declaracion declaracion) {
        // Documents are removed first, through the same DataTool, and then the declaration row; if
        // removing the documents throws, the row is kept.
        declaracion.borraDocumentos(dataTool);
        dataTool.deleteItems(new DataTool.Deleter<Declaracion>() {
            @Override
            public Class<Declaracion> getItemType() {
                return Declaracion.class;
            }

            @Override
            public PreparedDelete<Declaracion> getDelete(OrmLiteSqliteOpenHelper helper) {
                try {
                    DeleteBuilder<Declaracion, ?> deleteBuilder = helper.getRuntimeExceptionDao(Declaracion.class).deleteBuilder();
                    // Matches on idLocal, so every row with that local id is deleted.
                    deleteBuilder.where().eq("idLocal", declaracion.getIdLocal());
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    // The SQLException from building the delete is rethrown unchecked, carrying
                    // the original exception as its cause.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
