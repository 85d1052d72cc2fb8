/*
 * List row holding two buttons whose clicks are forwarded to an attached ClienteDeclararSiniestro.
 * The views are bound in the constructor, and adjuntarCliente must be called before clicks reach
 * anyone.
 */
package es.pritafen.mk.appmovil.ui.holders.recycle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

public class BotonesClienteDeclaracion extends RecyclerView.ViewHolder {

    //region Variables
    private ClienteDeclararSiniestro clienteDeclararSiniestro;
    //endregion

    //region Constructor
    public BotonesClienteDeclaracion(View itemView) {
        super(itemView);
        // ButterKnife wires the two click handlers below to their buttons through
        // BotonesClienteDeclaracion_ViewBinding.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Replaces any earlier target, so a recycled row reports to the client attached last.
     */
    public void adjuntarCliente(ClienteDeclararSiniestro clienteDeclararSiniestro){
        this.clienteDeclararSiniestro = clienteDeclararSiniestro;
    }
    //endregion

    //region Escuchadores
    @OnClick(R.id.boton_noencuentro)
    public void insercionManualApretado() {
        // Clicks that arrive before a client is attached are ignored.
        if(clienteDeclararSiniestro!=null) clienteDeclararSiniestro.insercionManualApretado();
    }

    @OnClick(R.id.boton_mastarde)
    public void masTardeApretado() {
        if(clienteDeclararSiniestro!=null) clienteDeclararSiniestro.masTardeApretado();
    }

    //endregion

}
