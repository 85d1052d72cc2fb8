/*
 * Shows a Riesgo's description in a bound TextView. The text is refreshed only when setRiesgo
 * receives a different object.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.Riesgo;

public class HolderDeRiesgo extends ViewHolder{
    @BindView(R.id.texto_riesgo)
    TextView textoRiesgo;

    private Riesgo riesgo;

    public HolderDeRiesgo(View vista) {
        super(vista);
    }


    public Riesgo getRiesgo() {
        return riesgo;
    }

    public void setRiesgo(Riesgo riesgo) {
        // This is a reference comparison: passing the same instance again skips the refresh, while
        // an equal but distinct object redraws. Setting null after a value clears the text.
        if(this.riesgo != riesgo){
            this.riesgo = riesgo;
            riesgoActualizado();
        }
    }

    private void riesgoActualizado(){
        if(this.riesgo == null){
            textoRiesgo.setText(null);
        } else {
            Riesgo riesgo = this.riesgo;
            // The description is built using the holder view's resources.
            textoRiesgo.setText(riesgo.configuraDescripcion(vista.getResources()));
        }
    }

}
