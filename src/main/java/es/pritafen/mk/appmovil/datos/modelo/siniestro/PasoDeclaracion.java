/*
 * Each constant is one step of the declaration flow. It carries a title string resource and an
 * icon drawable resource, and nuevaInstancia builds a fresh fragment for that step. TipoSiniestro
 * picks which of these steps each type uses and in what order, and Colision takes every constant
 * in declaration order. Declaration order therefore matters, and adding a constant changes the
 * steps of Colision.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DatosContrarioFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DatosDeclaranteFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DescripcionDanosFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.DescripcionFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.OcurrenciaFragment;
import es.pritafen.mk.appmovil.fragmentos.siniestro.SelecTallerFragment;

public enum PasoDeclaracion {
    Ocurrencia(R.string.declararsiniestro_ocurrencia_titulo, R.drawable.ic_declararsiniestro_ocurrencia),
    Descripcion(R.string.declararsiniestro_descripcion_titulo, R.drawable.ic_declararsiniestro_descripcion),
    DanosPropios(R.string.declararsiniestro_misdanos_titulo, R.drawable.ic_declararsiniestro_misdanos),
    SeleccionTaller(R.string.declararsiniestro_selecciontaller_titulo, R.drawable.ic_declararsiniestro_taller),
    DatosContario(R.string.declararsiniestro_datoscontrario_titulo, R.drawable.ic_declararsiniestro_datoscontrario),
    DanosContrario(R.string.declararsiniestro_danoscontrario_titulo, R.drawable.ic_declararsiniestro_danoscontrario),
    DatosContacto(R.string.declararsiniestro_datoscontacto_titulo, R.drawable.ic_declararsiniestro_datoscontacto);

    private int iconoResId;
    private int tituloResId;

    /**
     * Arguments come title first, then icon, which is the reverse of the field order; every
     * constant passes them that way.
     */
    PasoDeclaracion(int tituloResId, int iconoResId) {
        this.iconoResId = iconoResId;
        this.tituloResId = tituloResId;
    }

    public int getIconoResId() {
        return iconoResId;
    }

    public int getTituloResId() {
        return tituloResId;
    }

    public Fragment nuevaInstancia() {
        switch (this) {
            case Ocurrencia:
                return OcurrenciaFragment.nuevaInstancia();
            case Descripcion:
                return DescripcionFragment.nuevaInstancia();
            case DanosPropios:
                // DanosPropios and DanosContrario share one fragment class and differ only by this
                // flag, true here.
                return DescripcionDanosFragment.nuevaInstancia(true);
            case DanosContrario:
                return DescripcionDanosFragment.nuevaInstancia(false);
            case SeleccionTaller:
                return SelecTallerFragment.nuevaInstancia();
            case DatosContario:
                return DatosContrarioFragment.nuevaInstancia();
            case DatosContacto:
                return DatosDeclaranteFragment.nuevaInstancia();
        }
        // Every current constant returns above; a constant added without its own case falls
        // through to null.
        return null;
    }
}
