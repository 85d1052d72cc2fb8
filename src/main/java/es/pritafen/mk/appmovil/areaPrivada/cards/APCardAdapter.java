/*
 * Shows the Private Area cards in a RecyclerView, choosing a layout and a holder for each card
 * from the card's type code. getItemViewType passes each card's type to onCreateViewHolder, which
 * inflates the matching layout and wraps it in one of the nested holders. onBindViewHolder later
 * switches on the same type to cast both the card and the holder and copy the card's data into the
 * views. Taps are not acted on here: they go to the APCardAdapterInterface given at construction,
 * either as a card id or as an action string with an optional extra value.
 */
package es.pritafen.mk.appmovil.areaPrivada.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.DocumentoBuzon;

import java.util.ArrayList;

/** Adaptador de las tarjetas utilizadas dentro de la Area Privada */
public class APCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held, not copied, so later changes to it reach the RecyclerView only
     * after the adapter is notified; every element's type must be one of the APCard constants
     * handled below.
     */
    private ArrayList<APCard> items;
    /**
     * Receiver of every click wired in onBindViewHolder; it is called only from those listeners,
     * never while binding.
     */
    private APCardAdapterInterface interficieAdaptadorTarjetas;

    /**
     * Constructor.
     * @param items Lista de elementos a mostrar en forma de tarjeta
     * @param interficie Interficie de comunicacion de los eventos del adaptador
     */
    public APCardAdapter(ArrayList<APCard> items, APCardAdapterInterface interficie) {
        this.items = items;
        this.interficieAdaptadorTarjetas = interficie;
    }

    /** @return Número de elementos */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Devuelve el tipo de vista de la posicion indicada
     * @param position Posicion en la lista
     * @return Especificacion del tipo de vista
     */
    @Override
    public int getItemViewType(int position) {
        // The card's own type code is the view type, so RecyclerView reuses holders only between
        // cards of the same kind, and onCreateViewHolder receives that same code.
        return items.get(position).type;
    }

    /**
     * Crear un ViewHolder para las vistas que necesitemos
     * @param viewGroup Grupo que recibirá la nueva vista asignada
     * @param viewType Especificación del tipo de vista a crear
     * @return ViewHolder creado
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // Every case inflates with attachToRoot false, because RecyclerView attaches the returned
        // view itself.
        switch (viewType) {
            case APCard.CARD_POLIZA:            // Poliza completa
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza, viewGroup, false);
                return new CardPolizaHolder(v);

            case APCard.CARD_POLIZA_RESUMEN:    // Resumen de Poliza
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza_resumen, viewGroup, false);
                return new CardPolizaResumenHolder(v);

            case APCard.CARD_POLIZA_CUENTA_COBRO:     // Cuenta de la Poliza
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza_cuenta, viewGroup, false);
                return new CardPolizaCuentaHolder(v);

            case APCard.CARD_POLIZA_NUEVO_SINIESTRO: // Nuevo Siniestro
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza_nuevo_siniestro, viewGroup, false);
                return new CardPolizaNuevoSiniestroHolder(v);

            case APCard.CARD_POLIZA_SINIESTRO: // Siniestro
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza_siniestro, viewGroup, false);
                return new CardPolizaSiniestroHolder(v);

            case APCard.CARD_POLIZA_RIESGO: // Riesgos
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_poliza_riesgos, viewGroup, false);
                return new CardPolizaRiesgoHolder(v);

            case APCard.CARD_MGS_CLUB:           // Oferta MGS Club
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_mgsclub, viewGroup, false);
                return new CardMgsClub(v);

            case APCard.CARD_BUZON_DOCUMENTO:         // Documento
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_documento, viewGroup, false);
                return new CardDocumentoHolder(v);

            // The empty-mailbox layout reuses CardDocumentoHolder, and onBindViewHolder has no
            // case for this type, so the inflated layout is shown exactly as defined.
            case APCard.CARD_BUZON_VACIO:       // Buzón vacio
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ap_card_buzonvacio, viewGroup, false);
                return new CardDocumentoHolder(v);
        }

        // Reached only for a type code not listed above.
        return null;
    }

    /**
     * Enlazar los datos con los objetos visuales
     * @param viewHolder ViewHolder de la vista a procesar
     * @param i Posicion dentro de la lista "items"
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each case casts the card and the holder, relying on the holder having been built for the
        // same type in onCreateViewHolder; a card whose type does not match its subclass would
        // throw ClassCastException. Because holders are recycled, each case sets visibility in
        // both directions and replaces listeners on every bind instead of trusting a fresh view.
        APCard card = items.get(i);

        switch (card.type) {
            case APCard.CARD_POLIZA: {
                APCardPoliza poliza = (APCardPoliza) card;
                CardPolizaHolder holder = (CardPolizaHolder) viewHolder;
                holder.icono.setImageResource(poliza.getIcon());
                holder.title.setText(poliza.getTitulo());
                holder.numeroPoliza.setText(poliza.getNumPoliza());
                holder.descripcion.setText(poliza.getDescripcion());
                holder.fechaEfecto.setText(poliza.getFechaEfecto());
                holder.fechaRenovacion.setText(poliza.getFechaRenovacion());
                // The pay button frame shows only while a payment is pending; setting GONE
                // explicitly clears a VISIBLE left by a recycled holder.
                holder.btnPagarFrame.setVisibility(poliza.isPagoPendiente() ? View.VISIBLE : View.GONE);
                // Sends action "PAGAR-RECIBO" with this card's policy number as the extra, so the
                // receiver knows which policy to pay.
                holder.btnPagar.setOnClickListener(v -> {
                    interficieAdaptadorTarjetas.onClickElement("PAGAR-RECIBO", ((APCardPoliza)card).getNumPoliza());
                });
                // A tap anywhere else on the card reports only the card id.
                holder.card.setOnClickListener(v->interficieAdaptadorTarjetas.onClickCard(card.id));
                break;
            }

            case APCard.CARD_POLIZA_RESUMEN: {
                APCardPolizaResumen poliza = (APCardPolizaResumen) card;
                CardPolizaResumenHolder holder = (CardPolizaResumenHolder) viewHolder;
                holder.numeroPoliza.setText(poliza.getNumeroPoliza());
                holder.fechaEfecto.setText(poliza.getFechaEfecto());
                holder.fechaRenovacion.setText(poliza.getFechaRenovacion());
                holder.fechaFacturacion.setText(poliza.getFechaFacturacion());
                holder.atendidoPor.setText(poliza.getAtendidoPor());
                // The download area shows only when the policy has a document; the click is
                // attached to descargarDocElem and sends "DESCARGAR-POLIZA" with no extra.
                holder.descargarDocumento.setVisibility(poliza.isTieneDocumento() ? View.VISIBLE : View.GONE);
                holder.descargarDocElem.setOnClickListener(v -> { interficieAdaptadorTarjetas.onClickElement("DESCARGAR-POLIZA", null); });
                break;
            }

            case APCard.CARD_POLIZA_CUENTA_COBRO: {
                APCardPolizaCuenta poliza = (APCardPolizaCuenta) card;
                CardPolizaCuentaHolder holder = (CardPolizaCuentaHolder) viewHolder;
                // getCuenta formats the stored account on each call, so it runs twice here; an
                // empty result is replaced by the literal text "No definida".
                holder.cuenta.setText(poliza.getCuenta().length() > 0 ? poliza.getCuenta() : "No definida");
                // The edit pencil shows only when the account may be changed; its click sends
                // "CAMBIAR-CUENTA" with a null extra.
                holder.editar.setVisibility(poliza.isPermiteModificar() ? View.VISIBLE : View.GONE);
                holder.editar.setOnClickListener(v -> { interficieAdaptadorTarjetas.onClickElement("CAMBIAR-CUENTA", null); });
                break;
            }

            case APCard.CARD_POLIZA_NUEVO_SINIESTRO: {
                APCardPolizaNewSiniestro poliza = (APCardPolizaNewSiniestro) card;
                CardPolizaNuevoSiniestroHolder holder = (CardPolizaNuevoSiniestroHolder) viewHolder;
                // The whole card is hidden when no claim can be declared, so its click listener
                // can fire only while the card is visible.
                holder.card.setVisibility(poliza.isPermiteDeclararSiniestro() ? View.VISIBLE : View.GONE);
                holder.card.setOnClickListener(v->interficieAdaptadorTarjetas.onClickCard(card.id));
                break;
            }

            case APCard.CARD_POLIZA_SINIESTRO: {
                APCardPolizaSiniestro poliza = (APCardPolizaSiniestro) card;
                CardPolizaSiniestroHolder holder = (CardPolizaSiniestroHolder) viewHolder;
                holder.numeroSiniestro.setText(poliza.getNumeroSiniestro());
                holder.fechaOcurrencia.setText(poliza.getFechaOcurrencia());
                // ultimoMovimiento is empty when the claim has no last-movement description, which
                // hides this block; otherwise it already holds the date and the text joined by a
                // line break.
                holder.ultimoMoviemiento.setVisibility(poliza.getUltimoMovimiento().length() > 0 ? View.VISIBLE : View.GONE);
                holder.descripcion.setText(poliza.getUltimoMovimiento());
                // The detail icon shows only when a detail URL exists, yet its click sends
                // "DETALLE-SINIESTRO" with the claim number, not the URL.
                holder.detalleSiniestro.setVisibility(poliza.getUrlDetalle().length() > 0 ? View.VISIBLE : View.GONE);
                holder.detalleSiniestro.setOnClickListener(v -> { interficieAdaptadorTarjetas.onClickElement("DETALLE-SINIESTRO", poliza.getNumeroSiniestro()); });
                break;
            }

            case APCard.CARD_POLIZA_RIESGO: {
                APCardPolizaRiesgo riesgo = (APCardPolizaRiesgo) card;
                CardPolizaRiesgoHolder holder = (CardPolizaRiesgoHolder) viewHolder;
                // The risks arrive as one string with one description per line.
                holder.riesgos.setText(riesgo.getRiesgosString());
                break;
            }

            case APCard.CARD_MGS_CLUB: {
                APCardMGSClub club = (APCardMGSClub) card;
                CardMgsClub holder = (CardMgsClub) viewHolder;
                holder.texto.setText(club.getText());
                // club and card are the same object, so this reports the card's own id.
                holder.card.setOnClickListener(v->interficieAdaptadorTarjetas.onClickCard(club.id));
                break;
            }

            case APCard.CARD_BUZON_DOCUMENTO: {
                APCardBuzonDocumento documento = (APCardBuzonDocumento) card;
                CardDocumentoHolder holder = (CardDocumentoHolder) viewHolder;
                // The documents block is hidden on every document card.
                holder.documentosLayout.setVisibility(View.GONE);
                // The product and policy-number block shows only for documents of type
                // DocumentoBuzon.DOC_POLIZA; its texts are still set below for the other types.
                holder.productoLayout.setVisibility(documento.getTipoDocumento() == DocumentoBuzon.DOC_POLIZA ? View.VISIBLE : View.GONE);
                holder.titulo.setText(documento.getTitulo());
                holder.producto.setText(documento.getProducto());
                holder.numPoliza.setText(documento.getNumPoliza());
                holder.fechaAlta.setText(documento.getFechaAlta());
                holder.fechaEfecto.setText(documento.getFechaEfecto());
                // A document tap reports only the card id, so the receiver must map it back to the
                // document.
                holder.card.setOnClickListener(v->interficieAdaptadorTarjetas.onClickCard(documento.id));
                break;
            }
        }
    }


    /**
     * Holder for the full policy card; the views are looked up once here, so binding does no
     * further findViewById.
     */
    private static class CardPolizaHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView icono;
        TextView title;
        TextView numeroPoliza, descripcion;
        TextView fechaEfecto, fechaRenovacion;
        FrameLayout btnPagarFrame;
        Button btnPagar;

        CardPolizaHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cardView);
            icono = (ImageView) itemView.findViewById(R.id.card_poliza_icono);
            title = (TextView) itemView.findViewById(R.id.card_poliza_title);
            numeroPoliza = (TextView) itemView.findViewById(R.id.card_poliza_numero);
            descripcion = (TextView) itemView.findViewById(R.id.card_poliza_descripcion);
            fechaEfecto = (TextView) itemView.findViewById(R.id.card_poliza_fechaEfecto);
            fechaRenovacion = (TextView) itemView.findViewById(R.id.card_poliza_fecha_renovacion);
            btnPagarFrame = (FrameLayout) itemView.findViewById(R.id.btnPagarFrame);
            btnPagar = (Button) itemView.findViewById(R.id.btnPagar);
        }
    }


    /**
     * Holder for the policy summary card; descargarDocumento is the block toggled and
     * descargarDocElem the view that takes the download click.
     */
    private static class CardPolizaResumenHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView numeroPoliza, fechaEfecto, fechaRenovacion, fechaFacturacion, atendidoPor;
        LinearLayout descargarDocumento;
        ImageView descargarDocElem;

        CardPolizaResumenHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            numeroPoliza = (TextView) itemview.findViewById(R.id.ap_card_poliza_resumen_numero_poliza);
            fechaEfecto = (TextView) itemview.findViewById(R.id.ap_card_poliza_resumen_fecha_efecto);
            fechaRenovacion = (TextView) itemview.findViewById(R.id.ap_card_poliza_resumen_fecha_renovacion);
            fechaFacturacion = (TextView) itemview.findViewById(R.id.ap_card_poliza_resumen_fecha_facturacion);
            atendidoPor = (TextView) itemview.findViewById(R.id.ap_card_poliza_resumen_atendido);
            descargarDocumento = (LinearLayout) itemview.findViewById(R.id.ap_card_poliza_resumen_descargar);
            descargarDocElem = (ImageView) itemview.findViewById(R.id.ap_card_poliza_resumen_descargar_elem);

        }
    }


    /**
     * Holder for the collection account card; editar is both the toggled view and the click
     * target.
     */
    private static class CardPolizaCuentaHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView cuenta;
        LinearLayout editar;

        CardPolizaCuentaHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            cuenta = (TextView) itemview.findViewById(R.id.ap_card_poliza_cuenta);
            editar = (LinearLayout) itemview.findViewById(R.id.ap_card_poliza_cuenta_pencil);
        }
    }


    /**
     * Holder for the new-claim card, which binds only visibility and a tap.
     */
    private static class CardPolizaNuevoSiniestroHolder extends RecyclerView.ViewHolder {
        CardView card;

        CardPolizaNuevoSiniestroHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
        }
    }


    /**
     * Holder for an existing claim; ultimoMoviemiento wraps the descripcion text and is hidden
     * with it.
     */
    private static class CardPolizaSiniestroHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView numeroSiniestro, fechaOcurrencia, descripcion;
        LinearLayout ultimoMoviemiento;
        ImageView detalleSiniestro;

        CardPolizaSiniestroHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            numeroSiniestro = (TextView) itemview.findViewById(R.id.card_poliza_siniestro_numero);
            fechaOcurrencia = (TextView) itemview.findViewById(R.id.card_poliza_siniestro_fecha);
            ultimoMoviemiento = (LinearLayout) itemview.findViewById(R.id.ap_card_poliza_siniestro_descripcion);
            descripcion = (TextView) itemview.findViewById(R.id.card_poliza_siniestro_descripcion);
            detalleSiniestro = (ImageView) itemview.findViewById(R.id.ap_card_poliza_siniestro_detalle);
        }
    }


    /**
     * Holder for the risks card, which shows one multi-line text.
     */
    private static class CardPolizaRiesgoHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView riesgos;

        CardPolizaRiesgoHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            riesgos = (TextView) itemview.findViewById(R.id.ap_card_poliza_riesgo);
        }
    }


    /**
     * Reads its text from the view with id card_poliza_title, so ap_card_mgsclub must contain a
     * view with that id.
     */
    private static class CardMgsClub extends RecyclerView.ViewHolder {
        CardView card;
        TextView texto;

        CardMgsClub(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            texto = (TextView) itemview.findViewById(R.id.card_poliza_title);
        }
    }


    /**
     * Shared by the document and the empty-mailbox layouts; the empty-mailbox card is never bound,
     * so these lookups are used only for documents.
     */
    private static class CardDocumentoHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView titulo;
        LinearLayout productoLayout;
        TextView producto;
        TextView numPoliza, fechaAlta, fechaEfecto;
        LinearLayout documentosLayout;

        CardDocumentoHolder(View itemview) {
            super(itemview);
            card = (CardView) itemview.findViewById(R.id.cardView);
            titulo = (TextView) itemview.findViewById(R.id.card_documento_title);
            productoLayout = (LinearLayout) itemview.findViewById(R.id.datos_documento_num_poliza);
            producto = (TextView) itemview.findViewById(R.id.card_documento_producto);
            numPoliza = (TextView) itemview.findViewById(R.id.card_documento_num_poliza);
            fechaEfecto = (TextView) itemview.findViewById(R.id.card_documento_fecha_efecto);
            fechaAlta = (TextView) itemview.findViewById(R.id.card_documento_fecha_alta);
            documentosLayout = (LinearLayout) itemview.findViewById(R.id.documentos_layout);
        }
    }
}
