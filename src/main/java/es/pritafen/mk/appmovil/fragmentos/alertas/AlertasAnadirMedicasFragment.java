/*
 * Add-alert form fixed to the medical type, which shows the daily-repetition choice and saves
 * alerts with medica true.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import androidx.fragment.app.Fragment;

public class AlertasAnadirMedicasFragment extends AlertasAnadirFragment {

    public static Fragment nuevaInstancia() {
        return new AlertasAnadirMedicasFragment();
    }

    @Override
    protected TipoAlerta getTipoAlerta() {
        return TipoAlerta.Medica;
    }
}
