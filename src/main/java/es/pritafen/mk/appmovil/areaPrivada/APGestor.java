/*
 * Holds the logged-in user's profile in one process-wide instance and builds the private-area
 * network calls on the shared service adapter. hazLogin must finish first: it fills perfil, which
 * getMediador and the mailbox, policy and claim-permission methods then read and update, so
 * calling them earlier fails on a null profile. Mailbox and policy results are also stored back
 * into the profile as a side effect.
 */
package es.pritafen.mk.appmovil.areaPrivada;

import android.content.Context;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.areaPrivada.utils.UrlGenerator;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaModificarCuenta;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaValidarTransaccion;
import es.pritafen.mk.appmovil.datos.modelo.DocumentoBuzon;
import es.pritafen.mk.appmovil.datos.modelo.Mediador;
import es.pritafen.mk.appmovil.datos.modelo.Perfil;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.Siniestro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class APGestor {

    /**
     * Created lazily on the first getInstance call, and the context passed on later calls is
     * ignored.
     */
    private static APGestor gestor;
    private AdaptadorServicio servicio;
    private Perfil perfil;

    public static APGestor getInstance(Context context) {
        if (gestor == null) {
            gestor = new APGestor(context);
        }
        return gestor;
    }

    private APGestor(Context context) {
        servicio = App.globales(context).adaptadorServicio();
    }

    public Perfil getPerfil() {
        return perfil;
    }

    public Mediador getMediador() {
        return perfil.getMediador();
    }


    //*********************************************************
    //                          LOGIN
    //*********************************************************


    public Observable<Perfil> hazLogin(String usuario, String password) {
        // Chain: login, then the user's data (the login result itself is not used), store its
        // profile, then fetch the mediator and attach it before emitting the profile.
        return servicio.hazLogin(FactoriaPeticion.peticionLogin(usuario, password))
                .flatMap(b -> servicio.misDatos(FactoriaPeticion.peticionMisDatos()))
                .flatMap(datos -> {
                    perfil = datos.getPerfil();
                    return obtenMediador(perfil);
                });
    }

    /**
     * Mutates and emits the same profile object it receives.
     */
    private Observable<Perfil> obtenMediador(Perfil perfil) {
        return servicio.miMediador(FactoriaPeticion.peticionMiMediador())
                .map(mediador -> {
                    perfil.setMediador(mediador.getMediador());
                    return perfil;
                });
    }


    //*********************************************************
    //                        MI BUZÓN
    //*********************************************************


    public Observable<List<DocumentoBuzon>> obtenerMiBuzon() {
        return servicio.miBuzon(FactoriaPeticion.peticionMiBuzon().build())
                .map(buzon -> {
                    perfil.setBuzon(buzon.getBuzon());
                    return buzon.getBuzon();
                });
    }


    //*********************************************************
    //                      PÓLIZAS Y SINIESTROS
    //*********************************************************

    public Observable<List<Poliza>> obtenerPolizasYSiniestros() {
        // zip waits for both requests and emits once, and an error in either fails the whole
        // result.
        return Observable.zip(obtenerPolizas(), obtenerSiniestros(), (polizas, siniestros) -> {
            // Indexes policies by number so each claim is matched with one lookup. With duplicate
            // numbers the last policy wins, and claims whose policy is not in the list are
            // dropped; for example, claims for 001, 001 and 999 against policies 001 and 002
            // attach two to 001 and discard 999.
            Map<String, Poliza> polizasFast = new HashMap<>();
            for (Poliza poliza : polizas) {
                polizasFast.put(poliza.getNumPoliza(), poliza);
            }
            for (Siniestro siniestro : siniestros) {
                Poliza poliza = polizasFast.get(siniestro.getNumPoliza());
                if (poliza != null) {
                    poliza.ponSiniestro(siniestro);
                }
            }
            perfil.setPolizas(polizas);
            return polizas;
        });
    }

    private Observable<List<Poliza>> obtenerPolizas() {
        return servicio.misPolizas(FactoriaPeticion.peticionMisPolizas().build())
                .flatMap(respuesta -> {
                    List<Poliza> polizasList = respuesta.getPolizas();
                    // Stores the list before the claims are attached, and the zip above stores the
                    // same list again once they are.
                    perfil.setPolizas(polizasList);
                    return Observable.just(polizasList);
                });
    }

    private Observable<List<Siniestro>> obtenerSiniestros() {
        return servicio.misSiniestros(FactoriaPeticion.peticionMisSiniestros().build())
                .flatMap(siniestros -> Observable.just(siniestros.getSiniestros()));
    }

    public Observable<Boolean> tienePermisoParaDeclararSiniestro(Poliza poliza) {
        // Uses the profile NIF and the number of the policy risk returned by
        // riesgoAutoDeclararSiniestro.
        return servicio.verificaDeclaracionLoginPrivado(perfil.getNif(), poliza.getNumPoliza(), poliza.riesgoAutoDeclararSiniestro().getNum());
    }

    //*********************************************************
    //                      MODIFICACIÓN DATOS COBROS
    //*********************************************************

    public Observable<RespuestaModificarCuenta> modificarDatosCobro(Poliza poliza, String iban) {
        // Normalizes the IBAN to upper case with every whitespace character removed, so "es12 3456
        // 7890" becomes "ES1234567890".
        String cuenta = iban.toUpperCase().replaceAll("\\s", "");
        return servicio.modificarDatosCobro(FactoriaPeticion.peticionModificacionCuentaCobros(poliza.getNumPoliza(), cuenta));
    }

    //*********************************************************
    //                      DATOS DE TU VEHÍCULO WEB
    //*********************************************************

    public Observable<String> obtenerTokenAccesoWeb(String url) {
        // Only the vseCodigoApp query parameter of the URL is sent to request the token.
        String codigoApp = UrlGenerator.getQueryMap(url).get("vseCodigoApp");
        return servicio.obtenerTokenAccesoWeb(FactoriaPeticion.obtenerTokenAccesoWeb(codigoApp));
    }

    //*********************************************************
    //                      PAGOS PENDIENTES
    //*********************************************************

    public Observable<RespuestaValidarTransaccion> validarTransaccionPagos(List<Integer> idsPago) {
        // Passes the payment ids straight to the request factory, without using the profile.
        return servicio.validarTransaccionPagosPendientes(FactoriaPeticion.validarTransaccionPagosPendientes(idsPago));
    }
}
