/*
 * Add-alert form fixed to the maintenance type, which hides the repetition choice and saves alerts
 * with medica false.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import androidx.fragment.app.Fragment;

public class AlertasAnadirMantenimiendoFragment extends AlertasAnadirFragment {
    public static Fragment nuevaInstancia() {
        return new AlertasAnadirMantenimiendoFragment();
    }

    @Override
    protected TipoAlerta getTipoAlerta() {
        return TipoAlerta.Mantenimiento;
    }
}
