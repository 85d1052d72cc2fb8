/*
 * Base fragment for declaration forms that gets its ContextoDeclararSiniestro from a host activity
 * implementing ProveedorContexto. It passes the context to subclasses through
 * cuandoContextoActualizado. The context is read in onAttach, read again in onActivityCreated if
 * it is still null, and passed again on every onStart, so subclasses receive it each time the
 * fragment starts.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;

/**
 * Clase base para fragmentos de los formularios de declaración
 */
public abstract class FormularioFragment extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host makes attaching fail with IllegalArgumentException.
        if(activity instanceof ProveedorContexto){
            contexto = ((ProveedorContexto)activity).contextoSiniestro();
        }else{
            throw new IllegalArgumentException("Este fragmento sólo puede usarse en activities que implementen ProveedorContexto");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.cuandoContextoActualizado(this.contexto);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The context is null here only if the provider returned null during onAttach. A second
        // read notifies the subclass at once instead of waiting for onStart.
        if(contexto == null){
            FragmentActivity activity = getActivity();
            if(activity instanceof ProveedorContexto){
                contexto = ((ProveedorContexto)activity).contextoSiniestro();
                this.cuandoContextoActualizado(this.contexto);
            }else{
                throw new IllegalArgumentException("Este fragmento sólo puede usarse en activities que implementen ProveedorContexto");
            }

        }
    }

    /**
     * Callback cuando el contexto de declaración se actualiza
     * @param ctx contexto de declaración actual
     */
    protected abstract void cuandoContextoActualizado(ContextoDeclararSiniestro ctx);

    /**
     * Private, so subclasses get the context only through the callback.
     */
    private ContextoDeclararSiniestro contexto;
}
