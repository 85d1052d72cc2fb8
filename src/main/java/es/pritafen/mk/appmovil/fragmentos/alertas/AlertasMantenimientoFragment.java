/*
 * An alerts fragment fixed to the Mantenimiento kind, which selects both its loader and its add
 * screen.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

public class AlertasMantenimientoFragment extends AlertasFragment {

    public static AlertasMantenimientoFragment nuevaInstancia() {
        return new AlertasMantenimientoFragment();
    }

    @Override protected TipoAlerta getTipoAlerta() {
        return TipoAlerta.Mantenimiento;
    }
}
