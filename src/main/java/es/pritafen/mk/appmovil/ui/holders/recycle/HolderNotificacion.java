/*
 * Fills a notification row from one Notificacion. It shows the text, bold while unread, and the
 * send date. The link view is visible only when a link exists, and clicking it passes the link to
 * the shared handler. The declaration path does nothing for this row.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

/**
 * Notification row: its text (bold while unread), its date and, when it has one, its link.
 */
public class HolderNotificacion extends HolderDeAviso {
    @BindView(R.id.texto) TextView texto;
    @BindView(R.id.fecha) TextView fecha;
    @BindView(R.id.mas_info) TextView enlace;

    public HolderNotificacion(View itemView) {
        super(itemView);
    }

    @Override
    protected void configuraDeclaracion(Declaracion declaracion) {

    }

    @Override
    public void configuraNotificacion(final Notificacion notificacion) {
        texto.setText(notificacion.getTexto());
        // A null typeface with a style keeps the default family and changes only the weight, so a
        // reused row returns to normal once its notification has been read.
        texto.setTypeface(null, notificacion.isLeido() ? Typeface.NORMAL : Typeface.BOLD);
        fecha.setText(notificacion.getFechaEnvio().format(Constantes.FORMATO_DISPLAY_FECHA));
        // TextUtils.isEmpty treats null and "" alike, so either one hides the link.
        enlace.setVisibility(TextUtils.isEmpty(notificacion.getEnlace()) ? View.GONE : View.VISIBLE);
        enlace.setOnClickListener(v -> manejador.cuandoAbreEnlace(notificacion.getEnlace()));
    }
}
