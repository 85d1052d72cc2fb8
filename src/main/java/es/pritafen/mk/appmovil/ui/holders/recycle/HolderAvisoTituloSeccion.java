/*
 * Section header row in the notice list; it only shows a title and ignores the notice data passed
 * through setAviso.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

public class HolderAvisoTituloSeccion extends HolderDeAviso {
    @BindView(android.R.id.text1)TextView tituloSeccion;

    public HolderAvisoTituloSeccion(View itemView) {
        super(itemView);
    }

    /**
     * Left empty because a header has no declaration or notification content to show.
     */
    @Override
    protected void configuraDeclaracion(Declaracion declaracion) {

    }

    @Override
    public void configuraNotificacion(Notificacion notificacion) {

    }

    @Override
    public void setTituloSeccion(int enProceso) {
        // The argument is a string resource id, because TextView.setText(int) looks up that
        // resource.
        tituloSeccion.setText(enProceso);
    }
}
