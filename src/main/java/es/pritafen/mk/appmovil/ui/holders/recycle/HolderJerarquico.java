/*
 * Base row holder for expandable list items. The constructor binds the annotated views and makes
 * the whole row clickable. setDato stores the item, lets the subclass fill its views through
 * datoActualizado, then asks it to show the expanded or collapsed indicator through
 * actualizaEstaodImagen. A row click reports whichever item is bound at that moment, and only if a
 * listener has been set.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;

public abstract class HolderJerarquico<T> extends RecyclerView.ViewHolder
{
   @SuppressWarnings("all")
   public static interface EscuchadorDatoClicado<T>
   {
      public void datoClicado(T tipo);
   }

   /**
    * One-attribute state set passed when the item is expanded; an empty array stands for
    * collapsed.
    */
   private static final int[] EXPANDIDO = new int[]{R.attr.expandido};
   private final View.OnClickListener clicado = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         if (escuchador != null)
         {
            escuchador.datoClicado(dato);
         }
      }
   };
   private EscuchadorDatoClicado<T> escuchador;
   private T dato;
   private boolean expandido;

   public HolderJerarquico(View itemView)
   {
      super(itemView);
      // The listener reads dato when clicked, not now, so after recycling it reports the newly
      // bound item.
      itemView.setOnClickListener(clicado);
      ButterKnife.bind(this, itemView);
   }

   public void setEscuchadorTipoClicado(EscuchadorDatoClicado<T> escuchador)
   {
      this.escuchador = escuchador;
   }

   /**
    * Asocial el dato a mostrar en el holder.
    *
    * @param dato dato a mostrar
    */
   public void setDato(T dato, boolean expandido)
   {
      this.dato = dato;
      this.expandido = expandido;
      datoActualizado(this.dato);
      // The change is always animated here.
      actualizaEstaodImagen(expandido ? EXPANDIDO : new int[0], true);
   }

   protected abstract void actualizaEstaodImagen(int[] estado, boolean animado);

   /**
    * Método llamado cuando se asocia un nuevo dato al holder
    *
    * @param dato nuevo dato asociado
    */
   protected abstract void datoActualizado(T dato);
}
