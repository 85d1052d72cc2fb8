/*
 * Shows the DocumentoBuzon list handed to the factory as a vertical list of cards and starts a
 * document download when a card is tapped. The list is kept from construction until onCreateView,
 * which turns it into cards through createCardList and gives them to an APCardAdapter with this
 * fragment as the click callback. The host activity, cast once in onCreate, is shared by both ends
 * of that path: onViewCreated hides its progress dialog, and onClickCard passes it to
 * ServicioDeDescargas along with the document id.
 */
package es.pritafen.mk.appmovil.areaPrivada.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.areaPrivada.activities.APActivityArea;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCard;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardAdapter;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardAdapterInterface;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardBuzonDocumento;
import es.pritafen.mk.appmovil.areaPrivada.cards.APCardBuzonVacio;
import es.pritafen.mk.appmovil.datos.modelo.DocumentoBuzon;
import es.pritafen.mk.appmovil.servicioDescargas.ServicioDeDescargas;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import java.util.ArrayList;
import java.util.List;

public class APFragmentBuzon extends Fragment implements APCardAdapterInterface {


    /**
     * Set in onCreate, so it is null before that; the cast throws ClassCastException if the host
     * is not an APActivityArea.
     */
    private APActivityArea parentActivity;

    /**
     * Kept as the reference passed in, not copied, and read only when the view is built; it may be
     * null or empty.
     */
    private List<DocumentoBuzon> buzon;

    private APFragmentBuzon(List<DocumentoBuzon> buzon) {
        this.buzon = buzon;
    }

    /**
     * The only way to create the fragment from outside, because the constructor is private.
     */
    public static APFragmentBuzon nuevaInstancia(List<DocumentoBuzon> documentos){
        return new APFragmentBuzon(documentos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parentActivity = (APActivityArea) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ap_fragment_lista, container, false);

        // The layout's root view must be the RecyclerView itself; any other root type fails this
        // cast.
        RecyclerView recycler = (RecyclerView) v;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        // The card list is rebuilt each time the view is created, and passing this makes the
        // adapter call back onClickCard.
        APCardAdapter adaptador = new APCardAdapter(createCardList(),this);
        recycler.setAdapter(adaptador);

        return recycler;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CreadorDialogs.ocultarProgressDialog(parentActivity);
    }

    @Override
    public void onClickCard(int idDoc) {
        // The id comes straight from the tapped card, which got it from DocumentoBuzon.getId().
        ServicioDeDescargas.comienzaDescargaDocBuzon(parentActivity, idDoc);
    }

    @Override
    public void onClickElement(String identificador, String idDoc) {
        // No se usa en este fragment
    }

    private ArrayList<APCard> createCardList() {
        ArrayList<APCard> listaDocumentos = new ArrayList<>();

        // Null and empty lists are treated alike and produce exactly one APCardBuzonVacio; three
        // documents instead give three cards in list order.
        if (buzon == null || buzon.size() == 0) {
            listaDocumentos.add(new APCardBuzonVacio());
        } else {

            for (DocumentoBuzon documentoBuzon: buzon) {
                // Each card copies seven values from its document, and the id is the one later
                // returned through onClickCard.
                APCardBuzonDocumento card = new APCardBuzonDocumento(documentoBuzon.getId(),
                        documentoBuzon.getTipo(),
                        documentoBuzon.getTitulo(),
                        documentoBuzon.getProductoRelacionado(),
                        documentoBuzon.getCodProductoRelacionado(),
                        documentoBuzon.getFechaIncorporacion(),
                        documentoBuzon.getFechaEfecto());

                listaDocumentos.add(card);
            }
        }

        return listaDocumentos;
    }

}
