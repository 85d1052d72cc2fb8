/*
 * Keeps the local database's base catalogues of vehicle brands (Marca) and health categories
 * (SanitarioCategoria) loaded and refreshed. Building the singleton starts refrescarDatosEnBase on
 * a parallel task, which reads a saved timestamp from private shared preferences and picks one of
 * three paths. With no timestamp it seeds the tables from JSON packed in an app asset through
 * inicializarJsonLocal. A timestamp under two days old means no work, and an older one asks
 * VehiculosManager and SaludManager to refresh. Each successful load or refresh reports true to
 * estadoEscuchador, which is the only code here that writes the timestamp.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.Transaction;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaCategoriaSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMarcaVehiculos;
import es.pritafen.mk.appmovil.datos.modelo.Marca;
import es.pritafen.mk.appmovil.datos.modelo.SaludManager;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.utils.Utiles;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

@Singleton
public class CargadorDatosBase {
    private final LectorCapturaJson lectorCapturaJson;
    private final Context context;
    private final DataTool dataTool;
    private final VehiculosManager vehiculosManager;
    private final SaludManager saludManager;
    private final SharedPreferences preferencias;

    /**
     * Listener fed by both load paths; on true it stores the current time in milliseconds, on
     * false it writes nothing, so an old or missing timestamp stays and the next call retries.
     */
    private final IEstadoInserccion estadoEscuchador = new IEstadoInserccion() {
        @Override
        public void estadoInserccion(boolean insertado) {
            if(insertado) {
                preferencias.getLong(TAG_PREFERENCIAS_MGS, 0);
                SharedPreferences.Editor edit = preferencias.edit();
                edit.putLong(TAG_FECHA_PREFERENCIAS_MGS, new Date().getTime());
                edit.apply();
            }
        }
    };
    /**
     * Used as the SharedPreferences file name, not as a key.
     */
    public static final String TAG_PREFERENCIAS_MGS = "MGS_INICIALIZACION";
    /**
     * Key of the millisecond timestamp of the last successful load; absent until the first
     * success.
     */
    public static final String TAG_FECHA_PREFERENCIAS_MGS = "FECHA_MGS";

    @Inject
    public CargadorDatosBase(DataTool dataTool, Context context, SaludManager saludManager, VehiculosManager vehiculosManager) {
        this.dataTool = dataTool;
        this.context = context;
        this.saludManager = saludManager;
        this.vehiculosManager = vehiculosManager;
        lectorCapturaJson = new LectorCapturaJson(context);

        preferencias = context.getSharedPreferences(TAG_PREFERENCIAS_MGS, Context.MODE_PRIVATE);
        // The refresh runs off the constructing thread and its boolean result is dropped, so a
        // failure here only shows in the log.
        Utiles.ejecutaEnParalelo(new Runnable() {
            @Override
            public void run() {
                refrescarDatosEnBase();
            }
        });
    }

    public boolean refrescarDatosEnBase() {
        // -1 is the sentinel for "never loaded", which sends the first run to the bundled JSON
        // instead of the managers.
        long fechaExpiracionPreferencias = preferencias.getLong(TAG_FECHA_PREFERENCIAS_MGS, -1);
        if(fechaExpiracionPreferencias == -1) {
            try {
                return inicializarJsonLocal();
            }
            catch (JSONException | IOException ex) {
                Log.e("Lectura JSON", "Fallo al tratar de leer datos desde los archivos JSON " + ex.getLocalizedMessage(), ex);
                return false;
            }
        } else if(new Date().getTime() - fechaExpiracionPreferencias < TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS)) {
            return true;
        } else {
            // Brands refresh before health; if refrescaMarcas throws, refrescarSalud is skipped
            // and the timestamp is left unchanged.
            try {
                vehiculosManager.refrescaMarcas();
                saludManager.refrescarSalud();
                estadoEscuchador.estadoInserccion(true);
                return true;
            } catch (Exception e) {
                Log.e("MGS", "Error refrescando datos base", e);
            }
            estadoEscuchador.estadoInserccion(false);
            return false;
        }
    }

    /**
     * Reads both JSON documents, parses them with Jackson and stores both lists in a single
     * transaction job; Jackson parse errors propagate as IOException, while storage errors are
     * logged and returned as false.
     */
    public boolean inicializarJsonLocal() throws JSONException, IOException {
        final String marcasCapturaJson = lectorCapturaJson.obtenerMarcasCapturaJson();
        final String sanitarioCategorias = lectorCapturaJson.obtenerCategoriasCapturaJson();

        // Missing or empty asset content raises IllegalStateException before anything is parsed or
        // written.
        if(marcasCapturaJson==null || marcasCapturaJson.isEmpty() || sanitarioCategorias==null || sanitarioCategorias.isEmpty()) {
            throw new IllegalStateException();
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // Extra JSON fields that the response classes do not declare are ignored instead of
        // failing the parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final RespuestaMarcaVehiculos marcas = objectMapper.readValue(marcasCapturaJson, RespuestaMarcaVehiculos.class);
        final RespuestaCategoriaSanitarios sanitarioCategorias1 = objectMapper.readValue(sanitarioCategorias, RespuestaCategoriaSanitarios.class);

        try {
            Transaction transaction = dataTool.beginTransaction();
            // Both lists are written inside the same job, so a failure in either write lands in
            // the catch below and the timestamp is not stored.
            transaction.runJob(new Transaction.Job<Void>() {
                @Override
                public Void execute(DataTool tool) {
                    tool.createOrUpdateMany(Marca.class, marcas.getMarcas());
                    tool.createOrUpdateMany(SanitarioCategoria.class, sanitarioCategorias1.getSanitarioCategorias());
                    return null;
                }
            });
            estadoEscuchador.estadoInserccion(true);
            return true;
        } catch(Exception ex) {
            Log.e("MGS", "Error guardando datos base iniciales", ex);
            estadoEscuchador.estadoInserccion(false);
            return false;
        }
    }
}
