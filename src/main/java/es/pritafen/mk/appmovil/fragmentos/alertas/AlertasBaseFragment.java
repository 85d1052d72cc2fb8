/*
 * Base for alert fragments, each of which must report its type, maintenance or medical, through
 * getTipoAlerta.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import androidx.fragment.app.Fragment;

public abstract class AlertasBaseFragment extends Fragment {

    protected abstract TipoAlerta getTipoAlerta();

    protected enum TipoAlerta {
        Mantenimiento,
        Medica
    }
}
