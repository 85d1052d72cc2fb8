/*
 * Declares the app's remote calls as a Retrofit 1 interface in which every method returns an
 * RxJava Observable, so each request runs when its Observable is subscribed. The calls take three
 * shapes: POSTs to one shared service URL that carry a PeticionBase body, GETs that place a single
 * string in the {datos} segment, and file transfers that either upload a TypedFile or return an
 * unconverted Response. enviarLog and every call from solicitarFirmwareAG to the end use a second
 * port, and all other calls use the first. The port appears only in each annotation string, so
 * moving a call from one port to the other means editing just that string.
 */
package es.pritafen.mk.appmovil.datos.api;

import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaBase2Niveles;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaCategoriaSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaChapaPintura;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaCompanias;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaConstantesAG;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaConsultaCliente;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaDeclBasica;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaEventoAG;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaGasolineras;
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
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaProfesionalesSanitarios;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaTokenAccesoWeb;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaValidarTransaccion;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaVerificacion;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface ServicioBase {

    /**
     * Every POST to this URL sends the same PeticionBase type, serialized by the adapter's
     * converter, so only the body contents and the declared response type tell hazLogin,
     * hazLoginDebil and hazLoginDebil2 apart.
     */
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaBase> hazLogin(@Body PeticionBase peticion);
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaBase2Niveles> hazLoginDebil(@Body PeticionBase peticion);
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaBase2Niveles> hazLoginDebil2(@Body PeticionBase peticion);


    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMiBuzon> miBuzon(@Path("datos") String usuario);
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaConsultaCliente> enviarConsulta(@Body PeticionBase peticion);

    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaValidarTransaccion> validarTransaccionPagosPendientes(@Body PeticionBase peticion);

    /**
     * Declaring the raw Response as the result means no converter runs, so the caller gets status
     * and headers instead of a parsed body.
     */
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<Response> logout(@Body PeticionBase peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMisDatos> misDatos(@Path("datos") String usuario);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMisDatosBancarios> misDatosBancarios(@Path("datos") String usuario);

    /**
     * Downloads come back as an unconverted Response whose body holds the file. descargaDocBuzon,
     * descargaDocSiniestro and descargaDocPoliza share this URL and differ only in their method
     * names.
     */
    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/FicherosREST/download/json/{datos}")
    Observable<Response> descargaDocBuzon(@Path("datos") String fichero);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/FicherosREST/download/json/{datos}")
    Observable<Response> descargaDocSiniestro(@Path("datos") String fichero);

    /**
     * Uploads send the TypedFile as the raw request body with its own MIME type, so the converter
     * is bypassed, and the path segment names the target. This upload uses the second port, unlike
     * subeFichero.
     */
    @POST("//app.aseguradora.example:5443/AYAccesoWeb/apprs/FicherosREST/upload/json/{datos}")
    Observable<RespuestaBase> enviarLog(@Path("datos") String fichero, @Body TypedFile foto);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/FicherosREST/download/json/{datos}")
    Observable<Response> descargaDocPoliza(@Path("datos") String fichero);

    /**
     * GET lookups like this one carry all their input in the datos string, and the JSON reply is
     * parsed into the declared Respuesta type.
     */
    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaChapaPintura> buscaChapaYPintura(@Path("datos") String datos);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaGasolineras> buscarGasolineras(@Path("datos") String datos);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaProfesionalesSanitarios> buscarProfesionalesSanitarios(@Path("datos") String datos);

    /**
     * Same upload shape as enviarLog, but on the first port.
     */
    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/FicherosREST/upload/json/{datos}")
    Observable<RespuestaBase> subeFichero(@Path("datos") String usuario, @Body TypedFile foto);

    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaTokenAccesoWeb> obtenerTokenAccesoWeb(@Body PeticionBase peticion);

    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaModificarCuenta> modificacionDatosCobro(@Body PeticionBase peticion);

    /**
     * Unlike hazLoginDebil, this call sends its data as a GET path segment instead of a POST body,
     * so the data ends up in the request URL.
     */
    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaVerificacion> verificaLoginDebil(@Path("datos") String peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMediador> miMediador(@Path("datos") String peticion);

    /**
     * Returns the raw Response so the downloaded bytes can be read without conversion.
     */
    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/FicherosREST/download/json/{datos}")
    Observable<Response> fotoMiMediador(@Path("datos") String peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaOficinas> buscaOficinas(@Path("datos") String peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMisPolizas> misPolizas(@Path("datos") String peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaNotificaciones> obtenerNotificaciones(@Path("datos") String datos);

    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaLeLllamamos> solicitarLamada(@Body PeticionBase peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMisSiniestros> misSiniestros(@Path("datos") String usuario);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaCompanias> comaniasContrario(@Path("datos") String datos);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaMarcaVehiculos> obtenerMarcaVehiculo(@Path("datos") String datos);

    @POST("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaDeclBasica> declaracionBasica(@Body PeticionBase peticion);

    @GET("//app.aseguradora.example:6443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaCategoriaSanitarios> obtenerCategoriaSantiarios(@Path("datos") String datos);

    /**
     * From here to the end every call uses the second port. This one returns the raw Response so
     * the downloaded content is read unconverted.
     */
    @GET("//app.aseguradora.example:5443/AYAccesoWeb/apprs/FicherosREST/download/json/{datos}")
    Observable<Response> solicitarFirmwareAG(@Path("datos") String modelo);

    /**
     * Sends bloquePoll unconverted as the request body, with the mac argument as the path segment.
     */
    @POST("//app.aseguradora.example:5443/AYAccesoWeb/apprs/FicherosREST/upload/json/{datos}")
    Observable<RespuestaBase> enviaDatosAutoGuardian(@Path("datos") String mac, @Body TypedFile bloquePoll);

    @GET("//app.aseguradora.example:5443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaHashAG> obtenerClaveAG(@Path("datos") String mac);

    /**
     * Same PeticionBase POST shape and two-level response type as hazLoginDebil, but on the second
     * port.
     */
    @POST("//app.aseguradora.example:5443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaBase2Niveles> loginDebilAG(@Body PeticionBase pb);

    @GET("//app.aseguradora.example:5443/AYAccesoWeb/apprs/ServiciosREST/json/{datos}")
    Observable<RespuestaConstantesAG> solicitarConstantes(@Path("datos") String modeloActual);

    @POST("//app.aseguradora.example:5443/AYAccesoWeb/apprs/FicherosREST/upload/json/{datos}")
    Observable<RespuestaEventoAG> enviaDatosEvento(@Path("datos") String imei, @Body TypedFile fichero);

    /**
     * The only PUT in the interface. It shares the POST URL and body type, so only the HTTP method
     * separates it from the POSTs to that URL on this port.
     */
    @PUT("//app.aseguradora.example:5443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaBase2Niveles> cancelarEventoAG(@Body PeticionBase peticion);

    @POST("//app.aseguradora.example:5443/AYAccesoWeb/apprs/ServiciosREST/json/")
    Observable<RespuestaLoginVideoIntervencion> loginVideoIntervencion(@Body PeticionBase peticion);
}
