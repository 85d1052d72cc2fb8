/*
 * Wraps a Retrofit service as RxJava observables. Each public method takes or builds a request,
 * passes it through the token step and serializes it to JSON when the endpoint takes a string. It
 * then runs the network call through the APeticion operator and maps the response to the value
 * callers need. Requests that need or generate a token are not checked at once:
 * TransformadorRetardo parks them in a FIFO kept by ManejadorDeCola on its own HandlerThread, and
 * only the head is let through. The head leaves the queue when the subscriber it feeds is
 * unsubscribed, which APeticion does once the network call completes or fails. Several
 * AutoGuardian methods chain a weak login with a second call and stop with ApiError -200 when the
 * login state is not zero.
 */
package es.pritafen.mk.appmovil.datos.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.pritafen.mk.appmovil.ag.red.ParametrosEnvioDeDatos;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.DatosVerificacion;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaBase2Niveles;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaCategoriaSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaChapaPintura;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaChapaPinturaInterno;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterChapaPintura;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterCombo;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterGasolineras;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterOficinas;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterProfesionalesSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaCompanias;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaConstantesAG;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaConsultaCliente;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaDeclBasica;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaEventoAG;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaGasolineras;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaGasolinerasInterno;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaHashAG;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaLeLllamamos;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaLoginVideoIntervencion;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMarcaVehiculos;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMediador;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMiBuzon;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMisDatos;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMisDatosBancarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMisPolizas;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaMisSiniestros;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaModificarCuenta;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaNotificaciones;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaOficinas;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaOficinasInterno;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaProfesionalesSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaProfesionalesSanitariosInterno;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaTokenAccesoWeb;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaValidarTransaccion;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaVerificacion;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.datos.modelo.Gasolinera;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.Marca;
import es.pritafen.mk.appmovil.datos.modelo.SanitarioCategoria;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.error.AppError;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Holds one queue thread and one queue per instance, so the ordering of token requests applies
 * only among requests made through the same adapter.
 */
public class AdaptadorServicio {

    /**
     * Started in the constructor and never replaced; its looper is the only thread on which the
     * queue list is read or changed, which is why that list needs no locking.
     */
    private HandlerThread threadDeCola;

    /**
     * Cola en la que se encolan, en orden, las peticiones que usan o generan token
     * y también los olvidos de token.
     */
    private ManejadorDeCola handlerDeCola;
    /**
     * La interface de servicio de retrofit
     */
    private ServicioBase interno;
    /**
     * El mapeador de json para generar la entrada.
     */
    private ObjectMapper mapeador;
    /**
     * El último token generado.
     */
    private UltimoToken ultimoToken;

    /**
     * The thread must be started before getLooper() is called, because the looper only exists once
     * the thread runs. That is why start() comes before the handler is built.
     */
    public AdaptadorServicio(ServicioBase interno, ObjectMapper mapeador, UltimoToken ultimoToken) {
        this.interno = interno;
        this.mapeador = mapeador;
        this.ultimoToken = ultimoToken;
        threadDeCola = new HandlerThread("thread-de-cola");
        threadDeCola.start();
        handlerDeCola = new ManejadorDeCola(threadDeCola.getLooper());
    }

    /**
     * Goes through compruebaPeticionAsync first, so a token request is serialized only after its
     * turn in the queue and after consumeToken has run on it. The JSON therefore carries whatever
     * the token step wrote into the request.
     */
    private Observable<String> peticionAJson(PeticionBase peticion) {
        return compruebaPeticionAsync(peticion)
                .map(new Func1<PeticionBase, String>() {
                    @Override
                    public String call(PeticionBase peticionBase) {
                        try {
                            return mapeador.writeValueAsString(peticionBase);
                        } catch (JsonProcessingException e) {
                            // A checked Jackson exception cannot leave Func1.call. Wrapping it in
                            // the runtime AppError lets RxJava deliver it to the subscriber as
                            // onError instead of it escaping the chain.
                            throw new AppError("Error al generar JSON", e);
                        }
                    }
                });
    }

    /**
     * The server answers with a list of inner results, each with its own clusters; they are
     * concatenated in order into one flat list. For example, inner results with 2 and 3 clusters
     * give a combo of 5 clusters. The outer message and state are kept.
     */
    public Observable<RespuestaClusterCombo<RespuestaClusterOficinas>> buscaOficinas(PeticionBase peticion) {
        return peticionAJson(peticion)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaOficinas>() {
                    @Override
                    public Observable<RespuestaOficinas> ejecuta(String json) {
                        return interno.buscaOficinas(json);
                    }
                }))
                .map(new Func1<RespuestaOficinas, RespuestaClusterCombo<RespuestaClusterOficinas>>() {
                    @Override
                    public RespuestaClusterCombo<RespuestaClusterOficinas> call(RespuestaOficinas respuesta) {
                        List<RespuestaOficinasInterno> resultado = respuesta.getResultado();
                        List<RespuestaClusterOficinas> clusters = new ArrayList<RespuestaClusterOficinas>();
                        String mensaje = respuesta.getMensaje();
                        int estado = respuesta.getEstado();
                        // A null result list yields an empty cluster list with the outer message
                        // and state, not an error.
                        if (resultado != null) {
                            for (RespuestaOficinasInterno ro : resultado) {
                                clusters.addAll(ro.getClusters());
                            }
                        }
                        return ponMensajeYEstado(clusters, mensaje, estado);
                    }
                });
    }

    /**
     * Builds the combo and guards against a null list by putting in an immutable empty list. The
     * callers in this class always pass a fresh ArrayList, so in practice the non-null branch is
     * taken.
     */
    private <T extends MGSCluster> RespuestaClusterCombo<T> ponMensajeYEstado(List<T> clusters, String mensaje, int estado) {
        if (clusters == null) {
            return new RespuestaClusterCombo<T>(Collections.<T>emptyList(), mensaje, estado);
        } else {
            return new RespuestaClusterCombo<T>(clusters, mensaje, estado);
        }
    }

    /**
     * Flattens the inner results as buscaOficinas does, but may also take its message from an
     * inner result when the outer one is empty.
     */
    public Observable<RespuestaClusterCombo<RespuestaClusterProfesionalesSanitarios>> buscarProfesionalesSanitarios(PeticionBase peticion) {
        return peticionAJson(peticion)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaProfesionalesSanitarios>() {
                    @Override
                    public Observable<RespuestaProfesionalesSanitarios> ejecuta(String json) {
                        return interno.buscarProfesionalesSanitarios(json);
                    }
                }))
                .map(new Func1<RespuestaProfesionalesSanitarios, RespuestaClusterCombo<RespuestaClusterProfesionalesSanitarios>>() {
                    @Override
                    public RespuestaClusterCombo<RespuestaClusterProfesionalesSanitarios> call(RespuestaProfesionalesSanitarios respuesta) {
                        List<RespuestaProfesionalesSanitariosInterno> resultado = respuesta.getResultado();
                        String mensaje = respuesta.getMensaje();
                        int estado = respuesta.getEstado();
                        List<RespuestaClusterProfesionalesSanitarios> clusters = new ArrayList<RespuestaClusterProfesionalesSanitarios>();
                        if (resultado != null) {
                            for (RespuestaProfesionalesSanitariosInterno rpsi : resultado) {
                                clusters.addAll(rpsi.getClusters());
                                // Only the first non-empty inner message is kept. With an outer
                                // message "" and inner messages "", "A", "B", the result carries
                                // "A". Both messages are dereferenced here, so a null one throws
                                // inside map and reaches the subscriber as an error.
                                if (mensaje.isEmpty() && !rpsi.getMensaje().isEmpty()) {
                                    mensaje = rpsi.getMensaje();
                                }
                            }
                        }
                        return ponMensajeYEstado(clusters, mensaje, estado);
                    }
                });
    }

    /**
     * Builds its own request from the factory and returns only the category list from the
     * response. The list is passed on as the response holds it, including null.
     */
    public Observable<List<SanitarioCategoria>> obtenerSanitarioCategorias() {
        return peticionAJson(FactoriaPeticion.peticionSantiarioCategorias())
                .lift(new APeticion<>(new Ejecutor<String, RespuestaCategoriaSanitarios>() {
                    @Override
                    public Observable<RespuestaCategoriaSanitarios> ejecuta(String json) {
                        return interno.obtenerCategoriaSantiarios(json);
                    }
                }))
                .map(new Func1<RespuestaCategoriaSanitarios, List<SanitarioCategoria>>() {
                    @Override
                    public List<SanitarioCategoria> call(RespuestaCategoriaSanitarios respuestaCategoriaSanitarios) {
                        return respuestaCategoriaSanitarios.getSanitarioCategorias();
                    }
                });
    }

    /**
     * Flattens the inner results like the other cluster searches, but first writes each cluster's
     * average fuel price into every station it contains.
     */
    public Observable<RespuestaClusterCombo<RespuestaClusterGasolineras>> buscarGasolineras(PeticionBase peticion) {
        return peticionAJson(peticion)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaGasolineras>() {
                    @Override
                    public Observable<RespuestaGasolineras> ejecuta(String json) {
                        return interno.buscarGasolineras(json);
                    }
                }))
                .map(new Func1<RespuestaGasolineras, RespuestaClusterCombo<RespuestaClusterGasolineras>>() {
                    @Override
                    public RespuestaClusterCombo<RespuestaClusterGasolineras> call(RespuestaGasolineras respuestaGasolineras) {
                        String mensaje = respuestaGasolineras.getMensaje();
                        int estado = respuestaGasolineras.getEstado();
                        List<RespuestaGasolinerasInterno> resultado = respuestaGasolineras.getResultado();
                        List<RespuestaClusterGasolineras> clustersRespuesta = new ArrayList<RespuestaClusterGasolineras>();

                        if (resultado != null) {
                            for (RespuestaGasolinerasInterno rgi : resultado) {
                                //ponemos a cada gasolinera el precio medio de su cluster
                                for (RespuestaClusterGasolineras clusterGasolineras : rgi.getClusters()) {
                                    for (Gasolinera gasolinera : clusterGasolineras.getGasolineras()) {
                                        gasolinera.setPrecioMedioCombustible(clusterGasolineras.getPrecioMedioCombustible());
                                    }
                                }
                                // The stations were changed in place above, so the clusters added
                                // here already carry the copied average price.
                                clustersRespuesta.addAll(rgi.getClusters());
                            }
                        }
                        return ponMensajeYEstado(clustersRespuesta, mensaje, estado);
                    }
                });
    }

    /**
     * Builds its own brand request and emits only the brand list of the response.
     */
    public Observable<List<Marca>> obtenerMarcaVehiculos() {
        return peticionAJson(FactoriaPeticion.marcasVehiculo())
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMarcaVehiculos>() {
                    @Override
                    public Observable<RespuestaMarcaVehiculos> ejecuta(String json) {
                        return interno.obtenerMarcaVehiculo(json);
                    }
                }))
                .map(new Func1<RespuestaMarcaVehiculos, List<Marca>>() {
                    @Override
                    public List<Marca> call(RespuestaMarcaVehiculos respuestaMarcaVehiculos) {
                        return respuestaMarcaVehiculos.getMarcas();
                    }
                });
    }

    /**
     * Hits the same notifications endpoint as obtenerNotificaciones. The only difference is the
     * factory request, which here is keyed by a phone number instead of the last query time.
     */
    public Observable<List<RespuestaNotificaciones.NotificacionInterno>> obtenerNotificacionesTest(String idApp, boolean soloNoLeidas, String numeroMovil) {
        return peticionAJson(FactoriaPeticion.peticionNotificacionesTest(idApp, soloNoLeidas, numeroMovil))
                .lift(new APeticion<>(new Ejecutor<String, RespuestaNotificaciones>() {
                    @Override
                    public Observable<RespuestaNotificaciones> ejecuta(String json) {
                        return interno.obtenerNotificaciones(json);
                    }
                }))
                .map(new Func1<RespuestaNotificaciones, List<RespuestaNotificaciones.NotificacionInterno>>() {
                    @Override
                    public List<RespuestaNotificaciones.NotificacionInterno> call(RespuestaNotificaciones respuestaNotificaciones) {
                        return respuestaNotificaciones.getNotificaciones();
                    }
                });
    }

    /**
     * The request filters by the last query time and by read state. The caller receives only the
     * list of notifications from the response.
     */
    public Observable<List<RespuestaNotificaciones.NotificacionInterno>> obtenerNotificaciones(String idApp, boolean soloNoLeidas, DateTime tiempoUltimaConsulta) {
        return peticionAJson(FactoriaPeticion.peticionNotificaciones(idApp, soloNoLeidas, tiempoUltimaConsulta))
                .lift(new APeticion<>(new Ejecutor<String, RespuestaNotificaciones>() {
                    @Override
                    public Observable<RespuestaNotificaciones> ejecuta(String json) {
                        return interno.obtenerNotificaciones(json);
                    }
                })).map(new Func1<RespuestaNotificaciones, List<RespuestaNotificaciones.NotificacionInterno>>() {
                    @Override
                    public List<RespuestaNotificaciones.NotificacionInterno> call(RespuestaNotificaciones respuesta) {
                        return respuesta.getNotificaciones();
                    }
                });
    }

    /**
     * Genera el observable que emite la petición comprobada. Si la petición necesita
     * o genera token, se pasa por la cola para procesarla en orden; si no, se comprueba
     * directamente.
     *
     * @param peticion La petición a comprobar.
     * @return El observable que emite la petición comprobada.
     */
    private Observable<PeticionBase> compruebaPeticionAsync(PeticionBase peticion) {
        // Requests that use or produce a token are deferred: nothing is checked until
        // subscription, and then only when this request reaches the head of the queue. Only then
        // is consumeToken called on the queue thread.
        if (peticion.necesitaToken() || peticion.generaToken()) {
            return Observable.<PeticionBase>just(peticion)
                    .compose(new TransformadorRetardo(handlerDeCola, new Comprobador() {
                        @Override
                        public PeticionBase compruebaPeticion(PeticionBase peticion) {
                            return AdaptadorServicio.this.compruebaPeticion(peticion);
                        }
                    }));
        } else {
            // Requests without a token are checked right away, at the moment this method is called
            // and not at subscription. Any work consumeToken does on them happens on the caller's
            // thread.
            return Observable.just(compruebaPeticion(peticion));
        }
    }

    /**
     * Pasa la petición por el último token antes de enviarla.
     *
     * @param peticion La petición que usará el token.
     */
    private PeticionBase compruebaPeticion(PeticionBase peticion) {
        // Returns the same request object it was given, after UltimoToken has had its chance to
        // read or modify it.
        ultimoToken.consumeToken(peticion);
        return peticion;
    }

    /**
     * Sends the checked request object itself rather than a JSON string, and returns only the
     * declaration result from the response.
     */
    public Observable<RespuestaDeclBasica.ResultadoDeclaracion> hazDeclaracion(PeticionBase peticionBase) {
        return compruebaPeticionAsync(peticionBase)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaDeclBasica>() {
                    @Override
                    public Observable<RespuestaDeclBasica> ejecuta(PeticionBase peticion) {
                        return interno.declaracionBasica(peticion);
                    }
                }))
                .map(new Func1<RespuestaDeclBasica, RespuestaDeclBasica.ResultadoDeclaracion>() {
                    @Override
                    public RespuestaDeclBasica.ResultadoDeclaracion call(RespuestaDeclBasica respuestaDeclBasica) {
                        return respuestaDeclBasica.getResultadoDeclaracion();
                    }
                });
    }

    /**
     * Same flattening as buscaOficinas, applied to bodywork and paint clusters; a null result list
     * gives an empty combo.
     */
    public Observable<RespuestaClusterCombo<RespuestaClusterChapaPintura>> buscaChapaYPintura(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaChapaPintura>() {
                    @Override
                    public Observable<RespuestaChapaPintura> ejecuta(String json) {
                        return interno.buscaChapaYPintura(json);
                    }
                }))
                .map(new Func1<RespuestaChapaPintura, RespuestaClusterCombo<RespuestaClusterChapaPintura>>() {
                    @Override
                    public RespuestaClusterCombo<RespuestaClusterChapaPintura> call(RespuestaChapaPintura respuesta) {
                        List<RespuestaChapaPinturaInterno> resultado = respuesta.getResultado();
                        String mensaje = respuesta.getMensaje();
                        int estado = respuesta.getEstado();
                        List<RespuestaClusterChapaPintura> clusters = new ArrayList<RespuestaClusterChapaPintura>();
                        if (resultado != null) {
                            for (RespuestaChapaPinturaInterno chapaPinturaInterno : resultado) {
                                clusters.addAll(chapaPinturaInterno.getClusters());
                            }
                        }
                        return ponMensajeYEstado(clusters, mensaje, estado);
                    }
                });
    }

    /**
     * Emits the list of companies from the response as it comes.
     */
    public Observable<List<Compania>> companiasContrario(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaCompanias>() {
                    @Override
                    public Observable<RespuestaCompanias> ejecuta(String json) {
                        return interno.comaniasContrario(json);
                    }
                }))
                .map(new Func1<RespuestaCompanias, List<Compania>>() {
                    @Override
                    public List<Compania> call(RespuestaCompanias companias) {
                        return companias.getCompanias();
                    }
                });
    }

    /**
     * La foto no llega como json sino como respuesta cruda; la petición es bloqueante
     * y no puede hacerse desde el thread principal.
     */
    public Response fotoMiMediador(final PeticionBase peticionBase) {
        // The call blocks on toBlocking(), so it is refused on the main thread by comparing the
        // main looper's thread with the current one. The check throws IllegalArgumentException to
        // the caller directly rather than through an observable.
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            throw new IllegalArgumentException("No se puede ejecutar esta petición desde el thread principal");
        }
        // single() waits for exactly one response and returns it. An error from the chain is
        // rethrown on this thread, and an empty or multi-item result also throws. A token request
        // also waits here for its turn in the queue.
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, Response>() {
                    @Override
                    public Observable<Response> ejecuta(String json) {
                        return interno.fotoMiMediador(json);
                    }
                }))
                .toBlocking()
                .single();
    }

    /**
     * Método usado para permitir que se olvide cualquier token.
     */
    public void olvidaToken() {
        // Runs on the caller's thread immediately, unlike encolaBorraToken, which defers the same
        // action to the queue thread behind messages already sent.
        ultimoToken.olvidaToken();
    }

    /**
     * Returns the raw response object with no mapping.
     */
    public Observable<RespuestaMediador> miMediador(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMediador>() {
                    @Override
                    public Observable<RespuestaMediador> ejecuta(String json) {
                        return interno.miMediador(json);
                    }
                }));
    }

    /**
     * The weak login goes first. Only if it answers with state 0 is the verification request
     * serialized and sent, and the result is the verification data of the second response.
     */
    public Observable<DatosVerificacion> hazLoginDebilYVerifica(
            PeticionBase peticionLogin,
            final PeticionBase peticionVerificar) {
        return compruebaPeticionAsync(peticionLogin)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticion) {
                        return interno.hazLoginDebil(peticion);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuesta) {
                        // Any non-zero state stops the chain with ApiError -200; the verification
                        // request is then never serialized or sent.
                        if (respuesta.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }
                        return peticionVerificar;
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase peticionBase) {
                        // If the verification request needs or generates a token, it enters the
                        // queue behind the login entry. That entry leaves only once the login's
                        // network call ends, so the second call waits for the first to finish.
                        return peticionAJson(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, RespuestaVerificacion>() {
                    @Override
                    public Observable<RespuestaVerificacion> ejecuta(String json) {
                        return interno.verificaLoginDebil(json);
                    }
                }))
                .map(new Func1<RespuestaVerificacion, DatosVerificacion>() {
                    @Override
                    public DatosVerificacion call(RespuestaVerificacion respuestaVerificacion) {
                        return respuestaVerificacion.getVerificacion();
                    }
                });
    }

    /**
     * Sends the checked request object and reduces the answer to whether its state is 0.
     */
    public Observable<Boolean> hazLoginDebil2(PeticionBase peticionBase) {
        return compruebaPeticionAsync(peticionBase)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticion) {
                        return interno.hazLoginDebil2(peticion);
                    }
                }))
                .map(new Func1<RespuestaBase, Boolean>() {
                    @Override
                    public Boolean call(RespuestaBase respuestaBase) {
                        // Only state 0 counts as success; every other state maps to false rather
                        // than to an error.
                        return respuestaBase.getEstado() == 0;
                    }
                });
    }

    /**
     * The logout request comes from the factory and goes through the same token check as any other
     * request. The raw response is returned without mapping.
     */
    public Observable<Response> hazLogout() {
        return compruebaPeticionAsync(FactoriaPeticion.logout())
                .lift(new APeticion<>(new Ejecutor<PeticionBase, Response>() {
                    @Override
                    public Observable<Response> ejecuta(PeticionBase peticion) {
                        return interno.logout(peticion);
                    }
                }));
    }

    /**
     * Reuses the weak-login verification endpoint with a private-login request and reduces the
     * answer to state == 0.
     */
    public Observable<Boolean> verificaDeclaracionLoginPrivado(String numero, String clave, int idCompa) {
        return peticionAJson(FactoriaPeticion.verificaLoginPrivado(numero, clave, idCompa))
                .lift(new APeticion<>(new Ejecutor<String, RespuestaVerificacion>() {
                    @Override
                    public Observable<RespuestaVerificacion> ejecuta(String json) {
                        return interno.verificaLoginDebil(json);
                    }
                }))
                .map(new Func1<RespuestaVerificacion, Boolean>() {
                    @Override
                    public Boolean call(RespuestaVerificacion verificacion) {
                        return verificacion.getEstado() == 0;
                    }
                });
    }

    /**
     * The file is wrapped with the caller's MIME type only when the network call runs, after the
     * JSON has been produced. Success means state 0.
     */
    public Observable<Boolean> subeFichero(PeticionBase peticionBase, final String mime, final File fichero) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaBase>() {
                    @Override
                    public Observable<RespuestaBase> ejecuta(String json) {
                        // A new TypedFile is built for each execution, so the file is read from
                        // disk at send time and must still exist then.
                        return interno.subeFichero(json, new TypedFile(mime, fichero));
                    }
                }))
                .map(new Func1<RespuestaBase, Boolean>() {
                    @Override
                    public Boolean call(RespuestaBase respuestaBase) {
                        return respuestaBase.getEstado() == 0;
                    }
                });
    }

    /**
     * Same flow as hazLoginDebil2 written with lambdas: the checked request is sent as an object,
     * and success is state == 0.
     */
    public Observable<Boolean> hazLogin(PeticionBase peticionBase) {
        return compruebaPeticionAsync(peticionBase)
                .lift(new APeticion<>(peticionBasePeticion -> interno.hazLogin(peticionBasePeticion)))
                .map(respuestaBase -> respuestaBase.getEstado() == 0);
    }

    /**
     * Success is read from getEstadoResultado rather than getEstado. Only a value of 0 maps to
     * true.
     */
    public Observable<Boolean> solicitarLlamada(PeticionBase peticionBase) {
        return compruebaPeticionAsync(peticionBase)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaLeLllamamos>() {
                    @Override
                    public Observable<RespuestaLeLllamamos> ejecuta(PeticionBase peticionBase) {
                        return interno.solicitarLamada(peticionBase);
                    }
                })).map(new Func1<RespuestaLeLllamamos, Boolean>() {
                    @Override
                    public Boolean call(RespuestaLeLllamamos respuestaLeLllamamos) {
                        // Any other value of the result state maps to false; only network or
                        // mapping failures arrive as errors.
                        return respuestaLeLllamamos.getEstadoResultado() == 0;
                    }
                });
    }

    /**
     * Sends the checked request object and returns the full response so the caller can read its
     * own fields.
     */
    public Observable<RespuestaModificarCuenta> modificarDatosCobro(PeticionBase peticionBase) {
        return compruebaPeticionAsync(peticionBase)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaModificarCuenta>() {
                    @Override
                    public Observable<RespuestaModificarCuenta> ejecuta(PeticionBase peticionBase) {
                        return interno.modificacionDatosCobro(peticionBase);
                    }
                }));
    }

    /**
     * Personal data query: the request is serialized to JSON and the full response is returned
     * unmapped.
     */
    public Observable<RespuestaMisDatos> misDatos(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMisDatos>() {
                    @Override
                    public Observable<RespuestaMisDatos> ejecuta(String json) {
                        return interno.misDatos(json);
                    }

                }));
    }

    /**
     * Bank data query built like misDatos: JSON in, whole response out.
     */
    public Observable<RespuestaMisDatosBancarios> misDatosBancarios(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMisDatosBancarios>() {
                    @Override
                    public Observable<RespuestaMisDatosBancarios> ejecuta(String json) {
                        return interno.misDatosBancarios(json);
                    }

                }));
    }

    /**
     * Policy list query: JSON in, whole response out.
     */
    public Observable<RespuestaMisPolizas> misPolizas(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMisPolizas>() {
                    @Override
                    public Observable<RespuestaMisPolizas> ejecuta(String json) {
                        return interno.misPolizas(json);
                    }
                }));
    }

    /**
     * Claims list query: JSON in, whole response out.
     */
    public Observable<RespuestaMisSiniestros> misSiniestros(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, RespuestaMisSiniestros>() {
                    @Override
                    public Observable<RespuestaMisSiniestros> ejecuta(String json) {
                        return interno.misSiniestros(json);
                    }
                }));
    }

    /**
     * Mailbox query written with a lambda executor; the full response is returned.
     */
    public Observable<RespuestaMiBuzon> miBuzon(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(json -> interno.miBuzon(json)));
    }

    /**
     * Returns the raw HTTP response of a mailbox document download; reading and closing its body
     * is left to the subscriber.
     */
    public Observable<Response> descargaDocBuzon(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(json -> interno.descargaDocBuzon(json)));
    }

    /**
     * Raw response for a policy document download; the subscriber reads the body.
     */
    public Observable<Response> descargaDocPoliza(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, Response>() {
                    @Override
                    public Observable<Response> ejecuta(String json) {
                        return interno.descargaDocPoliza(json);
                    }
                }));
    }

    /**
     * Raw response for a claim document download; the subscriber reads the body.
     */
    public Observable<Response> descargaDocSiniestro(PeticionBase peticionBase) {
        return peticionAJson(peticionBase)
                .lift(new APeticion<>(new Ejecutor<String, Response>() {
                    @Override
                    public Observable<Response> ejecuta(String json) {
                        return interno.descargaDocSiniestro(json);
                    }
                }));
    }

    /**
     * Builds the key request from serial number, communication hash and plate, and emits only the
     * hash string from the answer.
     */
    public Observable<String> obtenerClaveAG(String numeroSerie, String hashComunicacion, String matricula) {
        return peticionAJson(FactoriaPeticion.obtenerClaveAG(numeroSerie, hashComunicacion, matricula))
                .lift(new APeticion<>(new Ejecutor<String, RespuestaHashAG>() {
                    @Override
                    public Observable<RespuestaHashAG> ejecuta(String json) {
                        return interno.obtenerClaveAG(json);
                    }
                }))
                .map(new Func1<RespuestaHashAG, String>() {
                    @Override
                    public String call(RespuestaHashAG respuestaHashAG) {
                        return respuestaHashAG.getHash();
                    }
                });
    }

    /**
     * Weak login for the device, then a request for the constants of the given version. The result
     * is the key-value map from the second response.
     */
    public Observable<Map<String, String>> getConstatesAG(String numeroSerie,
                                                          String mac, String hashComunicacion,
                                                          String matricula, String versionActual) {

        // The login serial is numeroSerie followed directly by mac. concat runs when this method
        // is called, so a null mac throws NullPointerException to the caller, not through the
        // observable.
        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(numeroSerie.concat(mac), hashComunicacion, matricula))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticion) {
                        return interno.loginDebilAG(peticion);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuesta) {
                        if (respuesta.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }
                        // The constants request is built only after a state-0 login, so a failed
                        // login never sends it.
                        return FactoriaPeticion.peticionConstantesAG(versionActual);
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase peticionBase) {
                        return peticionAJson(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, RespuestaConstantesAG>() {
                    @Override
                    public Observable<RespuestaConstantesAG> ejecuta(String json) {
                        return interno.solicitarConstantes(json);
                    }
                }))
                .map(new Func1<RespuestaConstantesAG, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(RespuestaConstantesAG respuestaConstantesAG) {
                        return respuestaConstantesAG.getConstantes();
                    }
                });
    }

    /**
     * Weak login with serial plus MAC, then the event metadata is built from the device, location,
     * dates and flags. The metadata is sent with the event file as binary data, and the caller
     * receives the event data from the response.
     */
    public Observable<RespuestaEventoAG.DatosEvento> enviarEventoAG(final AutoGuardian autoGuardian,
                                                  final Geolocalizacion geolocalizacion,
                                                  final File evento,
                                                  final String versionConfiguracion,
                                                  final boolean hisorial,
                                                  final String matricula,
                                                  final String fechaOcurrencia
    ) {
        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                autoGuardian.getHashComunicacion(),
                matricula))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        return interno.loginDebilAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuestaBase) {
                        if (respuestaBase.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }

                        // The serial sent here is the same serial-plus-MAC concatenation used for
                        // the login, so both calls name the same device.
                        return FactoriaPeticion.enviarEventoAG(autoGuardian.getNombreContacto(),
                                autoGuardian.getTelefonoContacto(),
                                geolocalizacion,
                                fechaOcurrencia,
                                autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                                versionConfiguracion, hisorial,
                                matricula);
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase peticionBase) {
                        return peticionAJson(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, RespuestaEventoAG>() {
                    @Override
                    public Observable<RespuestaEventoAG> ejecuta(String json) {
                        return interno.enviaDatosEvento(json, new TypedFile("application/octet-stream", evento));
                    }
                }))
                .map(new Func1<RespuestaEventoAG, RespuestaEventoAG.DatosEvento>() {
                    @Override
                    public RespuestaEventoAG.DatosEvento call(RespuestaEventoAG respuestaEventoAG) {
                        return respuestaEventoAG.getDatosEvento();
                    }
                });
    }

    /**
     * Unlike the other AutoGuardian flows, the cancellation request is not serialized. It passes
     * through compruebaPeticion synchronously and is sent as an object.
     */
    public Observable<Boolean> enviarCancelacionAG(final AutoGuardian autoGuardian, final String matricula) {
        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                autoGuardian.getHashComunicacion(), matricula))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        return interno.loginDebilAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuestaBase) {
                        if (respuestaBase.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }
                        return FactoriaPeticion.cancelarEventoAG(autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                                matricula);
                    }
                })
                .map(new Func1<PeticionBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(PeticionBase peticionBase) {
                        // Calls compruebaPeticion directly, so this request never enters the queue
                        // even if it needs a token. consumeToken runs on whatever thread delivered
                        // the login response.
                        return compruebaPeticion(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        // Success is state 0 of the cancellation answer; the login's own failure
                        // has already been turned into ApiError above.
                        return interno.cancelarEventoAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase2Niveles, Boolean>() {
                    @Override
                    public Boolean call(RespuestaBase2Niveles respuestaBase2Niveles) {
                        return respuestaBase2Niveles.getEstado() == 0;
                    }
                });
    }

    /**
     * Unlike the other AutoGuardian flows, the serial passed to the login is numeroSerie as given,
     * with no MAC appended. The same value is used for the firmware request.
     */
    public Observable<InputStream> getFirmwareAG(final String numeroSerie, final String hashComunicacion, String matricula) {
        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(numeroSerie,
                hashComunicacion, matricula))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        return interno.loginDebilAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuestaBase) {
                        if (respuestaBase.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }
                        // The firmware request is built only after a state-0 login, so a rejected
                        // login never downloads anything.
                        return FactoriaPeticion.obtenerFirmwareAG(numeroSerie);
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase peticionBase) {
                        return peticionAJson(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, Response>() {
                    @Override
                    public Observable<Response> ejecuta(String json) {
                        return interno.solicitarFirmwareAG(json);
                    }
                }))
                .map(new Func1<Response, InputStream>() {
                    @Override
                    public InputStream call(Response response) {
                        // If the body cannot be opened, the error reaches the subscriber as an
                        // AppError. The stream is not closed
                        // here; the subscriber reads and closes it.
                        InputStream is = null;
                        try {
                            is = response.getBody().in();
                        } catch (IOException e) {
                            throw new AppError("Error al leer el firmware", e);
                        }
                        // The stream handed on is the live HTTP body, so the download is consumed
                        // as the subscriber reads it and is not buffered in memory here.
                        return is;
                    }
                });
    }

    /**
     * Weak login, then the log metadata is sent with the log file as binary data. The boolean
     * result only says the upload call finished without an error.
     */
    public Observable<Boolean> enviarLogAG(final AutoGuardian autoGuardian, final String fechaOcurrencia,
                                           final String matricula,
                                           final File logFile,
                                           final String versionConfiguracion) {

        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                autoGuardian.getHashComunicacion(), matricula))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        return interno.loginDebilAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase respuestaBase) {
                        if (respuestaBase.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }

                        return FactoriaPeticion.enviarLog(autoGuardian.getNumeroSerie() + autoGuardian.getMac(),
                                fechaOcurrencia,
                                matricula,
                                versionConfiguracion);
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase peticionBase) {
                        return peticionAJson(peticionBase);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, RespuestaBase>() {
                    @Override
                    public Observable<RespuestaBase> ejecuta(String json) {
                        return interno.enviarLog(json, new TypedFile("application/octet-stream", logFile));
                    }
                }))
                .map(new Func1<RespuestaBase, Boolean>() {
                    @Override
                    public Boolean call(RespuestaBase respuestaBase) {
                        // The response state is not inspected: any answer maps to true, and
                        // failure reaches the caller only through onError.
                        return true;
                    }
                });
    }

    /**
     * Emits only the channel string of the video login response.
     */
    public Observable<String> hazLoginVideoIntervencion(PeticionBase peticion) {
        return compruebaPeticionAsync(peticion)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaLoginVideoIntervencion>() {
                    @Override
                    public Observable<RespuestaLoginVideoIntervencion> ejecuta(PeticionBase peticionBase) {
                        return interno.loginVideoIntervencion(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaLoginVideoIntervencion, String>() {
                    @Override
                    public String call(RespuestaLoginVideoIntervencion respuestaLoginVideoIntervencion) {
                        return respuestaLoginVideoIntervencion.getCanal();
                    }
                });
    }

    /**
     * Sends the checked request object and passes the response through unchanged.
     */
    public Observable<RespuestaConsultaCliente> enviarConsultaCliente(PeticionBase peticion) {
        return compruebaPeticionAsync(peticion)
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaConsultaCliente>() {
                    @Override
                    public Observable<RespuestaConsultaCliente> ejecuta(PeticionBase peticionBase) {
                        return interno.enviarConsulta(peticionBase);
                    }
                })).map(new Func1<RespuestaConsultaCliente, RespuestaConsultaCliente>() {
                    @Override
                    public RespuestaConsultaCliente call(RespuestaConsultaCliente cliente) {
                        // Identity mapping; the emitted value is the same response object the
                        // network call produced.
                        return cliente;
                    }
                });
    }

    /**
     * Generic AutoGuardian upload: tipo is forwarded to the factory request, and all other fields
     * come from the parameter holder.
     */
    public Observable<Boolean> enviarDatosAG(final String tipo, final ParametrosEnvioDeDatos parametros) {
        // The serial plus MAC is computed once, when this method is called, and reused for both
        // the login and the data request. A null AutoGuardian in the parameters fails here, before
        // any observable exists.
        final String serialComplet = parametros.getAutoGuardian().getNumeroSerie() + parametros.getAutoGuardian().getMac();
        return compruebaPeticionAsync(FactoriaPeticion.loginDebilAutoGuardian(serialComplet,
                parametros.getAutoGuardian().getHashComunicacion(), parametros.getMatricula()))
                .lift(new APeticion<>(new Ejecutor<PeticionBase, RespuestaBase2Niveles>() {
                    @Override
                    public Observable<RespuestaBase2Niveles> ejecuta(PeticionBase peticionBase) {
                        return interno.loginDebilAG(peticionBase);
                    }
                }))
                .map(new Func1<RespuestaBase, PeticionBase>() {
                    @Override
                    public PeticionBase call(RespuestaBase base) {
                        if (base.getEstado() != 0) {
                            throw new ApiError(-200, "Error local en verificación débil");
                        }
                        return FactoriaPeticion.enviarDatosAG(parametros.getAutoGuardian().getNombreContacto(),
                                parametros.getAutoGuardian().getTelefonoContacto(),
                                parametros.getGeoLocalizacion(),
                                parametros.getFechaOcurrencia(),
                                serialComplet,
                                parametros.getVersionConfiguracion(),
                                parametros.isHisorial(),
                                parametros.getMatricula(),
                                tipo);
                    }
                })
                .flatMap(new Func1<PeticionBase, Observable<String>>() {
                    @Override
                    public Observable<String> call(PeticionBase base) {
                        return peticionAJson(base);
                    }
                })
                .lift(new APeticion<>(new Ejecutor<String, RespuestaBase>() {
                    @Override
                    public Observable<RespuestaBase> ejecuta(String json) {
                        return interno.enviaDatosAutoGuardian(json, new TypedFile("application/octet-stream", parametros.getFichero()));
                    }
                }))
                .map(new Func1<RespuestaBase, Boolean>() {
                    @Override
                    public Boolean call(RespuestaBase respuesta) {
                        // As in enviarLogAG, any response maps to true; only an error signal means
                        // failure.
                        return true;
                    }
                });
    }

    /**
     * Token requests go through the queue first; the response is reduced to its external token via
     * a method reference.
     */
    public Observable<String> obtenerTokenAccesoWeb(PeticionBase peticion) {
        return compruebaPeticionAsync(peticion)
                .lift(new APeticion<>(peticionBase ->
                        interno.obtenerTokenAccesoWeb(peticionBase))).map(RespuestaTokenAccesoWeb::getTokenExt);
    }

    /**
     * Sends the checked request object and hands the whole validation response to the caller.
     */
    public Observable<RespuestaValidarTransaccion> validarTransaccionPagosPendientes(PeticionBase peticion) {
        return compruebaPeticionAsync(peticion).lift(new APeticion<>(
                new Ejecutor<PeticionBase, RespuestaValidarTransaccion>() {
                    @Override
                    public Observable<RespuestaValidarTransaccion> ejecuta(PeticionBase peticionBase) {
                        return interno.validarTransaccionPagosPendientes(peticionBase);
                    }
                }
        )).map(new Func1<RespuestaValidarTransaccion, RespuestaValidarTransaccion>() {
            @Override
            public RespuestaValidarTransaccion call(RespuestaValidarTransaccion respuesta) {
                return respuesta;
            }
        });
    }

    /**
     * The token is forgotten on the queue thread, after any messages already sent there have been
     * handled. It is therefore ordered with the consumeToken calls of queued requests, but it does
     * not wait for their network calls.
     */
    public void encolaBorraToken() {
        handlerDeCola.sendMessage(handlerDeCola.obtainMessage(ManejadorDeCola.BORRA_TOKEN, ultimoToken));
    }

    /**
     * Adapts one Retrofit call: given the upstream value (a JSON string or a request object),
     * returns the observable of the network response that APeticion subscribes to.
     */
    private interface Ejecutor<T, R> {
        Observable<R> ejecuta(T entrada);
    }

    /**
     * Operador que, por cada elemento recibido, lanza la petición del {@link Ejecutor}
     * y reenvía sus resultados al receptor.
     *
     * @param <T> el tipo que emite la petición.
     * @param <R> el tipo que recibe el operador.
     */
    private static class APeticion<T, R> implements Observable.Operator<T, R> {

        /**
         * Type parameters follow RxJava's Operator order: T is what goes downstream (the
         * response), R is what comes from upstream (the JSON or request). Hence the executor reads
         * R and produces T.
         */
        private Ejecutor<? super R, ? extends T> ejecutor;

        private APeticion(Ejecutor<? super R, ? extends T> ejecutor) {
            this.ejecutor = ejecutor;
        }

        /**
         * Creates a fresh subscriber per subscription, so each subscription gets its own network
         * call and its own cancellation.
         */
        @Override
        public Subscriber<? super R> call(Subscriber<? super T> observador) {
            return new APeticionSubscriber<T, R>(ejecutor, observador);
        }
    }

    /**
     * Usado únicamente por {@link APeticion}.
     */
    private static class APeticionSubscriber<T, R> extends Subscriber<R> {

        /**
         * Shared by the upstream side and the network side; the network observer below forwards to
         * the same receptor.
         */
        private Ejecutor<? super R, ? extends T> ejecutor;
        private Subscriber<? super T> receptor;
        /**
         * Observer for the network response; its completion and error end the whole operator, not
         * the upstream.
         */
        private Observer<? super T> observadorRed = new Observer<T>() {
            @Override
            public void onCompleted() {
                // Completion of the downstream comes only from here, which is why upstream
                // completion is ignored below.
                if (!receptor.isUnsubscribed()) {
                    receptor.onCompleted();
                }
                // Unsubscribing this subscriber also unsubscribes the network subscription added
                // in onNext and, through the chain above, the queue entry of a token request. That
                // lets the next queued request run.
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable t) {
                if (!receptor.isUnsubscribed()) {
                    receptor.onError(t);
                }
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
            }

            @Override
            public void onNext(T t) {
                // Responses are dropped once the receptor has unsubscribed, since it may no longer
                // accept values.
                if (!receptor.isUnsubscribed()) {
                    receptor.onNext(t);
                }
            }
        };

        /**
         * receptor.add(this) means that when the downstream unsubscribes, this subscriber and
         * every network call it started are unsubscribed too.
         */
        private APeticionSubscriber(Ejecutor<? super R, ? extends T> ejecutor, Subscriber<? super T> receptor) {
            this.ejecutor = ejecutor;
            this.receptor = receptor;

            //Liga la vida de este suscriptor a la del receptor
            receptor.add(this);
        }

        /**
         * If the upstream completed without emitting anything, the downstream is therefore never
         * completed by this operator.
         */
        @Override
        public void onCompleted() {
            //No se propaga: el receptor se completa cuando termina la petición de red
        }

        @Override
        public void onError(Throwable t) {
            // Upstream errors, such as AppError from JSON generation or ApiError from a state
            // check, are forwarded. This subscriber is not unsubscribed here.
            if (!receptor.isUnsubscribed()) {
                receptor.onError(t);
            }
        }

        @Override
        public void onNext(R r) {
            // The network subscription is added to this subscriber so it is cancelled along with
            // it. Each upstream value starts its own call, and the first call to complete
            // completes the downstream.
            add(ejecutor.ejecuta(r).subscribe(observadorRed));
        }
    }

    /**
     * Delays one request until it is the head of the queue, then checks it on the queue thread and
     * forwards it. One instance is created per request in compruebaPeticionAsync, and it keeps
     * that request's single downstream subscriber.
     */
    private static class TransformadorRetardo implements Observable.Transformer<PeticionBase, PeticionBase> {

        private ManejadorDeCola manejadorDeCola;
        private Comprobador comprobador;
        /**
         * Set when the wrapped source completes; that completion is not forwarded downstream.
         */
        private boolean completo;
        /**
         * Runs at subscription: records the subscriber, arranges for its unsubscription to leave
         * the queue, and only then asks to join the queue.
         */
        private Observable.OnSubscribe<PeticionBase> alSubscribirse = new Observable.OnSubscribe<PeticionBase>() {
            @Override
            public void call(Subscriber<? super PeticionBase> suscriptor) {
                // Stored so that the observer, which runs later on the queue thread, knows where
                // to send the checked request.
                subscriotorHijo = suscriptor;
                // Registering the exit action before sending PON_EN_LA_COLA means that an
                // unsubscription after enqueuing always sends SACA_DE_LA_COLA for this instance.
                subscriotorHijo.add(Subscriptions.create(hijoAbandono));
                // The message carries this transformer itself; the queue stores transformers, not
                // requests, and later calls procesa on them.
                Message mensaje = manejadorDeCola.obtainMessage(ManejadorDeCola.PON_EN_LA_COLA, TransformadorRetardo.this);
                manejadorDeCola.sendMessage(mensaje);
            }
        };
        /**
         * Any unsubscription of the child, whether on normal completion, error or cancellation,
         * removes this entry from the queue.
         */
        private Action0 hijoAbandono = new Action0() {
            @Override
            public void call() {
                finalizaEste();
            }
        };
        /**
         * Receives the single request from the wrapped source when procesa subscribes, which
         * happens on the queue thread.
         */
        private Observer<? super PeticionBase> observador = new Observer<PeticionBase>() {
            @Override
            public void onCompleted() {
                // Completion is not passed on: the child finishes when the network call it starts
                // ends, not when this one-item source ends.
                completo = true;
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the source are forwarded unless the child has already left.
                if (!subscriotorHijo.isUnsubscribed()) {
                    subscriotorHijo.onError(e);
                }
            }

            @Override
            public void onNext(PeticionBase peticionBase) {
                if (!subscriotorHijo.isUnsubscribed()) {
                    // compruebaPeticion, and so consumeToken, runs here on the queue thread while
                    // this entry is the head. Token handling is thus serialized across queued
                    // requests. If the child has already left, the request is neither checked nor
                    // sent.
                    subscriotorHijo.onNext(comprobador.compruebaPeticion(peticionBase));
                }
            }
        };
        /**
         * Assigned at subscription; the observer relies on it being set before procesa runs, which
         * holds because procesa is reached only after the message sent in alSubscribirse.
         */
        private Subscriber<? super PeticionBase> subscriotorHijo;
        /**
         * The upstream given to compose; it is not subscribed until procesa, so nothing upstream
         * runs before the queue reaches this entry.
         */
        private Observable<PeticionBase> emisor;

        /**
         * The checking step is injected so this static class can call the outer adapter's
         * compruebaPeticion without holding the adapter.
         */
        private TransformadorRetardo(ManejadorDeCola manejadorDeCola, Comprobador comprobador) {
            this.manejadorDeCola = manejadorDeCola;
            this.comprobador = comprobador;
        }

        /**
         * Only posts a message; the actual removal happens on the queue thread, so any thread may
         * unsubscribe safely with respect to the list.
         */
        private void finalizaEste() {
            Message mensaje = manejadorDeCola.obtainMessage(ManejadorDeCola.SACA_DE_LA_COLA, this);
            manejadorDeCola.sendMessage(mensaje);
        }

        /**
         * compose calls this once with the one-item source; the returned observable does nothing
         * until subscribed.
         */
        @Override
        public Observable<PeticionBase> call(Observable<PeticionBase> o) {
            emisor = o;
            return Observable.create(alSubscribirse);
        }

        /**
         * Called only by the queue handler on its thread, when this entry becomes the head.
         * Subscribing here triggers the check and the send.
         */
        public void procesa() {
            emisor.subscribe(observador);
        }
    }

    /**
     * Single-threaded dispatcher for the token queue. Every change to the list and every call to
     * procesa or olvidaToken it makes runs on the looper it was built with.
     */
    private static class ManejadorDeCola extends Handler {

        public static final int PON_EN_LA_COLA = 1;
        public static final int SACA_DE_LA_COLA = 2;
        public static final int BORRA_TOKEN = 3;
        /**
         * Order of entries is order of arrival of PON_EN_LA_COLA messages; only the first entry is
         * ever processed.
         */
        private LinkedList<TransformadorRetardo> cola = new LinkedList<TransformadorRetardo>();

        private ManejadorDeCola(Looper looper) {
            super(looper);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so callbacks posted as Runnables
         * would reach this switch too and fail in the default branch.
         */
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case PON_EN_LA_COLA:
                    TransformadorRetardo subscriptor = (TransformadorRetardo) msg.obj;
                    // offer appends at the tail. With entries [A] and a new B, the list becomes
                    // [A, B] and B waits.
                    cola.offer(subscriptor);
                    // A size of 1 means the queue was empty and the new entry is already the head,
                    // so it starts at once. With a larger size, an earlier entry is still running
                    // and this one waits for SACA_DE_LA_COLA.
                    if (cola.size() == 1) {
                        procesaSiguiente();
                    }
                    break;
                case SACA_DE_LA_COLA:
                    subscriptor = (TransformadorRetardo) msg.obj;
                    // The head is read before removal so the handler can tell whether the leaving
                    // entry was the running one.
                    TransformadorRetardo primero = cola.peek();
                    cola.remove(subscriptor);
                    //Si se ha sacado el primero de la cola, se procesa el siguiente
                    if (subscriptor == primero) {
                        // Example: with [A, B, C], removing B leaves A running and nothing else
                        // happens. Removing A then makes B the head, and B is processed.
                        procesaSiguiente();
                    }
                    break;
                // Forgetting the token here keeps it in the same thread and order as the
                // consumeToken calls made for queued requests.
                case BORRA_TOKEN:
                    ((UltimoToken) msg.obj).olvidaToken();
                    break;
                default:
                    // Only the three message codes above are sent by this class; any other code is
                    // rejected with an exception.
                    throw new UnsupportedOperationException("???");
            }
        }

        /**
         * Does nothing on an empty queue; the next PON_EN_LA_COLA will then find size 1 and start
         * itself.
         */
        private void procesaSiguiente() {
            TransformadorRetardo primero = cola.peek();
            if (primero != null) {
                primero.procesa();
            }
        }
    }

    /**
     * Lets TransformadorRetardo call back into the adapter's compruebaPeticion without an
     * outer-instance reference.
     */
    private interface Comprobador {
        PeticionBase compruebaPeticion(PeticionBase peticion);
    }
}
