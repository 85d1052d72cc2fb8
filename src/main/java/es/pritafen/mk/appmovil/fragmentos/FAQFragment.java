/*
 * Shows a help screen as a list of fixed entries, each a BloqueEstatico with an icon, a title and
 * an integer id. onCreateView inflates the layout, injects the analytics manager, binds the
 * ListView, fills it through creaBloquesEstaticos and installs a click listener. On each click the
 * id is logged through enviaDatosGA and then picks the destination. Two entries open a dedicated
 * activity. The others load a text resource and open it in WebViewActivity under a shared help
 * title.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.SiguenosActivity;
import es.pritafen.mk.appmovil.actividades.TieneConsulta;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstatico;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import java.util.ArrayList;

import javax.inject.Inject;

public class FAQFragment extends Fragment{

    @BindView(R.id.listView)
    ListView list;

    @Inject
    GoogleAnalyticsManager googleAnalyticsManager;

    ArrayList<BloqueEstatico> bloquesEstaticos = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_estatico, container, false);

        // Injection has to happen before any click can reach enviaDatosGA, which uses
        // googleAnalyticsManager.
        App.injector(getActivity()).injecta(this);

        // Binding must precede the next two steps, because list is only assigned here and both of
        // them use it.
        ButterKnife.bind(this, view);

        // A divider height of 0 removes the separator lines between rows.
        list.setDividerHeight(0);

        creaBloquesEstaticos();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String datos = null;

                // A row whose reported id is -1 is ignored entirely: nothing is logged and nothing
                // is opened.
                if(id == -1)
                    return;

                // Logging runs before the switch, so entries that leave early with return are
                // still passed to enviaDatosGA.
                enviaDatosGA((int)id);

                // The switch matches the item id against the ID_ constants, not the row position,
                // because the display order differs from the numeric ids. For example, the second
                // row is the follow-us entry with id 9, not 1.
                switch ((int)id){

                    // The consultation and follow-us entries start their own activity and return,
                    // so they never reach the WebViewActivity launch below.
                    case ID_CONSULTA:
                        // En este caso, vamos a ir directamente a la actividad correspondiente
                        Intent intent = TieneConsulta.getCallingIntent(getActivity());
                        startActivity(intent);
                        return;

                    // Each text entry only chooses which string resource becomes the body of the
                    // web view.
                    case ID_ACCIDENTES:
                        datos =  getString(R.string.ayuda_accidentes_texto);
                        break;

                    case ID_SALUD:
                        datos =  getString(R.string.ayuda_salud_texto);
                        break;

                    case ID_DECESOS:
                        datos =  getString(R.string.ayuda_decesos_texto);
                        break;

                    case ID_VIDARIESGO:
                        datos =  getString(R.string.ayuda_vida_texto);
                        break;

                    case ID_HOGAR:
                        datos =  getString(R.string.ayuda_hogar_texto);
                        break;

                    case ID_AUTOS:
                        datos =  getString(R.string.ayuda_auto_texto);
                        break;

                    case ID_DICCIONARIO:
                        datos =  getString(R.string.ayuda_diccionario_texto);
                        break;

                    case ID_MASCOTAS:
                        datos =  getString(R.string.ayuda_mascotas_texto);
                        break;
                    // Redirección a la actividad de siguenos
                    case ID_SIGUENOS:
                        Intent intent1 = SiguenosActivity.getCallingIntent(getActivity());
                        startActivity(intent1);
                        return;
                    // Redirección a la actividad de web
                    case ID_AVISO_LEGAL:
                        datos =  getString(R.string.condiciones_legales_ag);
                        break;
                }


                // Every text entry shares this one title; only the body text differs.
                String titulo = getString(R.string.ayuda_titulo);

                Intent intent2 = WebViewActivity.getCallingIntent(getActivity(), titulo, datos);

                startActivity(intent2);
            }
        });

        return view;
    }

    // Id de los elementos de la lista
    private static final int ID_CONSULTA = 0;
    /**
     * Each id must stay unique, because it is the dispatch key in the click listener and the label
     * key in enviaDatosGA.
     */
    private static final int ID_HOGAR = 1;
    private static final int ID_AUTOS = 2;
    private static final int ID_ACCIDENTES = 3;
    private static final int ID_SALUD= 4;
    private static final int ID_DECESOS = 5;
    private static final int ID_VIDARIESGO = 6;
    private static final int ID_DICCIONARIO = 7;
    private static final int ID_AVISO_LEGAL = 8;
    private static final int ID_SIGUENOS = 9;
    private static final int ID_MASCOTAS = 10;

    /**
     * Builds eleven entries in display order: consultation, follow us, home, cars, accidents,
     * health, deaths, pets, life risk, dictionary and legal notice. For example, row 7 is pets,
     * with id 10. It must run after binding, because it ends by setting the adapter on list.
     */
    private void creaBloquesEstaticos(){
        // The variable otros is reassigned to a new object before each add, so the list receives
        // eleven distinct entries.
        BloqueEstatico otros = new BloqueEstatico(R.drawable.faq_consulta, null);
        otros.setBloqueEstaticoApartado(getString(R.string.faq_consulta), null);
        otros.setId(ID_CONSULTA);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_siguenos, null);
        otros.setBloqueEstaticoApartado (getString(R.string.home_siguenos), null);
        otros.setId(ID_SIGUENOS);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_hogar, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_hogar), null);
        otros.setId(ID_HOGAR);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_autos, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_auto), null);
        otros.setId(ID_AUTOS);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_accidentes, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_accidentes), null);
        otros.setId(ID_ACCIDENTES);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_salud, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_salud), null);
        otros.setId(ID_SALUD);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_decesos, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_decesos), null);
        otros.setId(ID_DECESOS);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.mascotas, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_mascotas), null);
        otros.setId(ID_MASCOTAS);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_vidariesgo, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_vida), null);
        otros.setId(ID_VIDARIESGO);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_diccionario, null);
        otros.setBloqueEstaticoApartado (getString(R.string.ayuda_diccionario), null);
        otros.setId(ID_DICCIONARIO);
        bloquesEstaticos.add(otros);

        otros = new BloqueEstatico(R.drawable.faq_aviso_legal, null);
        otros.setBloqueEstaticoApartado (getString(R.string.fragment_aviso_legal_ag_title), null);
        otros.setId(ID_AVISO_LEGAL);
        bloquesEstaticos.add(otros);

        // The adapter receives the list only once it is complete, so all rows appear in a single
        // pass.
        AdaptadorBloqueEstatico adapter = new AdaptadorBloqueEstatico(
                getActivity());
        adapter.setBloquesEstaticos(bloquesEstaticos);
        list.setAdapter(adapter);
    }

    /**
     * enviaDatosGA envia los datos a GA según el elemento pulsado
     *
     * @param eventLabel identificador del elemento pulsado
     */
    private void enviaDatosGA(int eventLabel) {

        // Every event uses the category ayuda and the action boton_presionado, with a label per
        // entry. Only the eight ids listed produce an event; any other id sends nothing.
        switch (eventLabel) {
            case ID_CONSULTA:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "tiene_consulta");
                break;
            case ID_HOGAR:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "hogar");
                break;
            case ID_AUTOS:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "automoviles");
                break;
            case ID_ACCIDENTES:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "accidentes");
                break;
            case ID_SALUD:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "salud");
                break;
            case ID_DECESOS:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "decesos");
                break;

            case ID_VIDARIESGO:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "vida_riesgo");
                break;

            case ID_DICCIONARIO:
                googleAnalyticsManager.nuevoEvento("ayuda", "boton_presionado", "diccionario");
                break;

        }
    }
}
