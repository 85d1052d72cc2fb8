/*
 * Shows six fixed follow-us entries, covering blogs, social profiles and a nearby-services site,
 * and opens the matching web address when one is tapped. onCreateView inflates the shared static
 * layout, injects the analytics manager, binds the list, fills it via creaBloquesEstaticos and
 * sets a click listener. Each tap logs an event through enviaDatosGA, then starts an ACTION_VIEW
 * intent for the URL picked by the same id.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstatico;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import java.util.ArrayList;

import javax.inject.Inject;

public class SiguenosFragment extends Fragment {

    /**
     * Each block is tagged with one of these IDs, and both the click switch and enviaDatosGA
     * select on it; here the IDs also follow display order from 0 to 5.
     */
    private static final int ID_BLOGMGS = 0;
    private static final int ID_BLOGTECNOLOGICO = 1;
    private static final int ID_FACEBOOK = 2;
    private static final int ID_TWITTER = 3;
    private static final int ID_YOUTUBE = 4;
    private static final int ID_LOTENGOCERCA = 5;

    @Inject GoogleAnalyticsManager googleAnalyticsManager;
    @BindView(R.id.listView) ListView list;

    ArrayList<BloqueEstatico> bloquesEstaticos = new ArrayList<>();

    public SiguenosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estatico, container, false);
        // Injection runs before binding and before the listener exists, so googleAnalyticsManager
        // is set by the first tap.
        App.injector(getActivity()).injecta(this);
        ButterKnife.bind(this, view);

        // Zero divider height removes the separator line between rows.
        list.setDividerHeight(0);

        creaBloquesEstaticos();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An id of -1 takes the empty branch, so such a tap neither logs nor navigates.
                if (id == -1) {

                } else {
                    enviaDatosGA((int) id);

                    // Each known id selects one address; for example, the block tagged ID_TWITTER
                    // (3) selects the Twitter profile address.
                    String url = "";
                    switch ((int) id) {
                        case ID_BLOGMGS:
                            url = "http://www.blogaseguradora.example";
                            break;
                        case ID_BLOGTECNOLOGICO:
                            url = "http://tecnologia.example";
                            break;
                        case ID_FACEBOOK:
                            url = "https://www.facebook.com/aseguradoraejemplo";
                            break;
                        case ID_TWITTER:
                            url = "https://twitter.com/aseguradora_ejemplo";
                            break;
                        case ID_YOUTUBE:
                            url = "https://www.youtube.com/user/AseguradoraEjemplo";
                            break;
                        case ID_LOTENGOCERCA:
                            url = "http://cerca.example";
                            break;
                    }


                    // Every known id reaches this point, so all entries open outside the app in
                    // whatever handles ACTION_VIEW for the address; with no such app,
                    // startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Each block pairs a drawable with a string resource and its ID. Blocks are appended in ID
     * order, so position and id coincide here, but the listener still dispatches on the id.
     */
    private void creaBloquesEstaticos(){
        BloqueEstatico bloque0 = new BloqueEstatico(R.drawable.blogmgs, null);
        bloque0.setBloqueEstaticoApartado(getString(R.string.siguenos_blog_mgs), null);
        bloque0.setId(ID_BLOGMGS);
        bloquesEstaticos.add(bloque0);

        BloqueEstatico bloque1 = new BloqueEstatico(R.drawable.blogtecnologico, null);
        bloque1.setBloqueEstaticoApartado(getString(R.string.siguenos_tecnologico), null);
        bloque1.setId(ID_BLOGTECNOLOGICO);
        bloquesEstaticos.add(bloque1);

        BloqueEstatico bloque2 = new BloqueEstatico(R.drawable.facebook, null);
        bloque2.setBloqueEstaticoApartado(getString(R.string.siguenos_fb), null);
        bloque2.setId(ID_FACEBOOK);
        bloquesEstaticos.add(bloque2);

        BloqueEstatico bloque3 = new BloqueEstatico(R.drawable.twitter, null);
        bloque3.setBloqueEstaticoApartado(getString(R.string.siguenos_tw), null);
        bloque3.setId(ID_TWITTER);
        bloquesEstaticos.add(bloque3);

        BloqueEstatico bloque4 = new BloqueEstatico(R.drawable.youtube, null);
        bloque4.setBloqueEstaticoApartado(getString(R.string.siguenos_youtube), null);
        bloque4.setId(ID_YOUTUBE);
        bloquesEstaticos.add(bloque4);

        BloqueEstatico bloque5 = new BloqueEstatico(R.drawable.lotengocerca,null);
        bloque5.setBloqueEstaticoApartado(getString(R.string.siguenos_lotengocerca), null);
        bloque5.setId(ID_LOTENGOCERCA);
        bloquesEstaticos.add(bloque5);

        // The adapter receives the completed list and is set last, after all six blocks exist.
        AdaptadorBloqueEstatico adaptadorBloqueEstatico = new AdaptadorBloqueEstatico(getActivity());
        adaptadorBloqueEstatico.setBloquesEstaticos(bloquesEstaticos);
        list.setAdapter(adaptadorBloqueEstatico);
    }

    /**
     * Events use the category siguenos and the action boton_presionado; the label names the tapped
     * entry, and an unknown id sends no event.
     */
    private void enviaDatosGA(int id){
        switch(id){
            case ID_BLOGMGS:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "blog_mgs");
                break;

            case ID_BLOGTECNOLOGICO:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "blog_tecnologico");
                break;

            case ID_FACEBOOK:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "facebook_mgs");
                break;

            case ID_TWITTER:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "twitter_mgs");
                break;

            case ID_YOUTUBE:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "youtube_mgs");
                break;

            case ID_LOTENGOCERCA:
                googleAnalyticsManager.nuevoEvento("siguenos",
                        "boton_presionado",
                        "lotengocerca");
                break;
        }
    }
}
