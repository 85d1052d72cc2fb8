/*
 * Fills a pending-declaration row with a title built from the getMatriculaSiniestro value, the
 * occurrence date, and two buttons. The buttons pass the declaration to the shared handler to be
 * sent again or deleted. Only the declaration path does work here.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

/**
 * Row of a claim declaration whose sending failed, with the buttons to send it again or delete it.
 */
public class HolderDeclaracion extends HolderDeAviso {
    @BindView(R.id.titulo) TextView titulo;
    @BindView(R.id.fecha) TextView fecha;
    @BindView(R.id.reintentar) View reenviar;
    @BindView(R.id.btEliminar) View eliminar;

    public HolderDeclaracion(View itemView) {
        super(itemView);
    }

    @Override
    protected void configuraDeclaracion(final Declaracion declaracion) {
        titulo.setText(itemView.getContext().getString(R.string.avisos_declaracion_titulo,
                declaracion.getMatriculaSiniestro()));
        // A declaration with no occurrence date shows an empty date instead of failing on format.
        fecha.setText(declaracion.getFechaOcurrencia() == null ? ""
                : declaracion.getFechaOcurrencia().format(Constantes.FORMATO_DISPLAY_FECHA));
        // Both listeners are set again on every bind and capture this call's declaration, so a
        // reused row acts on the declaration it shows now.
        reenviar.setOnClickListener(v -> manejador.enviaDeclaracion(declaracion));
        eliminar.setOnClickListener(v -> manejador.eliminaDeclaracion(declaracion));
    }

    @Override
    public void configuraNotificacion(Notificacion notificacion) {

    }
}
