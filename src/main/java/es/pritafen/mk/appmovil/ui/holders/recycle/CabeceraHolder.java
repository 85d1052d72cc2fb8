/*
 * Header row that adds an optional button to the icon and text of HolderBloqueEstaticoAuto and
 * colours the button by state. The parent constructor binds all three views; setState then sets
 * the button's text and background.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;

public class CabeceraHolder extends HolderBloqueEstaticoAuto {

    //region Variables
    private Context context;

    /**
     * Optional, so a layout without this view still binds, and setState then does nothing.
     */
    @Nullable @BindView(R.id.boton_ag)
    public TextView botonAg;
    //endregion

    //region Constructor
    public CabeceraHolder(View view) {
        super(view);
        this.context = view.getContext();
    }
    //endregion

    //region Actualiza estado de la App
    public void setState(boolean presentList, String title){
        // presentList true paints the button verde_ok and false paints it accent; the title is set
        // in both cases.
        if(botonAg != null) {
            botonAg.setText(title);
            if (presentList) {
                botonAg.setBackgroundColor(context.getResources().getColor(R.color.verde_ok));
            } else {
                botonAg.setBackgroundColor(context.getResources().getColor(R.color.accent));
            }
        }
    }
    //endregion

}
