/*
 * Sends two kinds of requests about an AutoGuardian device to the server: downloading new
 * firmware, and sending device data tagged with a send type. Sending data takes two steps.
 * enviarDatosAutoguardian stores the type and parameters in fields and starts a GestorLocalizacion
 * with this object as the callback. onLocationObtained then attaches the location and dispatches
 * through enviar to the matching request. Both public requests do nothing when there is no network
 * connection. Results are observed on the Android main thread. Because the pending type and
 * parameters live in fields, a second send before the first location callback replaces them.
 */
package es.pritafen.mk.appmovil.ag.red;

import android.content.Context;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.ag.utils.GestorLocalizacion;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PeticionesRed implements GestorLocalizacion.ILocation {

    private final static String DEBUG_TAG = "PeticionesRed";

    /**
     * Used both as the case label in enviar and as the request name passed to enviarDatosAG.
     */
    public static final String PETICION_ENVIAR_BATERIA = "LECTURA_BATERIA";

    private Context context;
    private AdaptadorServicio adaptadorServicio;
    private App.ComponenteGlobal globales;

    /**
     * Shared between enviarDatosAutoguardian and the later location callback; only the latest
     * call's values are kept.
     */
    private ParametrosEnvioDeDatos parametrosEnvio;
    private String tipoEnvio;

    //----------------------------------------------------------------------------------------------
    public PeticionesRed(Context context) {
        this.context = context;
        this.globales = App.globales(context);
        this.adaptadorServicio = globales.adaptadorServicio();
    }

    //----------------------------------------------------------------------------------------------
    private boolean tengoConexion() {
        return SystemUtils.isConexionInternetActiva(context);
    }

    //----------------------------------------------------------------------------------------------
    public void solicitaNuevoFirmware(final AutoGuardian autoGuardian) {
        if (tengoConexion()) {
            // The serial number and MAC are joined with no separator, e.g. serial "A1" and MAC
            // "B2" give "A1B2". String.concat throws NullPointerException if either is null.
            String identificador = autoGuardian.getNumeroSerie().concat(autoGuardian.getMac());
            // The vehicle is fetched again through the vehicle manager by id, and only its
            // getMatricula value is sent with the request.
            Vehiculo vehiculo = globales.managerDeVehiculos().getVehiculo(autoGuardian.getVehiculo().getId());

            adaptadorServicio.getFirmwareAG(identificador, autoGuardian.getHashComunicacion(), vehiculo.getMatricula())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<InputStream>() {
                                   @Override
                                   public void call(InputStream inputStream) {
                                       try {
                                           // Reads the whole response into memory before saving
                                           // it.
                                           byte[] fichero = IOUtils.toByteArray(inputStream);
                                           // Saved on the row as it is now: the one read before the request
                                           // would write back older data (factory data, activo).
                                           globales.controladorDispositivos().setFirmware(
                                                   globales.controladorDispositivos().getAG(autoGuardian.getMac()), fichero);
                                       } catch (IOException e) {
                                           // On a read failure the exception is only printed and
                                           // no firmware is saved.
                                           e.printStackTrace();
                                       } finally {
                                           // Runs on both success and failure, so the response
                                           // stream is always closed.
                                           IOUtils.closeQuietly(inputStream);
                                       }
                                   }
                               }

                            , new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed request is only logged; the device row is left
                                    // unchanged.
                                    Log.d(DEBUG_TAG, "Error al solicitar firmware: " + throwable);
                                }
                            });
        }
    }

    //----------------------------------------------------------------------------------------------
    public void enviarDatosAutoguardian(String tipoEnvio, ParametrosEnvioDeDatos parametrosEnvio) {

        // Without a connection nothing is stored and no location lookup starts, so
        // onLocationObtained does not run for this call.
        if (!tengoConexion()){
            Log.d(DEBUG_TAG, "No se pueden enviar datos: sin conexion a red");
            return;
        }

        this.tipoEnvio = tipoEnvio;
        this.parametrosEnvio = parametrosEnvio;

        // A new GestorLocalizacion is created for each send, with this object as the listener for
        // its result.
        GestorLocalizacion localizacion = new GestorLocalizacion(context, this);
        // The flag built into the parameters decides which of the two GestorLocalizacion lookups
        // is started.
        if (parametrosEnvio.isConGeolocalizacion()) {
            localizacion.obtenerLocalizacion();
        } else {
            localizacion.obtenerLocalizacionDefecto();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onLocationObtained(Geolocalizacion geolocalizacion) {
        // Requires enviarDatosAutoguardian to have run first, because parametrosEnvio and
        // tipoEnvio are only set there.
        parametrosEnvio.setGeoLocalizacion(geolocalizacion);
        enviar();
    }

    //----------------------------------------------------------------------------------------------
    private void enviar() {
        // A switch on a String throws NullPointerException when tipoEnvio is null. Even though
        // default is written first, it only runs when no case matches, so unknown types are logged
        // and dropped.
        switch (tipoEnvio) {
            default: {
                Log.d(DEBUG_TAG, "El tipo " + tipoEnvio + " no esta definido");
                break;
            }
            case PETICION_ENVIAR_BATERIA: {
                enviarBateria();
                break;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    private void enviarBateria() {
        // The parameters, now carrying the location, go out under the battery request name. Both
        // success and error end the request with no further action.
        adaptadorServicio
                .enviarDatosAG(PETICION_ENVIAR_BATERIA, parametrosEnvio)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                //nada.. peticion exitosa
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
    }

}
