/*
 * Row for a company in a hierarchical list: it shows the company name and passes state to an
 * optional indicator image.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Compania;

public class HolderCompania extends HolderJerarquico<Compania>{

    /**
     * Required: the layout must contain android.R.id.text1.
     */
    @BindView(android.R.id.text1) TextView titulo;
    @Nullable @BindView(R.id.indicador) ImageView indicador;

    public HolderCompania(View itemView) {
        super(itemView);
    }

    @Override
    protected void datoActualizado(Compania compania) {
        titulo.setText(compania.getNombre());
    }

    @Override
    protected void actualizaEstaodImagen(int[] verde_ok, boolean b) {
        // ImageView.setImageState applies the given state set to the image's drawable, merged with
        // the view's own state when the flag is true. Rows without an indicator skip this step.
        if (indicador!=null) indicador.setImageState(verde_ok, b);
    }

}
