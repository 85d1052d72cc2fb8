/*
 * Lists the customer's policies: a club banner card first, then one card per policy in the order
 * the host activity returns them. The card index drives navigation: onClickCard opens the club
 * screen for 0 and policy n-1 for card n. That mapping holds only while createCardList adds cards
 * in that same order. Once the view exists the progress dialog is dismissed, and pay-receipt taps
 * are forwarded to the activity with their value.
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
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardMGSClub;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardPoliza;
import es.pritafen.mk.appmovil.areaPrivada.utils.MapperObjPrincipal;
import es.pritafen.mk.appmovil.datos.modelo.Poliza;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import java.util.ArrayList;

public class APFragmentPolizas extends Fragment implements APCardAdapterInterface {

    public static final String ELEMENTO_PAGAR_RECIBO = "PAGAR-RECIBO";

    /**
     * Set in onCreate; createCardList reads membership and policies from it during onCreateView,
     * which runs after onCreate.
     */
    private APActivityArea parentActivity;

    public static APFragmentPolizas nuevaInstancia() {
        return new APFragmentPolizas();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parentActivity = (APActivityArea) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.ap_fragment_lista, container, false);
        recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recycler.setAdapter(new APCardAdapter(createCardList(), this));
        return recycler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dismisses the progress dialog through CreadorDialogs once the list view has been
        // created.
        CreadorDialogs.ocultarProgressDialog(parentActivity);
    }

    @Override
    public void onClickCard(int position) {
        // Card indices are offset by the banner. For example, tapping card 2 loads policy index 1,
        // the second entry of getPolizas.
        if (position == 0) parentActivity.loadFragmentMGSClub();
        else parentActivity.loadFragmentPoliza(position - 1);
    }

    @Override
    public void onClickElement(String elemento, String valor) {
        // The constant is on the left, so a null elemento simply fails the test.
        if (ELEMENTO_PAGAR_RECIBO.equals(elemento)) {
            parentActivity.mostrarBottomSheetPagar(valor);
        }
    }

    private ArrayList<APCard> createCardList() {
        ArrayList<APCard> list = new ArrayList<>();
        // Post-incremented per card, so the banner gets 0 and policies get 1 to n, matching the
        // offset used in onClickCard.
        int indice = 0;

        // The banner text depends on whether the activity reports the customer as a club member.
        list.add(new APCardMGSClub(indice++, getString(parentActivity.isClienteMGSClub() ? R.string.ap_mgsclub_banner : R.string.ap_no_mgsclub_banner)));

        // A null policy list leaves only the banner card.
        if (parentActivity.getPolizas() != null) {
            for (Poliza poliza : parentActivity.getPolizas()) {
                list.add(new APCardPoliza(indice++, MapperObjPrincipal.getPolizaType(poliza.getObjPrincipal()), poliza.getDescProducto(), poliza.getNumPoliza(), poliza.getRiesgoString(), poliza.getFechaEfecto(), poliza.getFechaRenovacion(), poliza.tienePagoPendiente()));
            }
        }
        return list;
    }
}
