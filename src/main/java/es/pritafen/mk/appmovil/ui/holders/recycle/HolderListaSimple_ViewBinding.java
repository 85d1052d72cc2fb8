/*
 * Connects HolderListaSimple's fields to the row's views and clears them again. text1 is required,
 * so a layout without it fails at binding, while a missing indicador just leaves that field null.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class HolderListaSimple_ViewBinding implements Unbinder
{
   private HolderListaSimple target;

   public HolderListaSimple_ViewBinding(HolderListaSimple target, View source)
   {
      this.target = target;

      target.titulo = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'titulo'", TextView.class);
      target.indicador = Utils.findOptionalViewAsType(source, R.id.indicador, "field 'indicador'", ImageView.class);
   }

   @Override
   public void unbind()
   {
      HolderListaSimple target = this.target;
      // unbind works once: a second call throws because target was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.titulo = null;
      target.indicador = null;
   }
}
