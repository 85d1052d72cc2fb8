/*
 * Lays out the details of one point of interest as a RecyclerView list: one title row, then one
 * row per info detail, then one button per action. The constructor fixes the detail list and both
 * counts. getItemViewType, onBindViewHolder and getItemCount all rely on that order, and they use
 * layout ids as view types so onCreateViewHolder can inflate them directly. The title and info
 * holders report clicks to the EscuchadorDetalleClicado set on the adapter, while button rows run
 * their own action. DecoradorExtraEspacioSeccion reads nInfo to add space where the info rows end
 * and the buttons begin.
 */
package es.pritafen.mk.appmovil.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.FavoritosManager;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.PuntosInteres;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdaptadorDetallesPuntoInteres extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MGSPuntoInteres puntoInteres ;

    /**
     * Callbacks from row clicks: tituloClicado for the title row, and detalleClicado with the
     * clicked info detail. Button rows do not use it.
     */
    public interface EscuchadorDetalleClicado {
        void tituloClicado();
        void detalleClicado(PuntosInteres.DetalleInfo detalle);
    }

    private EscuchadorDetalleClicado escuchadorDetalleClicado;

    /**
     * No actions and no favourites checkbox.
     */
    public AdaptadorDetallesPuntoInteres(Context contexto, MGSPuntoInteres puntoInteres) {
        this( contexto, puntoInteres, Collections.<PuntosInteres.DetalleAccion>emptyList());
    }

    public AdaptadorDetallesPuntoInteres(Context contexto, MGSPuntoInteres puntoInteres,  List<? extends PuntosInteres.DetalleAccion> acciones) {
        this( contexto, puntoInteres, acciones, false);
    }

    public AdaptadorDetallesPuntoInteres(Context contexto, MGSPuntoInteres puntoInteres, List<? extends PuntosInteres.DetalleAccion> acciones, boolean mostrarSelectorFavoritos) {
        // Both lists are copied into new ArrayLists and their sizes stored once, so the rows never
        // change after construction.
        this.acciones = new ArrayList<>(acciones);
        info = new ArrayList<>(puntoInteres. detalles(contexto.getResources(), App.globales(contexto).managerDeVehiculos()));
        nInfo = info.size();
        nAccion = acciones.size();
        this.puntoInteres = puntoInteres ;
        manejaFavoritos = mostrarSelectorFavoritos;
    }


    /**
     * Handed to the title and info holders on each bind. Rows already on screen keep the previous
     * listener until they are bound again.
     */
    public void setEscuchadorDetalleClicado(EscuchadorDetalleClicado escuchador) {
        escuchadorDetalleClicado = escuchador;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // viewType is the layout id from getItemViewType, so it picks both the layout to inflate
        // and the holder class; any other id throws.
        switch (viewType) {

            case R.layout.elemento_boton_accion:
                return new HolderBoton(v);
            case R.layout.elemento_linea_dato:
                return new HolderInfo(v);
            case R.layout.elemento_linea_titulo:
                return new HolderTitulo(v);
            default:
                throw new IllegalArgumentException("No debería poder pasar");

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the title. After subtracting it, indexes below nInfo are info rows and the
        // rest are buttons; with nInfo 2, adapter positions 1-2 are info and 3 onwards are
        // buttons.
        if (position < 1)
            return R.layout.elemento_linea_titulo;

        position--;

        if (position < nInfo)
            return R.layout.elemento_linea_dato;

        return R.layout.elemento_boton_accion;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < 1) {
            HolderTitulo holderTitulo = (HolderTitulo)holder;
            holderTitulo.ponTitulo(puntoInteres, manejaFavoritos);
            holderTitulo.setEscuchador(escuchadorDetalleClicado);
            return;
        }

        position--;

        // Same split as getItemViewType, so the cast matches the holder that onCreateViewHolder
        // made for this type.
        if (position < nInfo) {
            HolderInfo holderInfo = (HolderInfo)holder;
            holderInfo.ponInfo(info.get(position));
            holderInfo.setEscuchador(escuchadorDetalleClicado);
        }

        else {
            HolderBoton holderBoton = (HolderBoton)holder;
            // Example: with nInfo 2, adapter position 3 becomes 2 after the title, so the acciones
            // index is 2 - 2 = 0, the first action.
            holderBoton.ponAccion(acciones.get(position-nInfo));

        }

    }

    @Override
    public int getItemCount () {
        // The extra 1 is the title row, which is present even with no details or actions.
        return nInfo + 1 + nAccion;
    }

    private List<PuntosInteres.DetalleInfo> info ;
    private List<PuntosInteres.DetalleAccion> acciones ;

    private int nInfo, nAccion ;
    private boolean manejaFavoritos ;


    /**
     * Row for one action: the text comes from the action's titulo, and a click calls its ejecuta.
     */
    static class HolderBoton extends RecyclerView.ViewHolder {

        @BindView(R.id.accion)
        TextView boton ;

        private PuntosInteres.DetalleAccion accion ;

        public HolderBoton(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already set here.
            boton.setOnClickListener(clickListener);
        }

        public void ponAccion (PuntosInteres.DetalleAccion accion) {
            this.accion = accion ;
            boton.setText(accion.titulo());
        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that come before ponAccion has given the holder an action.
                if (accion != null)
                    accion.ejecuta();

            }
        };
    }

    static class HolderInfo extends RecyclerView.ViewHolder {

        private EscuchadorDetalleClicado escuchador;

        public void setEscuchador(EscuchadorDetalleClicado escuchador) {
            this.escuchador = escuchador;
        }

        @BindView(R.id.linea_dato_titulo)
        TextView titulo = null;
        @BindView(R.id.linea_dato_valor)
        TextView valor = null;

        private PuntosInteres.DetalleInfo info;

        /**
         * Read at construction, before ponInfo ever recolors valor, so a recycled row can go back
         * to the layout's colors.
         */
        private final ColorStateList coloresValorOriginales;

        public HolderInfo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            coloresValorOriginales = valor.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported until a listener is set and ponInfo has run.
                    if(escuchador!=null && info!=null) {
                        escuchador.detalleClicado(info);
                    }
                }
            });
        }

        public void ponInfo(PuntosInteres.DetalleInfo info) {
            this.info = info;
            // Set before setText because TextView applies the auto-link mask when the text is set.
            valor.setAutoLinkMask(info.opcionesLinkify());
            titulo.setText(info.titulo());
            valor.setText(info.valor());

            // -1 means no color, so the original colors are restored, which a recycled row may
            // have lost. Otherwise the value is a string resource id whose text is parsed as a
            // color.
            if (info.colorearLinea() != -1)
                valor.setTextColor(Color.parseColor(valor.getResources()
                        .getString(info.colorearLinea())));
            else
                valor.setTextColor(coloresValorOriginales);

        }

    }



    static class HolderTitulo extends RecyclerView.ViewHolder {

        private EscuchadorDetalleClicado escuchador ;


        public void setEscuchador(EscuchadorDetalleClicado escuchador) {
            this.escuchador = escuchador ;
        }

        @BindView(R.id.nombre)
        TextView nombre = null;

        @BindView(R.id.favorito_check)
        CheckBox favorito;

        private MGSPuntoInteres puntoInteres;

        /**
         * Writes to the FavoritosManager only when the new state differs from the point's current
         * favourite flag, so a box that already matches does nothing.
         */
        @OnCheckedChanged(R.id.favorito_check)
        public void checkFavoritoCambiado(boolean checked) {
            if (checked != puntoInteres.isFavorito()) {
                FavoritosManager favoritos = App.globales(itemView.getContext()).managerDeFavoritos();
                if (checked)
                    favoritos.anadeFavorito(puntoInteres);
                else
                    favoritos.eliminaFavorito(puntoInteres);
            }
        }

        public HolderTitulo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (escuchador != null)
                        escuchador.tituloClicado();
                }
            });
        }

        /**
         * puntoInteres is stored before setChecked, because setChecked can fire
         * checkFavoritoCambiado, which reads it. The box is set to isFavorito, so that call finds
         * no difference and leaves the favourites unchanged.
         */
        public void ponTitulo(MGSPuntoInteres puntoInteres, boolean ConFavoritos) {
            this.puntoInteres = puntoInteres;
            nombre.setText(puntoInteres.getNombre());
            if (ConFavoritos) {
                favorito.setVisibility(View.VISIBLE);
                favorito.setChecked(puntoInteres.isFavorito());
            } else {
                // Hidden with GONE so the checkbox takes no space when favourites are not handled.
                favorito.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Adds a bottom gap under the last info row, separating the details from the action buttons.
     */
    public static class DecoradorExtraEspacioSeccion extends RecyclerView.ItemDecoration {
        private int extraPos, offset;

        public DecoradorExtraEspacioSeccion(Context c, AdaptadorDetallesPuntoInteres adaptador) {
            // Adapter position nInfo is the last info row because the title takes position 0; with
            // nInfo 3 the gap goes under position 3. With no details it falls under the title.
            extraPos = adaptador.nInfo;
            // 10 dp converted to pixels and rounded to the nearest whole pixel; at density 2.75
            // that is 27.5 + 0.5, giving 28.
            offset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, c.getResources().getDisplayMetrics())  + 0.5f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            // Every other row gets no offset, and setEmpty also clears any value left in the
            // reused Rect.
            if (pos == extraPos)
                outRect.set(0, 0, 0, offset);
            else
                outRect.setEmpty();

        }
    }

}
