/*
 * Each constant holds a label resource, an ordered list of PasoDeclaracion steps and a list of
 * child types, which makes the types a two-level tree through Jerarquia. Robo is the only parent:
 * it has no steps of its own and leads to Sustraccion or SinSustraccion. Every other type has
 * steps and no children. The sort position is the ordinal, so moving constants changes both the
 * order and the values returned by getOrden.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import es.pritafen.mk.appmovil.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TipoSiniestro implements Jerarquia<TipoSiniestro> {
    //Este proporciona la informacion de todos los datos que se necesitan recoger
    Colision(R.string.declararsiniestro_tiposiniestro_colision, Arrays.asList(PasoDeclaracion.values()),null),

    Aparcamiento(R.string.declararsiniestro_tiposiniestro_aparcamiento, Arrays.asList(new PasoDeclaracion[]{
            PasoDeclaracion.Ocurrencia,
            PasoDeclaracion.Descripcion,
            PasoDeclaracion.DanosPropios,
            PasoDeclaracion.SeleccionTaller,
            PasoDeclaracion.DatosContacto
    }),null),

    Incendio(R.string.declararsiniestro_tiposiniestro_incendio, Arrays.asList(new PasoDeclaracion[]{
            PasoDeclaracion.Ocurrencia,
            PasoDeclaracion.Descripcion,
            PasoDeclaracion.DanosPropios,
            PasoDeclaracion.SeleccionTaller,
            PasoDeclaracion.DatosContacto

    }),null),


    Sustraccion(R.string.declararsiniestro_tiposiniestro_robo_consustraccion, Arrays.asList(new PasoDeclaracion[]{
            PasoDeclaracion.Ocurrencia,
            PasoDeclaracion.Descripcion,
            PasoDeclaracion.DatosContacto
    }),null),

    SinSustraccion(R.string.declararsiniestro_tiposiniestro_robo_sinsustraccion, Arrays.asList(new PasoDeclaracion[]{
            PasoDeclaracion.Ocurrencia,
            PasoDeclaracion.Descripcion,
            PasoDeclaracion.DanosPropios,
            PasoDeclaracion.SeleccionTaller,
            PasoDeclaracion.DatosContacto

    }),null),


    /**
     * The children must be declared above Robo, because enum constants are created in order.
     */
    Robo(R.string.declararsiniestro_tiposiniestro_robo, null,Arrays.asList(Sustraccion,SinSustraccion)),



    Otros(R.string.declararsiniestro_tiposiniestro_otros, Arrays.asList(new PasoDeclaracion[]{
            PasoDeclaracion.Ocurrencia,
            PasoDeclaracion.Descripcion,
            PasoDeclaracion.DanosPropios,
            PasoDeclaracion.SeleccionTaller,
            PasoDeclaracion.DanosContrario,
            PasoDeclaracion.DatosContacto

    }),null);


    private int idEtiqueta;
    private List<PasoDeclaracion> pasos;

    //Tipos de siniestro hijos
    private List<TipoSiniestro> subtipos;




    TipoSiniestro(int idEtiqueta, List<PasoDeclaracion> pasos, List<TipoSiniestro> subtipos) {
        this.idEtiqueta = idEtiqueta;
        // A null argument becomes an empty immutable list, and a non-null one is copied into a new
        // ArrayList; the getters hand out this list itself, not a copy.
        this.pasos = pasos == null ? Collections.<PasoDeclaracion>emptyList() : new ArrayList<PasoDeclaracion>(pasos);
        this.subtipos = subtipos == null ? Collections.<TipoSiniestro>emptyList(): new ArrayList<TipoSiniestro>(subtipos);
    }



    @Override
    public List<TipoSiniestro> getSubtipos() {
        return subtipos;
    }

    public int getEtiquetaResId() {
        return idEtiqueta;
    }

    public List<PasoDeclaracion> getPasos() {
        return pasos;
    }

    @Override
    public int getOrden() {
        // For example, Robo is the sixth constant and returns 5.
        return ordinal();
    }
}
