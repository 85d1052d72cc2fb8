/*
 * Keeps the configuration values in memory, backed by SharedPreferences that arrive asynchronously
 * from the settings component. updateIfNecessary arms a one-shot latch and requests the
 * preferences. When the future succeeds, inicializaManager writes the defaults if the stored
 * configuration version is missing or older, then loads every field and releases the latch. Each
 * getter waits on that latch for up to one second and then returns the in-memory field. Setters
 * update the field and write the same key back, so they need a completed load because the
 * preferences reference is set only then.
 */
package es.pritafen.mk.appmovil.ag.basedatos.constantes;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Base64;
import android.util.Pair;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

//Clase para la gestion de las preferences de la AG
@SuppressWarnings("ALL")
public class AGPrefsManager {

    //Constantes usadas para las sharedpreferences
    private static final String ULTIMA_VERSION_POR_DEFECTO = "1.4";
    /**
     * Defaults for the app constants; guardarValoresPorDefecto writes them, and
     * inicialitzaVariablesApp falls back to them when a key is absent.
     */
    private static final int TELEFONO_EMERGENCIA_DEFECTO = 902102644;
    private static final int MILIS_LIMITE_BATERIA_OK_DEFECTO = 12000;
    private static final int VOLUMEN_DATOS_ENVIO_BATERIA_DEFECTO = 15;
    private static final int TIEMPO_PANTALLA_ALARMA_DEFECTO = 30000;
    private static final int TIEMPO_ENTRE_BUSQUEDAS_DEFECTO = 60000;
    private static final int DISTANCIA_EVENTO_RELEVANTE_DEFECTO = 1000;
    private static final int MINUTOS_ENTRE_EVENTOS_RELEVANTES_DEFECTO = 60;
    private static final boolean MUESTRA_PANTALLA_ALARMA_DEFECTO = false;
    /**
     * Comma-joined statistics keys; setConstantesEstadistica later stores its keys in the same
     * comma-joined form under "ClavesEstadistica".
     */
    private static final String CLAVES_ESTADISTICA_DEFECTO = "pcb.01.configuracion.tamanoDatos,pcb.02.configuracion.porcentajePosterior,estadistica.manager.candidato.a.coef,estadistica.manager.candidato.b.coef,estadistica.manager.candidato.c.coef,estadistica.manager.conersion.despl.coef,estadistica.manager.conersion.vel.coef,estadistica.manager.control.accelerometro.tipo.1,estadistica.manager.deferencia.a.coef,estadistica.manager.deferencia.b.coef,estadistica.manager.escala.tipo.1,estadistica.manager.escala.tipo.2,estadistica.manager.escala.tipo.3,estadistica.manager.escala.tipo.4,estadistica.manager.gravedad.min.aviso,estadistica.manager.gravedad.tipo.1,estadistica.manager.gravedad.tipo.2,estadistica.manager.gravedad.tipo.3,estadistica.manager.gravedad.tipo.4,estadistica.manager.gravedad.tipo.5,estadistica.manager.indice.avance,estadistica.manager.limite.acceleracion.max.angulo,estadistica.manager.limite.acceleracion.min.angulo,estadistica.manager.limite.componente.z.vuelco,estadistica.manager.limite.componente.z.vuelco.intervalo,estadistica.manager.max.iteraciones,estadistica.manager.num.min.muestras,estadistica.manager.porcentaje.relevante";
    //Constantes de la PCB por defecto
    private static byte[] CONSTANTES_PCB_DEFECTO = {60,75,5,5,4,5,100,15,120,15,50,3,15,0,5,4,7,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Begins with the first two entries of CONSTANTES_PCB_DEFECTO, so changing those bytes also
     * changes the stored default statistics values; entries are comma-separated, and some use #
     * inside.
     */
    private static final String VALORES_ESTADISTICA_DEFECTO = String.valueOf(CONSTANTES_PCB_DEFECTO[0])+","+String.valueOf(CONSTANTES_PCB_DEFECTO[1])+",0.8,3.1415,0.0,9.8,35.28,004#"+"pcb.01.configuracion.tamanoDatos#"+"pcb.02.configuracion.porcentajePosterior#"+"1.0#16.0#450,0.0001,0.001,L#2.0#0.00006104#0.0015,L#4.0#0.00012207#0.0015,L#8.0#0.00024415#0.0015,L#16.0#0.00075#0.0015,100,0#No accidente#0.0#0.0#0.0#false,101#Leve#2.5#0.06#10.0#false,102#Moderado#5.0#0.07#15.0#false,103#Grave#6.5#0.08#25.0#false,110#Vuelco#0.0#0.0#0.0#true,0.1,1.1,0.9,-0.5,0.2,1000,8,0.16";
    //Variables que contienen la configuracion recuperada
    private String version;
    /**
     * Kept decoded in memory, and stored in preferences as a Base64 string under "constantesPcb".
     */
    private byte[] constantesPcb;
    private int telefonoEmergencia;
    private int milisLimiteBateriaOk;
    private int volumenDatosBateriaEnvio;
    private int alarmaTimeOut;
    private int timeSearchPause;
    private int distanciaEventoRelevante;
    private int tiempoMinutosEventoRelevante;
    /**
     * JSON text holding latLastRelevant and lonLastRelevant, or "-" when nothing has been stored.
     */
    private String localizacionUltimoEventoRelevante;
    /**
     * Epoch milliseconds, or -1 when no date has been stored; getDataUltimoEventoRelevante maps -1
     * to null.
     */
    private long dataUltimoEventoRelevante;
    private boolean muestraPantallaAlarma;
    private String keysEstadistica;
    private String valsEstadistica;
    private long idUltimoDatoBateriaEnviado;
    /**
     * Null until the first successful load; every guardarPref writes through it.
     */
    private SharedPreferences preferences;
    /**
     * Replaced on each updateIfNecessary call and counted down once a load finishes; every getter
     * waits on it.
     */
    private CountDownLatch barrera;

    /**
     * Package-private, so code outside this package gets its instance from
     * AgPrefsManagerSingleton.
     */
    AGPrefsManager() {
    }

    void updateIfNecessary(Context context) {
        // A fresh latch on each call makes getters block again until this load finishes, even if
        // an earlier load had already completed.
        this.barrera = new CountDownLatch(1);
        ListenableFuture<SharedPreferences> preferencesSharedPreferencesListenableFuture =
                App.get(context).getSettingsComponent().getPreferenciasSistema();

        // With directExecutor the callback runs on the thread that completes the future, or right
        // here if the future is already done; in that case the latch is released before this
        // method returns.
        Futures.addCallback(preferencesSharedPreferencesListenableFuture, new FutureCallback<SharedPreferences>() {
            @Override
            public void onSuccess(SharedPreferences result) {
                inicializaManager(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure nothing is loaded and the latch stays closed, so each getter waits
                // out its one-second timeout.
                Log.e("MGS", "Error obteniendo preferencias", t);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * The countDown comes after all fields are set, so a getter that gets through the latch sees
     * every field loaded.
     */
    private void inicializaManager(SharedPreferences preferences) {
        this.preferences = preferences;

        // Defaults are written before loading so each field reads a stored value; apply() updates
        // the in-memory preferences at once, so the reads that follow see the new values.
        if (!isUltimaVersionGuardada()) {
            guardarValoresPorDefecto();
        }

        //Ahora podemos seguramente recuperar las variables con las constantes
        inicialitzaVariablesGenerals();
        inicialitzaVariablesPcb();
        inicialitzaVariablesApp();
        inicialitzaVariablesEstadistica();
        //Liberamos al barrera para que las gets realizen su funcion
        this.barrera.countDown();
    }

    private boolean isUltimaVersionGuardada() {
        String versionGuardada = this.preferences.getString("version.configuracion","-");
        // The version counts as current only when a number not below ULTIMA_VERSION_POR_DEFECTO is
        // stored: "-" (absent) gives false, "1.3" gives false because 1.3 < 1.4, and "1.4" or
        // "2.0" give true. A stored value that is not a number makes parseDouble throw
        // NumberFormatException.
        return !versionGuardada.equals("-") &&
                !(Double.parseDouble(versionGuardada) < Double.parseDouble(ULTIMA_VERSION_POR_DEFECTO));
    }

    /**
     * Overwrites every default key, including the version, so a version bump resets constants that
     * were saved earlier; the last-event and battery-send keys are left alone.
     */
    private void guardarValoresPorDefecto() {
        //Ponemos la version
        guardarPref("version.configuracion", ULTIMA_VERSION_POR_DEFECTO);
        //Convertimos la matriz de constantes a una cadena en Base64 y guardamos
        guardarPref("constantesPcb", Base64.encodeToString(CONSTANTES_PCB_DEFECTO, Base64.DEFAULT));
        //Lo mismo que con las constantes de la estadistica
        guardarPref("ClavesEstadistica", CLAVES_ESTADISTICA_DEFECTO);
        guardarPref("ValoresEstadistica", VALORES_ESTADISTICA_DEFECTO);
        //Guardamos los valores por defecto para las constantes de la app
        guardarPref("app.alarma.telefonoEmergencia", TELEFONO_EMERGENCIA_DEFECTO);
        guardarPref("app.alarma.timeOut", TIEMPO_PANTALLA_ALARMA_DEFECTO);
        guardarPref("app.comunicacionBT.tiempoPausaBusqueda", TIEMPO_ENTRE_BUSQUEDAS_DEFECTO);
        guardarPref("app.web.distanciaEventoRelevante", DISTANCIA_EVENTO_RELEVANTE_DEFECTO);
        guardarPref("app.web.tiempoEventoRelevante", MINUTOS_ENTRE_EVENTOS_RELEVANTES_DEFECTO);
        guardarPref("app.alarma.muestraPantallaAlarma", MUESTRA_PANTALLA_ALARMA_DEFECTO);
        guardarPref("app.auto.bateria.limiteBateriaBuenEstado", MILIS_LIMITE_BATERIA_OK_DEFECTO);
        guardarPref("app.auto.bateria.volumenDatosEnvio", VOLUMEN_DATOS_ENVIO_BATERIA_DEFECTO);
    }

    private void inicialitzaVariablesGenerals() {
        //En este punto nos aseguramos que existan datos almacenados, por tanto no hace falta el default
        this.version = this.preferences.getString("version.configuracion", ULTIMA_VERSION_POR_DEFECTO);
    }

    /**
     * The fallback re-encodes the defaults, so a missing key decodes back to
     * CONSTANTES_PCB_DEFECTO; a string that is not valid Base64 makes decode throw
     * IllegalArgumentException.
     */
    private void inicialitzaVariablesPcb() {
        String base64ConstantesPcb = this.preferences.getString("constantesPcb",
                Base64.encodeToString(CONSTANTES_PCB_DEFECTO, Base64.DEFAULT));
        //Ahora decodificamos el base64 y guardamos el array en la variable de constantesPcb
        this.constantesPcb = Base64.decode(base64ConstantesPcb, Base64.DEFAULT);
    }

    private void inicialitzaVariablesApp() {
        //Recuperamos las constantes de la app, con los valores por defecto si no existen
        this.telefonoEmergencia = this.preferences.getInt("app.alarma.telefonoEmergencia", TELEFONO_EMERGENCIA_DEFECTO);
        this.alarmaTimeOut = this.preferences.getInt("app.alarma.timeOut", TIEMPO_PANTALLA_ALARMA_DEFECTO);
        this.timeSearchPause = this.preferences.getInt("app.comunicacionBT.tiempoPausaBusqueda", TIEMPO_ENTRE_BUSQUEDAS_DEFECTO);
        this.distanciaEventoRelevante = this.preferences.getInt("app.web.distanciaEventoRelevante", DISTANCIA_EVENTO_RELEVANTE_DEFECTO);
        this.tiempoMinutosEventoRelevante = this.preferences.getInt("app.web.tiempoEventoRelevante", MINUTOS_ENTRE_EVENTOS_RELEVANTES_DEFECTO);
        //Recuperamos el booleano de App
        this.muestraPantallaAlarma = this.preferences.getBoolean("app.alarma.muestraPantallaAlarma", MUESTRA_PANTALLA_ALARMA_DEFECTO);
        this.milisLimiteBateriaOk = this.preferences.getInt("app.auto.bateria.limiteBateriaBuenEstado", MILIS_LIMITE_BATERIA_OK_DEFECTO);
        this.volumenDatosBateriaEnvio = this.preferences.getInt("app.auto.bateria.volumenDatosEnvio", VOLUMEN_DATOS_ENVIO_BATERIA_DEFECTO);

        //Valores del modelo web
        this.dataUltimoEventoRelevante = this.preferences.getLong("dateLastRelevantEvent", -1);
        // "-" marks no stored location here, while getLocalizacionUltimoEventoRelevante reads the
        // key directly and treats a missing key as null.
        this.localizacionUltimoEventoRelevante = this.preferences.getString("locLastRelevant", "-");
        // Zero when no battery data id has been stored yet.
        this.idUltimoDatoBateriaEnviado = this.preferences.getLong("lastBaterySend", 0);
    }

    private void inicialitzaVariablesEstadistica() {
        //Recordamos que lo guardamos por comas las dos cadenas
        this.keysEstadistica = this.preferences.getString("ClavesEstadistica", "-");
        // "-" appears only if the key is absent; normally the defaults exist because
        // inicializaManager writes them first.
        this.valsEstadistica = this.preferences.getString("ValoresEstadistica", "-");
    }

    void setConstantesPcb(byte[] nuevasConstantes) {
        this.constantesPcb = nuevasConstantes;
        guardarPref("constantesPcb", Base64.encodeToString(nuevasConstantes, Base64.DEFAULT));
    }

    void setConstantesApp(ArrayList<Pair<String, Integer>> nuevasConstantes) {
        // Every pair is saved under its own key, even keys the switch does not know. Only the
        // listed keys update a field. The alarm-screen flag is saved once, as a boolean, below.
        for (Pair<String, Integer> currentConst : nuevasConstantes) {
            if (!currentConst.first.equals("app.alarma.muestraPantallaAlarma")) {
                guardarPref(currentConst.first, currentConst.second);
            }
            //Actualizamos la constante de la variable del manager
            switch (currentConst.first) {
                case "app.alarma.telefonoEmergencia":
                    this.telefonoEmergencia = currentConst.second;
                    break;
                case "app.alarma.timeOut":
                    this.alarmaTimeOut = currentConst.second;
                    break;
                case "app.comunicacionBT.tiempoPausaBusqueda":
                // Both keys set timeSearchPause, but on reload the field is read from
                // "app.comunicacionBT.tiempoPausaBusqueda" only.
                case "app.comunicacionBT.tiempoBusqueda":
                    this.timeSearchPause = currentConst.second;
                    break;
                case "app.web.tiempoEventoRelevante":
                    this.tiempoMinutosEventoRelevante = currentConst.second;
                    break;
                case "app.web.distanciaEventoRelevante":
                    this.distanciaEventoRelevante = currentConst.second;
                    break;
                case "app.alarma.muestraPantallaAlarma":
                    //Lo pasamos a boolean: distinto de cero es cierto
                    this.muestraPantallaAlarma = currentConst.second != 0;
                    // Stored as the boolean that inicialitzaVariablesApp reads back; never as a
                    // number, which a reload on another thread would read as false.
                    guardarPref(currentConst.first, this.muestraPantallaAlarma);
                    break;
                case "app.auto.bateria.limiteBateriaBuenEstado":
                    this.milisLimiteBateriaOk = currentConst.second;
                    break;
                case "app.auto.bateria.volumenDatosEnvio":
                    this.volumenDatosBateriaEnvio = currentConst.second;
                    break;
            }

        }
    }

    public void setVersion(String version) {
        this.version = version;
        // Storing a version below ULTIMA_VERSION_POR_DEFECTO makes the next load rewrite all the
        // defaults, and a non-numeric version makes isUltimaVersionGuardada throw.
        guardarPref("version.configuracion", version);
    }

    void setConstantesEstadistica(ArrayList<Pair<String, String>> nuevasConstantes) {
        //Dado que las recibimos como una lista de claves y valores deberemos guardarlas como dos listas
        //clave,valor,...
        final StringBuilder stringBuilderKeys = new StringBuilder();
        final StringBuilder stringBuilderValues = new StringBuilder();

        // Every key and every value is followed by a comma, so both strings end with one: pairs
        // (a,1) and (b,2) give "a,b," and "1,2,". An empty list gives two empty strings.
        for (Pair<String, String> currentContants : nuevasConstantes) {
            stringBuilderKeys.append(currentContants.first);
            stringBuilderKeys.append(",");
            stringBuilderValues.append(currentContants.second);
            stringBuilderValues.append(",");
        }

        // These replace the whole stored lists; nothing from the earlier lists is merged in.
        this.keysEstadistica = stringBuilderKeys.toString();
        this.valsEstadistica = stringBuilderValues.toString();
        guardarPref("ClavesEstadistica", stringBuilderKeys.toString());
        guardarPref("ValoresEstadistica", stringBuilderValues.toString());
    }

    public void setDataUltimoEventoRelevante(Date dataUltimoEventoRelevante) {
        // Stored as epoch milliseconds; a null date throws NullPointerException at getTime().
        this.dataUltimoEventoRelevante = dataUltimoEventoRelevante.getTime();
        guardarPref("dateLastRelevantEvent", dataUltimoEventoRelevante.getTime());
    }

    public void setLocalizacionUltimoEventoRelevante(Location localizacionUltimoEventoRelevante) {
        try {
            // Only latitude and longitude are kept as JSON text; accuracy, time, provider and the
            // other Location fields are dropped.
            JSONObject locationAsJson = new JSONObject();
            //Guardamos las coordenadas de la localizacion en formato json
            locationAsJson.put("latLastRelevant", localizacionUltimoEventoRelevante.getLatitude());
            locationAsJson.put("lonLastRelevant", localizacionUltimoEventoRelevante.getLongitude());
            //Regeneramos la cadena y la guardamos en memoria
            this.localizacionUltimoEventoRelevante = locationAsJson.toString();
            guardarPref("locLastRelevant", this.localizacionUltimoEventoRelevante);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public void setIdUltimoDatoBateriaEnviado(long idUltimoDatoBateriaEnviado) {
        this.idUltimoDatoBateriaEnviado = idUltimoDatoBateriaEnviado;
        guardarPref("lastBaterySend", idUltimoDatoBateriaEnviado);
    }

    /**
     * Waits at most 1000 ms for the load. After a timeout or an interrupt the caller goes on and
     * reads whatever the field holds, which before any load is the Java default (0, false or
     * null).
     */
    private void await() {
        try {
            this.barrera.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        await();
        return version;
    }

    public byte[] getConstantesPcb() {
        await();
        return constantesPcb;
    }

    public int getTelefonoEmergencia() {
        await();
        return telefonoEmergencia;
    }

    public int getAlarmaTimeOut() {
        await();
        return alarmaTimeOut;
    }

    public int getTimeSearchPause() {
        await();
        return timeSearchPause;
    }

    public int getTiempoMinutosEventoRelevante() {
        await();
        return tiempoMinutosEventoRelevante;
    }

    public int getDistanciaEventoRelevante() {
        await();
        return distanciaEventoRelevante;
    }

    public boolean isMuestraPantallaAlarma() {
        await();
        return muestraPantallaAlarma;
    }

    /**
     * Returns the two comma-joined strings exactly as stored; splitting them into entries is left
     * to the caller.
     */
    public Pair<String, String> getConstantesEstadistica() {
        await();
        //Devolvemos los valores como un par de cadenas - listas separadas por comas
        return new Pair<String, String>(this.keysEstadistica, this.valsEstadistica);
    }

    public int getMilisLimiteBateriaOk() {
        await();
        return milisLimiteBateriaOk;
    }

    public int getVolumenDatosBateriaEnvio() {
        await();
        return volumenDatosBateriaEnvio;
    }

    public Date getDataUltimoEventoRelevante() {
        await();
        // -1 is the no-date marker, so with no stored event date this returns null.
        return this.dataUltimoEventoRelevante == -1 ? null : new Date(this.dataUltimoEventoRelevante);
    }

    public Location getLocalizacionUltimoEventoRelevante() {
        await();
        // Reads the key straight from preferences rather than the cached field. A missing key
        // gives null. Stored JSON gives a Location with an empty provider name and only latitude
        // and longitude set.
        try {
            //Recoge la cadena json que se almacena (o una nula si no hay
            String ultimaLocEventoRelevante = this.preferences.getString("locLastRelevant", null);
            //Creamos la localizacion que devolveremos luego
            Location locationToReturn = new Location("");
            //Comprobamos que hayma datos guardados
            if (ultimaLocEventoRelevante != null) {
                // A malformed string or a missing coordinate key throws JSONException, which leads
                // to the null return at the end.
                JSONObject locationAsJson = new JSONObject(ultimaLocEventoRelevante);
                double latitud = locationAsJson.getDouble("latLastRelevant");
                double longitud = locationAsJson.getDouble("lonLastRelevant");
                //Asignamos los valores a la localizacion y la devolvemos
                locationToReturn.setLatitude(latitud);
                locationToReturn.setLongitude(longitud);
                return locationToReturn;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return null;
    }

    public long getIdUltimoDatoBateriaEnviado() {
        await();
        return idUltimoDatoBateriaEnviado;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * callers are not blocked and write errors are not reported back.
     */
    private void guardarPref(String key, int value) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private void guardarPref(String key, long value) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private void guardarPref(String key, String value) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private void guardarPref(String key, boolean value) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
