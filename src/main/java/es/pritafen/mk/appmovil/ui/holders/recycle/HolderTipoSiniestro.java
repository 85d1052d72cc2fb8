/*
 * Row for TipoSiniestro: the title shows the string resource from getEtiquetaResId, and the
 * optional indicator follows the expanded state set by HolderJerarquico.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;

public class HolderTipoSiniestro extends HolderJerarquico<TipoSiniestro>
{
   @BindView(android.R.id.text1)
   TextView titulo;

   @BindView(R.id.indicador)
   ImageView indicador;

   public HolderTipoSiniestro(View itemView)
   {
      super(itemView);
   }

   @Override
   protected void datoActualizado(TipoSiniestro siniestro)
   {
      // Integer overload of setText, so the value is treated as a string resource id, not as text.
      titulo.setText(siniestro.getEtiquetaResId());
   }

   @Override
   protected void actualizaEstaodImagen(int[] estado, boolean animado)
   {
      if (indicador != null)
      {
         indicador.setImageState(estado, animado);
      }
   }
}
