/*
 * Android loader that runs a blocking search for points of interest (offices, body and paint
 * shops, petrol stations or health professionals) and wraps the answer in a ResultadosCluster.
 * Callers build the argument Bundle with ConstructorArgumentos, and the constructor reads the
 * search kind from it and injects the service. loadInBackground turns the remaining Bundle keys
 * into request fields, calls the matching service method and waits for its single result. When
 * asked, it also feeds every returned position into a LatLngBounds builder so the caller can frame
 * the map.
 */
package es.pritafen.mk.appmovil.datos.cargadores;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLngBounds;
import com.inqbarna.iqloaders.IQLoader;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqloaders.IQProviders;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaClusterCombo;
import es.pritafen.mk.appmovil.datos.modelo.Geolocalizacion;
import es.pritafen.mk.appmovil.datos.modelo.MGSCluster;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;

import java.util.List;

import javax.inject.Inject;

public class PuntosInteresLoader extends IQLoader<ResultadosCluster> {
    private static final String DIRECCION = "arg.direccion";
    private static final String NOMBRE = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.NOMBRE";
    private static final String PROVINCIA = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.PROVINCIA";
    private static final String POBLACION = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.POBLACION";
    private static final String ID = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.ID";
    private static final String GEOLOCALIZACION = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.GEOLOCALIZACION";
    private static final String CODIGO_POSTAL = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.CODIGO_POSTAL";
    private static final String INCLUYEME = "es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.INCLUYEME";
    private static final String TIPO = "es.pritafen.mgsapp.datos.cargadores.PuntosInteresLoader.TIPO";
    private static final String CALCULA_BOUNDS = "es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.CALCULA_BOUNDS";
    private static final String TIPO_COMBUSTIBLE = "es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.TIPO_COMBUSTIBLE";
    private static final String MAS_BARATA = "es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.MAS_BARATA";
    private static final String ID_ESPECIALIDAD = "es.pritafen.mk.appmovil.datos.cargadores.PuntosInteresLoader.ID_ESPECIALIDAD";

    /**
     * Filled by App.injector in the constructor, so it is set before loadInBackground can run.
     */
    @Inject AdaptadorServicio servicio;
    private TipoCarga tipo;
    private Bundle args;

    /**
     * Stored in the Bundle by ordinal, so reordering these constants changes which search an
     * existing Bundle selects.
     */
    public enum TipoCarga {
        CargaOficinas,
        CargaTalleres,
        CargaGasolineras,
        CargaSanitarios
    }

    public PuntosInteresLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        // A Bundle without the TIPO key yields 0 and therefore CargaOficinas.
        tipo = TipoCarga.values()[args.getInt(TIPO)];

        App.injector(context).injecta(this);
    }

    /**
     * Builds the request from the Bundle, calls the service synchronously and returns either the
     * result or the caught error as a provider.
     */
    @Override
    public IQProvider<ResultadosCluster> loadInBackground() {
        // Every TipoCarga value replaces this builder below; the office builder is only the
        // starting value.
        PeticionBase.Builder builder = FactoriaPeticion.peticionOficinas();
        if(tipo == TipoCarga.CargaOficinas) {
            builder = FactoriaPeticion.peticionOficinas();
        } else if(tipo == TipoCarga.CargaTalleres) {
            builder = FactoriaPeticion.peticionChapaYPintura();
        } else if(tipo == TipoCarga.CargaGasolineras) {
            builder = FactoriaPeticion.peticionGasolineras();
        } else if(tipo == TipoCarga.CargaSanitarios) {
            builder = FactoriaPeticion.peticionSanitarios();
        }


        Geolocalizacion geolocalizacion = args.getParcelable(GEOLOCALIZACION);

        // masBaratas is sent only together with a fuel type; without MAS_BARATA in the Bundle it
        // is sent as false.
        if(args.containsKey(TIPO_COMBUSTIBLE)) {
            builder.ponEntero("tipoCombustible", args.getInt(TIPO_COMBUSTIBLE));
            builder.ponBooleano("masBaratas", args.getBoolean(MAS_BARATA));
        }

        if(args.containsKey(ID_ESPECIALIDAD)) {
            builder.ponEntero("idEspecialidad", args.getLong(ID_ESPECIALIDAD));
        }

        // NaN means "no minimum radius"; a geolocation radius of 0 is treated the same way and
        // leaves minRad at NaN.
        double minRad= Double.NaN;
        // A geolocation key overrides the text filters: when it is present, name, province, town,
        // postcode, id and address are not sent. The geolocation is sent even when its value is
        // null.
        if(args.containsKey(GEOLOCALIZACION)) {
            if(geolocalizacion!=null) {
                if(geolocalizacion.getRadio() != 0) {
                    minRad = geolocalizacion.getRadio();
                }
            }
            builder.ponDato("geolocalizacion", geolocalizacion);
        } else {
            if(args.containsKey(NOMBRE)) {
                builder.ponAlfanumerico("nombre", args.getString(NOMBRE));
            }
            if(args.containsKey(PROVINCIA)) {
                builder.ponAlfanumerico("provincia", args.getString(PROVINCIA));
            }
            if(args.containsKey(POBLACION)) {
                builder.ponAlfanumerico("poblacion", args.getString(POBLACION));
            }
            if(args.containsKey(CODIGO_POSTAL)) {
                builder.ponAlfanumerico("codPostal", args.getString(CODIGO_POSTAL));
            }
            if(args.containsKey(ID)) {
                builder.ponEntero("id", args.getLong(ID));
            }
            if(args.containsKey(DIRECCION)) {
                builder.ponAlfanumerico("direccion", args.getString(DIRECCION));
            }
        }

        // Without computaBouds() no bounds are computed, and the result says it has none.
        boolean calculaBounds = args.getBoolean(CALCULA_BOUNDS, false);
        // Starts from an empty response, so the bounds loop has a valid list even when no branch
        // below assigns one.
        RespuestaClusterCombo respuesta = RespuestaClusterCombo.vacio();
        try {
            // toBlocking().single() waits for exactly one emission; any error, including a stream
            // that emits no item or more than one, is caught below and becomes an error provider.
            if(tipo == TipoCarga.CargaOficinas) {
                respuesta = servicio.buscaOficinas(builder.build()).toBlocking().single();
            } else if(tipo == TipoCarga.CargaTalleres) {
                respuesta = servicio.buscaChapaYPintura(builder.build()).toBlocking().single();
            } else if(tipo == TipoCarga.CargaGasolineras) {
                respuesta = servicio.buscarGasolineras(builder.build()).toBlocking().single();
            } else if(tipo == TipoCarga.CargaSanitarios) {
                respuesta = servicio.buscarProfesionalesSanitarios(builder.build()).toBlocking().single();
            }
        } catch (Throwable error) {
            return IQProviders.fromError(error);
        }

        // Each cluster adds the positions of its member points, or its own position when it has
        // none; for example, a cluster with 3 points and another with none give count 4.
        if(calculaBounds) {
            LatLngBounds.Builder constructor = new LatLngBounds.Builder();
            int count=0;
            for (MGSCluster item : (List<MGSCluster>) respuesta.getPuntos()) {
                List puntos = item.puntosDeInteres();
                if(puntos.size()>0) {
                    for (MGSPuntoInteres punto : (List<MGSPuntoInteres>)puntos) {
                        constructor.include(punto.getPosition());
                        count++;
                    }
                } else {
                    constructor.include(item.getPosition());
                    count++;
                }
            }
            // The builder is passed unbuilt so ResultadosCluster can still add the user's position
            // before building the bounds.
            ResultadosCluster resultadosCluster = new ResultadosCluster(respuesta, count, constructor);

            resultadosCluster.setMinRadio(minRad);
            resultadosCluster.incluyeme(args.getBoolean(INCLUYEME, false));

            return IQProviders.fromResult(resultadosCluster);
        } else {
            // A null builder makes ResultadosCluster.tieneBounds return false.
            return IQProviders.fromResult(new ResultadosCluster(respuesta, 0, null));
        }
    }

    /**
     * No observers are registered, so the loader never reloads by itself when data changes.
     */
    @Override
    protected void onRegisterDataObserver() {}

    @Override
    protected void onUnregisterDataObserver() {}

    /**
     * Fluent builder for the loader's Bundle; only the search kind is required, and every other
     * key is optional.
     */
    public static final class ConstructorArgumentos {
        private Bundle args = new Bundle();

        public ConstructorArgumentos(TipoCarga tipo) {
            args.putInt(TIPO, tipo.ordinal());
        }

        public ConstructorArgumentos conGeolocalizacion(Geolocalizacion geolocalizacion) {
            args.putParcelable(GEOLOCALIZACION, geolocalizacion);
            return this;
        }

        public ConstructorArgumentos conPoblacion(String poblacion) {
            args.putString(POBLACION, poblacion);
            return this;
        }


        public ConstructorArgumentos conProvincia(String provincia) {
            args.putString(PROVINCIA, provincia);
            return this;
        }

        public ConstructorArgumentos conId(long id) {
            args.putLong(ID, id);
            return this;
        }

        public ConstructorArgumentos conNombre(String nombre) {
            args.putString(NOMBRE, nombre);
            return this;
        }

        public ConstructorArgumentos conCodigoPostal(String codigoPostal) {
            args.putString(CODIGO_POSTAL, codigoPostal);
            return this;
        }

        public ConstructorArgumentos computaBouds() {
            args.putBoolean(CALCULA_BOUNDS, true);
            return this;
        }

        /**
         * Returns the builder's own Bundle, so later calls on this builder still change it.
         */
        public Bundle construye() {
            return args;
        }

        public ConstructorArgumentos incluyeme() {
            args.putBoolean(INCLUYEME, true);
            return this;
        }

        public ConstructorArgumentos tipoCombustible(int tipo) {
            args.putInt(TIPO_COMBUSTIBLE, tipo);
            return this;
        }

        public ConstructorArgumentos masBarta(boolean masBarata) {
            args.putBoolean(MAS_BARATA, masBarata);
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it has to be called as a separate
         * statement rather than chained.
         */
        public void conEspecialidad(long id) {
           args.putLong(ID_ESPECIALIDAD, id);
        }

        public void conDireccion(String direccion) {
            args.putString(DIRECCION, direccion);
        }
    }
}
