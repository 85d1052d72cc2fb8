/*
 * Renders one row of a static block. The row shows left text, then either a right-hand value or an
 * arrow. The last row ends with either a call-back button or a rounded bottom. ponTexto resets and
 * sets all of this from the section it receives.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.LeLlamamosActivity;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;

public class BloqueEstaticoTextoHolder extends ViewHolder {
    @BindView(R.id.texto_izquierda_bloque_estatico)
    TextView izquierda;
    @BindView(R.id.texto_derecha_bloque_estatico)
    TextView derecha;
    @BindView(R.id.flecha_bloque_estatico)
    View flecha;
    @BindView(R.id.texto_bloque_estatico)
    View bloque;
    @BindView(R.id.boton_lellamamos_telefonos_interes)
    LinearLayout btnLeLlamamos;


    public String getTelefono() {
        return telefono;
    }

    /**
     * Last non-null right-hand text passed to ponTexto. A later call with no right-hand text
     * leaves it unchanged.
     */
    String telefono;


    public BloqueEstaticoTextoHolder(View vista, BloqueEstatico.BloqueEstaticoApartado apartado) {
        super(vista, true);
        ponTexto(apartado);
    }

    public void ponTexto(final BloqueEstatico.BloqueEstaticoApartado apartado){
        izquierda.setText(apartado.getIzquierda());
        // The button is hidden and its listener dropped on every call, so a reused row shows it
        // only when the new section asks for it.
        btnLeLlamamos.setVisibility(View.GONE);
        btnLeLlamamos.setOnClickListener(null);

        // A null right-hand value shows the arrow instead. For example, a section with only left
        // text gets the arrow and keeps the earlier telefono.
        if(apartado.getDerecha()==null){
            derecha.setVisibility(View.GONE);
            flecha.setVisibility(View.VISIBLE);
        }else {
            telefono = apartado.getDerecha();
            derecha.setVisibility(View.VISIBLE);
            derecha.setText(apartado.getDerecha());
            flecha.setVisibility(View.GONE);
        }

        if(apartado.isLast()) {
            // A tipoRamo of -1 gives the rounded bottom instead of the button. Any other value
            // shows the button, which opens LeLlamamosActivity with that value.
            if (apartado.getTipoRamo() != -1) {
                btnLeLlamamos.setVisibility(View.VISIBLE);
                btnLeLlamamos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = LeLlamamosActivity.getCallingIntent(v.getContext(), apartado.getTipoRamo());
                        v.getContext().startActivity(intent);
                    }
                });
            }else{
                bloque.setBackgroundResource(R.drawable.rounded_bottom_bg);
            }
        } else {
            // Rows that are not last get the light grey fill instead.
            bloque.setBackgroundColor(bloque.getContext().getResources().getColor(R.color.gris_claro_suave));
        }
    }
}
