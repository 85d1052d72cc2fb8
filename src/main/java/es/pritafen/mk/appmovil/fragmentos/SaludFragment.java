/*
 * Shows a fixed list of six health service entries and routes a tap on each to a screen or an
 * external link. onCreateView inflates the layout, injects the analytics manager, binds the list
 * view, fills it through creaBloquesEstaticos and installs a click listener. The listener first
 * logs an event via enviaDatosGA. It then either builds an activity intent for the medical
 * directory, other services or medication alerts, or hands a URL to abrirEnlaceNavegador. The ID
 * constants tie these methods together: each list block is tagged with one, and both switches
 * dispatch on it.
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
import es.pritafen.mk.appmovil.actividades.PuntoInteresActivity;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasMedicasActivity;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstatico;
import es.pritafen.mk.appmovil.utils.analytics.GoogleAnalyticsManager;

import java.util.ArrayList;

import javax.inject.Inject;

public class SaludFragment extends Fragment {

    /**
     * These IDs tag list blocks and select actions, independent of display order, so entries can
     * be reordered without changing what a tap does; each value must stay unique.
     */
    private static final int ID_CUADRO_MADICO = 0;
    private static final int ID_BAREMADO = 1;
    private static final int ID_ODONTOLOGICO = 2;
    private static final int ID_OTROS = 3;
    private static final int ID_ALERTA_MEDICACION = 4;
    private static final int ID_CHAT_MEDICO = 5;

    /**
     * Opened outside the app through an ACTION_VIEW intent rather than in an in-app web view.
     */
    private static final String URL_BAREMADO = "http://www.aseguradora.example/wps/correlacion/ServiciosBaremadosSaludBienestar";
    private static final String URL_ODONTOLOGICO = "http://www.aseguradora.example/wps/correlacion/ServiciosOdontologicos";
    private static final String URL_CHAT_MEDICO = "https://chat.saludonline.example/login";

    @Inject GoogleAnalyticsManager googleAnalyticsManager;
    @BindView(R.id.listView) ListView list;

    ArrayList<BloqueEstatico> bloquesEstaticos = new ArrayList<>();

    public SaludFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estatico, container, false);
        // Injection happens before any tap can reach enviaDatosGA, which needs
        // googleAnalyticsManager set.
        App.injector(getActivity()).injecta(this);
        // Binding must come before the list calls below, since list stays null until ButterKnife
        // sets it.
        ButterKnife.bind(this, view);

        list.setDividerHeight(0);

        creaBloquesEstaticos();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps reporting id -1 are ignored; every other id is logged first and then
                // dispatched.
                if(id == -1){

                }else{
                    Intent intent = null;

                    // The event is logged before navigation, so it is recorded even when the
                    // chosen action opens another app.
                    enviaDatosGA((int)id);

                    // Three cases build an intent that is started at the end. The three link cases
                    // start their own activity and leave intent null, so nothing starts twice. An
                    // id matching no case logs nothing and starts nothing.
                    switch ((int) id) {
                        case ID_CUADRO_MADICO:
                            intent = PuntoInteresActivity.getCallingIntent(getActivity(), MGSPuntoInteres.CUADRO_MEDICO);
                            break;

                        case ID_BAREMADO:
                            abrirEnlaceNavegador(URL_BAREMADO);
                            break;

                        case ID_ODONTOLOGICO:
                            abrirEnlaceNavegador(URL_ODONTOLOGICO);
                            break;

                        case ID_OTROS:
                            // Passes two string resources, the section name and its text, to the
                            // in-app web view screen.
                            intent = WebViewActivity.getCallingIntent(getActivity(),
                                    getString(R.string.salud_otros_servicios),
                                    getString(R.string.salud_otros_servicios_texto));
                            break;

                        case ID_ALERTA_MEDICACION:
                            intent = AlertasMedicasActivity.getCallingIntent(getActivity());
                            break;

                        case ID_CHAT_MEDICO:
                            abrirEnlaceNavegador(URL_CHAT_MEDICO);
                            break;

                    }

                    if(intent != null)
                        startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Builds the six blocks in display order: medical directory, dental, rated services, chat,
     * other services, medication alerts. That order differs from the ID numbering (0, 2, 1, 5, 3,
     * 4), which still works because the click switch uses the id argument, not the list position.
     */
    private void creaBloquesEstaticos(){
        BloqueEstatico bloque0 = new BloqueEstatico(R.drawable.salud_cuadro_medico, null);
        bloque0.setBloqueEstaticoApartado(getString(R.string.salud_cuadro_medico), null);
        bloque0.setId(ID_CUADRO_MADICO);
        bloquesEstaticos.add(bloque0);

        BloqueEstatico bloque2 = new BloqueEstatico(R.drawable.salud_odontologico, null);
        bloque2.setBloqueEstaticoApartado(getString(R.string.salud_servicios_odontologicos), null);
        bloque2.setId(ID_ODONTOLOGICO);
        bloquesEstaticos.add(bloque2);

        BloqueEstatico bloque1 = new BloqueEstatico(R.drawable.salud_baremado, null);
        bloque1.setBloqueEstaticoApartado(getString(R.string.salud_servicios_baremados), null);
        bloque1.setId(ID_BAREMADO);
        bloquesEstaticos.add(bloque1);

        BloqueEstatico bloque5 = new BloqueEstatico(R.drawable.salud_chat, null);
        bloque5.setBloqueEstaticoApartado(getString(R.string.salud_videoconsulta_chat_medico), null);
        bloque5.setId(ID_CHAT_MEDICO);
        bloquesEstaticos.add(bloque5);

        BloqueEstatico bloque3 = new BloqueEstatico(R.drawable.salud_otros, null);
        bloque3.setBloqueEstaticoApartado(getString(R.string.salud_otros_servicios), null);
        bloque3.setId(ID_OTROS);
        bloquesEstaticos.add(bloque3);

        BloqueEstatico bloque4 = new BloqueEstatico(R.drawable.salud_alertas_medicacion, null);
        bloque4.setBloqueEstaticoApartado(getString(R.string.salud_alertas_medicacion), null);
        bloque4.setId(ID_ALERTA_MEDICACION);
        bloquesEstaticos.add(bloque4);

        // The adapter is created after all blocks are added and attached last, so the list is
        // filled in one step.
        AdaptadorBloqueEstatico adaptadorBloqueEstatico = new AdaptadorBloqueEstatico(getActivity());
        adaptadorBloqueEstatico.setBloquesEstaticos(bloquesEstaticos);
        list.setAdapter(adaptadorBloqueEstatico);
    }

    /**
     * All events share the category salud and the action boton_presionado; only the label varies
     * with the block id, and an unknown id sends nothing.
     */
    private void enviaDatosGA(int id){
        switch(id){
            case ID_CUADRO_MADICO:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_cuadro_medico");
                break;

            case ID_BAREMADO:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_servicios_baremados");
                break;

            case ID_ODONTOLOGICO:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_servicios_odontologicos");
                break;

            case ID_OTROS:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_otros_servicios");
                break;

            case ID_ALERTA_MEDICACION:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_alertas_medicacion");
                break;

            case ID_CHAT_MEDICO:
                googleAnalyticsManager.nuevoEvento("salud",
                        "boton_presionado",
                        "salud_videoconsulta_chat_medico");
                break;
        }
    }

    /**
     * Starts whichever installed app handles viewing this URL, usually a browser; if none can,
     * startActivity throws ActivityNotFoundException.
     */
    private void abrirEnlaceNavegador(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
