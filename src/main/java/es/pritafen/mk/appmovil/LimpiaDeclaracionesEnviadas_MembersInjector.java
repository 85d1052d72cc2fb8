/*
 * Fills the injected dataTool field of LimpiaDeclaracionesEnviadas from a Provider, calling get()
 * again on every injection rather than caching a value.
 */
package es.pritafen.mk.appmovil;

import com.inqbarna.inqorm.DataTool;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LimpiaDeclaracionesEnviadas_MembersInjector implements MembersInjector<LimpiaDeclaracionesEnviadas> {
    private final Provider<DataTool> dataToolProvider;

    public LimpiaDeclaracionesEnviadas_MembersInjector(Provider<DataTool> dataToolProvider) {
        this.dataToolProvider = dataToolProvider;
    }

    public static MembersInjector<LimpiaDeclaracionesEnviadas> create(Provider<DataTool> dataToolProvider) {
        return new LimpiaDeclaracionesEnviadas_MembersInjector(dataToolProvider);
    }

    @Override
    public void injectMembers(LimpiaDeclaracionesEnviadas instance) {
        // A null target fails at once with a descriptive NullPointerException instead of failing
        // on the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.dataTool = this.dataToolProvider.get();
    }

    /**
     * Static form that takes its provider per call and has no null check, so a null instance fails
     * on the assignment itself.
     */
    public static void injectDataTool(LimpiaDeclaracionesEnviadas instance, Provider<DataTool> dataToolProvider) {
        instance.dataTool = dataToolProvider.get();
    }
}
