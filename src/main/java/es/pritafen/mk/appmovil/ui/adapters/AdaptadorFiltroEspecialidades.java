/*
 * Lists speciality filters in a ListView-style adapter that mixes header items and body items,
 * each with its own layout. getView inflates a layout only when there is no view to reuse, and
 * stores a HolderFiltro in the view's tag so later calls skip the lookups. In map mode, body rows
 * also carry a checkbox that is ticked only for the row at posicionSeleccionada; in search mode,
 * body rows have just text.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.escuchadores.EscuchadorDeClicks;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroCabeceraEspecialdiad;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroCuerpoEspecialidad;
import es.pritafen.mk.appmovil.ui.holders.standar.FiltroEspecialidad;

import java.util.List;

public class AdaptadorFiltroEspecialidades extends ArrayAdapter<FiltroEspecialidad> {
    private static final int ITEM_CABECERA = 0;
    private static final int ITEM_CUERPO = 1;

    private boolean adaptadoParaMapa;

    private EscuchadorDeClicks escuchador;
    private int posicionSeleccionada;

    public AdaptadorFiltroEspecialidades(Context context, int resource, List<FiltroEspecialidad> objects, boolean adaptarParaMapa) {
        super(context, resource, objects);
        adaptadoParaMapa = false;
        adaptadoParaMapa = adaptarParaMapa;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values that getItemViewType returns, 0 and 1, so recycled views come
        // back only for rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof FiltroCabeceraEspecialdiad) {
            return ITEM_CABECERA;
        }
        if (getItem(position) instanceof FiltroCuerpoEspecialidad) {
            return ITEM_CUERPO;
        }
        // Items that are neither kind use the header layout.
        return ITEM_CABECERA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderFiltro holder;
        int tipo = getItemViewType(position);
        // A reused convertView was created for this same type, so its tag holds a matching holder.
        if (convertView == null) {
            holder = new HolderFiltro();
            switch (tipo) {
                case ITEM_CABECERA:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cabecera_filtro_especialidades, null);
                    holder.texto = (TextView) convertView.findViewById(R.id.txtCabeceraEspecialidad);
                    convertView.setTag(holder);
                    break;
                case ITEM_CUERPO:
                    convertView = LayoutInflater.from(getContext()).inflate(adaptadoParaMapa ? R.layout.item_cuerpo_filtro_especialidades_mapa : R.layout.item_cuerpo_filtro_especialidades_busqueda, null);
                    holder.texto =  (TextView) convertView.findViewById(adaptadoParaMapa ? R.id.txtCuerpoEspecialidadMapa : R.id.txtCuerpoEspecialidadBusqueda);
                    // Only the map layout is searched for a checkbox. In search mode checkBox
                    // stays null, which the check below relies on.
                    if (adaptadoParaMapa) holder.checkBox = (CompoundButton) convertView.findViewById(R.id.cbFiltroMapa);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (HolderFiltro) convertView.getTag();
        }

        FiltroEspecialidad item = getItem(position);
        if(item instanceof FiltroCuerpoEspecialidad && adaptadoParaMapa){
            // Example: with posicionSeleccionada 4, only the body row at position 4 is checked and
            // every other body row is cleared.
            holder.checkBox.setChecked((posicionSeleccionada == position));
        }
        holder.texto.setText(item.getDescripcion());

        return convertView;
    }

    public void setEscuchadorParaCheckBox(EscuchadorDeClicks escuchadorParaCheckBox) {
        this.escuchador = escuchadorParaCheckBox;
    }

    /**
     * Does not refresh the list, so rows already shown keep their state until getView runs for
     * them again.
     */
    public void setPosicionSeleccionada(int posicionSeleccionada) {
        this.posicionSeleccionada = posicionSeleccionada;
    }

    public static class HolderFiltro {
        public TextView texto;
        public CompoundButton checkBox;
    }
}
