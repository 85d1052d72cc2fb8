/*
 * Row for ObjetoListaSimple items: shows the title in text1 and applies the expanded or collapsed
 * state from HolderJerarquico to the indicator image.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.ObjetoListaSimple;

public class HolderListaSimple extends HolderJerarquico<ObjetoListaSimple>
{
   @BindView(R.id.indicador)
   ImageView indicador;

   @BindView(android.R.id.text1)
   TextView titulo;

   public HolderListaSimple(View itemView)
   {
      super(itemView);
   }

   @Override
   protected void datoActualizado(ObjetoListaSimple simple)
   {
      titulo.setText(simple.getTitulo());
   }

   @Override
   protected void actualizaEstaodImagen(int[] estado, boolean animado)
   {
      // indicador is bound as optional, so layouts without it simply skip the state change.
      if (indicador != null)
      {
         indicador.setImageState(estado, animado);
      }
   }
}
