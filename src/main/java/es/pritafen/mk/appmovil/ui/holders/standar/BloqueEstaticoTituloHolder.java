/*
 * Shows a block title in a bound TextView, set at construction and replaceable through ponTitulo.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;

public class BloqueEstaticoTituloHolder extends ViewHolder {
    @BindView(R.id.titulo_bloque_estatico)
    TextView  titulo;


    public BloqueEstaticoTituloHolder(View vista, String tituloBloque) {
        super(vista, true);
        // This is valid here since the super constructor has already bound titulo.
        ponTitulo(tituloBloque);
    }

    public void ponTitulo(String tituloBloque){
        titulo.setText(tituloBloque);
    }
}
