/*
 * An alerts fragment fixed to the Medica kind, which decides both its loader and its add screen.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

public class AlertasMedicasFragment extends AlertasFragment {

    public static AlertasMedicasFragment nuevaInstancia() {
        return new AlertasMedicasFragment();
    }

    @Override protected TipoAlerta getTipoAlerta() {
        return TipoAlerta.Medica;
    }
}
