package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;

import dagger.internal.Factory;

import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;

import javax.inject.Provider;

/***********************************************************************************************************************************************
 *
 * Factoría para instanciar el controlador de la tabla salud en la BBDD
 *
 **********************************************************************************************************************************************/
public final class SaludManager_Factory implements Factory<SaludManager> {
    /***********************************************************************************************
     * Proveedores de las dependencias del controlador de la Tabla de Salud
     **********************************************************************************************/
    private final Provider<DataTool> dataToolProvider;
    /**
     * Providers are stored unresolved, so no dependency is obtained until get is called.
     */
    private final Provider<AdaptadorServicio> adaptadorServicioProvider;

    /***********************************************************************************************
     *  Constructor
     * @param dataToolProvider
     * @param adaptadorServicioProvider
     **********************************************************************************************/
    public SaludManager_Factory(Provider<DataTool> dataToolProvider,
                                Provider<AdaptadorServicio> adaptadorServicioProvider) {
        this.dataToolProvider = dataToolProvider;
        this.adaptadorServicioProvider = adaptadorServicioProvider;
    }


    /***********************************************************************************************
     *  Instanciar un nuevo Manager de la Tabla de Salud en la BBDD
     **********************************************************************************************/
    @Override
    public SaludManager get() {
        // Each call resolves both providers and builds a new SaludManager. The single instance
        // implied by @Singleton must come from whatever wraps this factory.
        return new SaludManager(dataToolProvider.get(), adaptadorServicioProvider.get());
    }

    /***********************************************************************************************
     * Crear la factoría del controlador para la tabla de Salud
     * @param dataToolProvider
     * @param adaptadorServicioProvider
     * @return
     **********************************************************************************************/
    public static Factory<SaludManager> create(Provider<DataTool> dataToolProvider,
                                               Provider<AdaptadorServicio> adaptadorServicioProvider) {
        // Same result as calling the constructor, returned through the Factory type.
        return new SaludManager_Factory(dataToolProvider, adaptadorServicioProvider);
    }
}
