/*
 * Shows a drawable resource in the block's ImageView. It is set at construction and can be changed
 * later through ponImagen.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;

public class BloqueEstaticoImagenHolder extends ViewHolder {
    @BindView(R.id.imagen_bloque_estatico)
    ImageView  imagen;


    public BloqueEstaticoImagenHolder(View vista, int resourceImagen) {
        super(vista, true);
        // This works here because the super constructor has already bound imagen.
        ponImagen(resourceImagen);
    }

    public void ponImagen(int resourceImagen){
        imagen.setImageResource(resourceImagen);
    }
}
