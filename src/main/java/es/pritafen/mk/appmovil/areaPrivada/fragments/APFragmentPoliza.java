/*
 * Shows one insurance policy as a vertical list of cards: summary, risks, collection account and,
 * when relevant, a new-claim card followed by one card per claim. The policy comes in through the
 * factory and is kept in a field. The host activity is cast in onCreate. Taps reported by the card
 * adapter arrive in onClickCard and onClickElement and are forwarded to that activity. The
 * account-change bottom sheet reports back through onBottomSheedActionRealized, because this
 * fragment is passed as its listener.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCard;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardAdapter;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardAdapterInterface;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPolizaCuenta;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPolizaNewSiniestro;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPolizaResumen;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPolizaRiesgo;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPolizaSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.datos.modelo.Siniestro;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorBottomSheedDialog;

import java.util.ArrayList;

public class APFragmentPoliza extends Fragment implements APCardAdapterInterface, GestorBottomSheedDialog.UserAction {

    /**
     * Keys compared in onClickElement's switch; a key not listed there is ignored.
     */
    public static final String ELEMENTO_CAMBIO_CUENTA = "CAMBIAR-CUENTA";
    public static final String ELEMENTO_DESCARGAR = "DESCARGAR-POLIZA";
    public static final String ELEMENTO_DETALLE_SINIESTRO = "DETALLE-SINIESTRO";

    /**
     * Null until onCreate runs, so every callback that uses it depends on the fragment having been
     * created first.
     */
    private APActivityArea parentActivity;
    private Poliza poliza;

    public static APFragmentPoliza nuevaInstancia(Poliza poliza) {
        return new APFragmentPoliza(poliza);
    }

    private APFragmentPoliza(Poliza poliza) {this.poliza = poliza;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than APActivityArea.
        this.parentActivity = (APActivityArea) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.ap_fragment_lista, container, false);
        recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter receives this fragment as its APCardAdapterInterface, so card and element
        // taps come back to onClickCard and onClickElement.
        recycler.setAdapter(new APCardAdapter(createCardList(), this));
        return recycler;
    }

    private ArrayList<APCard> createCardList() {
        ArrayList<APCard> list = new ArrayList<>();
        // The first argument is a number per card type: 0 summary, 1 risks, 2 account, 3 new
        // claim, and 4 shared by every claim card.
        list.add(new APCardPolizaResumen(0, poliza));
        list.add(new APCardPolizaRiesgo(1, poliza.getRiesgos()));
        list.add(new APCardPolizaCuenta(2, poliza.getCuentaBancariaCobro(), poliza.isPermiteModificarDatosCobro()));

        // The claim section appears only when there is at least one claim or declaring is allowed;
        // with no claims and no permission the list holds just the three fixed cards.
        // getSiniestros must not be null here.
        if (poliza.getSiniestros().size() != 0 || poliza.permiteDeclararSiniestro()) {
            list.add(new APCardPolizaNewSiniestro(3, poliza.permiteDeclararSiniestro()));
            for (Siniestro siniestro : poliza.getSiniestros()) {
                list.add(new APCardPolizaSiniestro(4, siniestro));
            }
        }
        return list;
    }

    @Override
    public void onClickCard(int position) {
        // 3 is the number given to the new-claim card in createCardList, so only that card starts
        // the permission check in the activity.
        if (position == 3) {
            parentActivity.tienePermisoParaDeclararSiniestro(poliza);
        }
    }

    @Override
    public void onBottomSheedActionRealized(int codigo, String valor) {
        // 16: new collection account entered in the bottom sheet
        if (codigo == CreadorDialogs.ID_BOTTOM_SHEED_CAMBIO_CUENTA){
            parentActivity.modificarCuentaCobro(poliza, valor);
        }
    }

    @Override
    public void onClickElement(String elemento, String valor) {
        // Switching on a null elemento throws NullPointerException.
        switch (elemento) {
            case ELEMENTO_DESCARGAR:
                ServicioDeDescargas.comienzaDescargaDocPoliza(parentActivity, poliza);
                break;
            case ELEMENTO_CAMBIO_CUENTA:
                // This fragment is passed as the listener, so the entered account returns through
                // onBottomSheedActionRealized.
                CreadorDialogs.bottomSheedCambioCuenta(parentActivity, this);
                break;
            case ELEMENTO_DETALLE_SINIESTRO:
                // Linear search by claim number: every claim whose number equals valor starts a
                // token request, so duplicate numbers fire more than once and no match does
                // nothing.
                for (Siniestro siniestro : poliza.getSiniestros()) {
                    if (siniestro.getNumExpediente().equals(valor)) {
                        parentActivity.obtenerTokenAccesoDetalleSiniestro(siniestro.getUrlDetalleSiniestro());
                    }
                }
                break;
        }
    }
}
