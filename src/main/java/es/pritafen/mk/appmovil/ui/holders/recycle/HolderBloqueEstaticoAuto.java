/*
 * List row holding an optional icon and optional text, bound with ButterKnife when the row is
 * constructed. Subclasses such as CabeceraHolder add their own views to the same binding.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;

public class HolderBloqueEstaticoAuto extends RecyclerView.ViewHolder {

    //region Variables
    public View view;

    /**
     * Both views are optional, so a layout without one of them leaves that field null, and users
     * of the field must check it.
     */
    @Nullable @BindView(R.id.icono)
    public ImageView icono;

    @Nullable @BindView(R.id.texto)
    public TextView texto;
    //endregion

    //region Constructor
    public HolderBloqueEstaticoAuto(View itemView) {
        super(itemView);
        // view is the same object as itemView, exposed as a public field.
        this.view = itemView;
        ButterKnife.bind(this, itemView);
    }
    //endregion


}
