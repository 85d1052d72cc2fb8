package es.pritafen.mk.appmovil.conf;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Provides;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.InterceptTokenConverter;
import es.pritafen.mk.appmovil.datos.api.ServicioBase;
import es.pritafen.mk.appmovil.datos.api.UltimoToken;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;
import javax.inject.Singleton;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.JacksonConverter;

/**
 * The server API: mapper, converters, RestAdapter and the AdaptadorServicio over them.
 */
@dagger.Module
public class ApiModule {

    /**
     * System property naming the server that takes the place of {@link #SERVIDOR}, as
     * scheme://host:port (for example http://127.0.0.1:8089). Unset, requests go where ServicioBase
     * says.
     */
    public static final String PROPIEDAD_SERVIDOR = "app.servidor";

    /**
     * Prefix of every ServicioBase URL, up to the port.
     */
    private static final String SERVIDOR = Constantes.PROTOCOLO_WEB + "//app.aseguradora.example:";

    /**
     * The plain converter, before the token is taken from each response.
     */
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BaseApi {
    }

    /**
     * Reads and writes fields of any visibility: requests and responses have few getters.
     */
    @Provides
    @Singleton
    public ObjectMapper provideMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    @Provides
    @BaseApi
    public Converter provideBaseConverter(ObjectMapper mapper) {
        return new JacksonConverter(mapper);
    }

    /**
     * Every ServicioBase path starts with //host:port, so the endpoint is only the scheme.
     */
    @Provides
    public RestAdapter provideBaseRestAdapter(Client.Provider cliente, InterceptTokenConverter converter, ErrorHandler errorHandler) {
        return new RestAdapter.Builder()
                .setEndpoint(Constantes.PROTOCOLO_WEB)
                .setClient(new ClienteRedirigido(cliente))
                .setConverter(converter)
                .setErrorHandler(errorHandler)
                .build();
    }

    @Provides
    public UltimoToken gestorUltimoToken(InterceptTokenConverter converter) {
        return converter;
    }

    @Provides
    @Singleton
    public AdaptadorServicio provideService(RestAdapter restAdapter, ObjectMapper mapper, UltimoToken ultimoToken) {
        return new AdaptadorServicio(restAdapter.create(ServicioBase.class), mapper, ultimoToken);
    }

    /**
     * Hands on the client of the given provider. While {@link #PROPIEDAD_SERVIDOR} is set, the
     * requests for {@link #SERVIDOR} (either port) go to that server instead, same path.
     */
    private static class ClienteRedirigido implements Client.Provider {
        private final Client.Provider base;

        ClienteRedirigido(Client.Provider base) {
            this.base = base;
        }

        @Override
        public Client get() {
            final Client cliente = base.get();
            final String servidor = System.getProperty(PROPIEDAD_SERVIDOR);
            if (servidor == null) {
                return cliente;
            }
            return new Client() {
                @Override
                public Response execute(Request request) throws IOException {
                    String url = request.getUrl();
                    if (url.startsWith(SERVIDOR)) {
                        url = servidor + url.substring(url.indexOf('/', SERVIDOR.length()));
                    }
                    return cliente.execute(new Request(request.getMethod(), url, request.getHeaders(), request.getBody()));
                }
            };
        }
    }
}
