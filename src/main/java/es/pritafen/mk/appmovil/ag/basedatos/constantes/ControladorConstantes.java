/*
 * Fetches the constant values for a paired AutoGuardian from the remote service, stores them in
 * the preferences through AgPrefsManagerSingleton, and later serves the stored PCB constants as a
 * byte array. actualitzaConstants looks up the AutoGuardian by mac and then its vehicle. It sends
 * the serial number, mac, communication hash, plate and stored configuration version. On the main
 * thread it either saves the answer and marks the device active, or sets the active flag from the
 * error code. guardarConstants splits the answer by key prefix, and getConstantesPcbOrdenades
 * packs the PCB group into bytes ordered by the number after the first dot.
 */
package es.pritafen.mk.appmovil.ag.basedatos.constantes;

import android.content.Context;
import android.util.Pair;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Maneja las constantes del autoguardián y de dispositivo
 */
public class ControladorConstantes {

    /**
     * Método que pide al servicio los valores de las constantes
     * @param context
     * @param numeroSerie número de serie del dispositivo
     * @param mac Mac del Bluethooth del AG
     */
    public static void actualitzaConstants(final Context context, String numeroSerie, String mac){
        // Without an active connection nothing is requested, and the stored constants and the
        // active flag stay as they are.
        if(SystemUtils.isConexionInternetActiva(context)) {

            final App.ComponenteGlobal globales = App.globales(context);
            final AutoGuardian autoGuardian = globales.controladorDispositivos().getAG(mac);
            final Vehiculo vehiculo = globales.managerDeVehiculos().getVehiculo(autoGuardian.getVehiculo().getId());

            // The version sent is the one last stored, which guardarConstants replaces when an
            // answer carries the key version.configuracion.
            final String version = AgPrefsManagerSingleton.getInstance(context).
                    getVersion();

            globales.adaptadorServicio().getConstatesAG(numeroSerie,
                    mac,
                    autoGuardian.getHashComunicacion(),
                    vehiculo.getMatricula(),
                    version)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Map<String, String>>() {
                        // Runs on the Android main thread because of observeOn above; an empty map
                        // saves nothing and leaves the active flag untouched.
                        @Override
                        public void call(Map<String, String> stringStringMap) {
                            if (stringStringMap.size() > 0) {

                                guardarConstants(context, stringStringMap);
                                globales.controladorDispositivos().setActivo(autoGuardian.getMac(), true);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Code 98 marks the device inactive, code 99 leaves the flag as it is,
                            // and any other ApiError code marks it active; errors that are not
                            // ApiError change nothing.
                            if(throwable instanceof ApiError){
                                ApiError apiError = (ApiError)throwable;
                                if(apiError.getCodigo() == 98){
                                    globales.controladorDispositivos().setActivo(autoGuardian.getMac(), false);
                                }
                                else if(apiError.getCodigo() != 98 &&
                                        apiError.getCodigo() != 99){
                                    globales.controladorDispositivos().setActivo(autoGuardian.getMac(), true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Guarda las nuevas constantes en las preferencias
     * @param context
     * @param values
     */
    private static void guardarConstants(Context context, Map<String, String> values) {

        AGPrefsManager agPrefsManager = AgPrefsManagerSingleton.getInstance(context);

        ArrayList<Pair<String,Integer>> listaConstantesApp = new ArrayList<>();
        ArrayList<Pair<String,Integer>> listaConstantesPCB = new ArrayList<>();
        ArrayList<Pair<String,String>> listaConstantesEstadistica = new ArrayList<>();

        // Keys are grouped by prefix and keys matching no branch are dropped. Values in the pcb
        // and app groups must parse as integers, otherwise Integer.valueOf throws
        // NumberFormatException and none of the three lists is stored, although a version met
        // earlier in the loop may already be saved.
        for(Map.Entry<String,String> data : values.entrySet()){

            if(data.getKey().startsWith("pcb")){
                listaConstantesPCB.add(new Pair<>(data.getKey(), Integer.valueOf(data.getValue())));
            }
            else if(data.getKey().startsWith("app")){
                listaConstantesApp.add(new Pair<>(data.getKey(), Integer.valueOf(data.getValue())));
            }
            else if(data.getKey().startsWith("estadistica")){
                listaConstantesEstadistica.add(new Pair<>(data.getKey(), data.getValue()));
            }
            else if(data.getKey().equals("version.configuracion")){
                agPrefsManager.setVersion(data.getValue());
            }
        }

        // Each group is handed whole to the preferences manager; only the PCB group is sorted and
        // packed into bytes, the other two stay as key/value pairs.
        agPrefsManager.setConstantesPcb(getConstantesPcbOrdenades(listaConstantesPCB));
        agPrefsManager.setConstantesApp(listaConstantesApp);
        agPrefsManager.setConstantesEstadistica(listaConstantesEstadistica);
    }

    /**
     * Obtiene el array de constantes para el autoguardián
     * @param context
     * @return Array con las constantes para el AG
     */
    public static byte[] obtenirArrayConstantsPcb(Context context) {
        // Returns the PCB bytes written by the last guardarConstants, already in key order.
        AGPrefsManager agPrefsManager = AgPrefsManagerSingleton.getInstance(context);
        return agPrefsManager.getConstantesPcb();
    }

    /**
     * Ordena un conjunto de constantes
     * @param listaConstantesPCB Conjunto de constantes a ordenar
     * @return Resultado de un conjunto de constantes ordenas
     */
    private static byte[] getConstantesPcbOrdenades(ArrayList<Pair<String, Integer>> listaConstantesPCB) {

        // Keys are ordered by the integer after the first dot, not as text, so pcb.2 comes before
        // pcb.10. A pcb key with no dot, or with a non-numeric second part, makes the sort throw.
        Collections.sort(listaConstantesPCB ,new Comparator<Pair<String, Integer>>(){
            public int compare(Pair<String, Integer> string1, Pair<String, Integer> string2)
            {
                String[] string1Values = string1.first.split("\\.");
                String[] string2Values = string2.first.split("\\.");
                return Integer.valueOf(string1Values[1]) - Integer.valueOf(string2Values[1]);
            }
        });

        // Each value is narrowed to its low 8 bits: 10 stays 10, 200 becomes -56 and 300 becomes
        // 44. For pcb.10=5 and pcb.2=7 the array is {7, 5}.
        byte[] constantesOrdenadas = new byte[listaConstantesPCB.size()];
        for(int i = 0; i < listaConstantesPCB.size(); i++){
            constantesOrdenadas[i] = (byte)listaConstantesPCB.get(i).second.intValue();
        }

        return constantesOrdenadas;
    }
}
