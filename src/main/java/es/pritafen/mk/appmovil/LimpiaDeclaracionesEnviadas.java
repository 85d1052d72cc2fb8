/*
 * An IntentService that, when sent its cleanup action, finds the declarations in the Envidada
 * state and deletes each one's documents. It then removes those declaration rows with a single
 * delete keyed on their local ids. comienzaLimpieza builds the intent with that action, and
 * onCreate injects dataTool before any intent is handled.
 */
package es.pritafen.mk.appmovil;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.EstadoDeclaracion;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class LimpiaDeclaracionesEnviadas extends IntentService {
    private static final String ACCION_LIMPIA = "es.pritafen.mk.appmovil.LIMPIA";
    @Inject
    DataTool dataTool;

    /**
     * Entry point for callers; IntentService then runs onHandleIntent on its worker thread, not on
     * the caller's thread.
     */
    public static void comienzaLimpieza(Context context) {
        Intent intent = new Intent(context, LimpiaDeclaracionesEnviadas.class);
        intent.setAction(ACCION_LIMPIA);
        context.startService(intent);
    }

    public LimpiaDeclaracionesEnviadas() {
        super("limpia-declaraciones");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen here, before onHandleIntent, because hazLimpieza reads dataTool.
        App.injector(this).injecta(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing, so only intents built by
        // comienzaLimpieza start a cleanup.
        if (intent != null && ACCION_LIMPIA.equals(intent.getAction())) {
            hazLimpieza();
        }
    }

    // Borra los documentos de las declaraciones ya enviadas y después las propias declaraciones
    private void hazLimpieza() {
        List<Declaracion> declaracionesEnviadas = this.dataTool.findMany(new Declaracion.ConsultaDeclaracionEstado(EstadoDeclaracion.Envidada), null);
        // A set, so a declaration listed twice contributes one id; it is final because the
        // anonymous Deleter below reads it.
        final Set<Long> borradas = new HashSet<>();
        for (Declaracion declaracion : declaracionesEnviadas) {
            // Documents are removed before the rows, while each Declaracion object is still at
            // hand.
            declaracion.borraDocumentos(this.dataTool);
            borradas.add(declaracion.getIdLocal());
        }
        // With no sent declarations, no delete is built at all, so the IN clause below always has
        // at least one id.
        if (borradas.size() > 0) {
            Log.d(Constantes.TAG_DEFAULT, "Limpiando " + borradas.size() + " declaraciones");
            this.dataTool.deleteItems(new DataTool.Deleter<Declaracion>() {
                @Override
                public Class<Declaracion> getItemType() {
                    return Declaracion.class;
                }

                @Override
                public PreparedDelete<Declaracion> getDelete(OrmLiteSqliteOpenHelper helper) {
                    try {
                        DeleteBuilder<Declaracion, ?> deleteBuilder = helper.getRuntimeExceptionDao(Declaracion.class).deleteBuilder();
                        // "idLocal" must match the column name that Declaracion maps its local id
                        // to, or the delete matches nothing.
                        deleteBuilder.where().in("idLocal", borradas);
                        return deleteBuilder.prepare();
                    } catch (SQLException e) {
                        // getDelete cannot throw a checked exception, so the SQLException is
                        // rethrown wrapped and the cleanup stops.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }
}
