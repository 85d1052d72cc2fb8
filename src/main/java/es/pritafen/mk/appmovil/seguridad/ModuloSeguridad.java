/*
 * Dagger module that builds a single ProveedorClienteSeguro from the preferences future and
 * exposes it as both AppPinControl and Client.Provider, so switching pinning through one interface
 * changes the clients handed out through the other. It also supplies the ErrorHandler that
 * broadcasts pin failures.
 */
package es.pritafen.mk.appmovil.seguridad;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import retrofit.ErrorHandler;
import retrofit.client.Client;

@Module
public class ModuloSeguridad {

    @Provides @Singleton
    ProveedorClienteSeguro devuelveProveedorDeClienteSeguro(ListenableFuture<SharedPreferences> sisPref) {
        return new ProveedorClienteSeguro(sisPref);
    }

    @Provides @Singleton
    ErrorHandler devuelveHandlerNotificacionSeguridad(Context context) {
        return new NotificadorErrorPINHandler(context);
    }

    @Provides
    AppPinControl appPinControl(ProveedorClienteSeguro pComportamientoSeguro) {
        return pComportamientoSeguro;
    }

    @Provides
    Client.Provider devuelveClientProvider(ProveedorClienteSeguro pComportamientoSeguro) {
        return pComportamientoSeguro;
    }
}
