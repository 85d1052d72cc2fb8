/*
 * Lists the assistance phone blocks in a ListView and dials the number of a tapped entry.
 * creaBloquesEstaticos builds a fixed sequence of BloqueEstatico objects, each with a drawable, a
 * title and one or more subsections that pair a label with a number string. It then hands the list
 * to AdaptadorBloqueEstatico. A tap reads the number from the row's holder: a single number opens
 * the dialer directly, and several open the selector dialog, whose choice comes back through
 * onDialogElementclicked.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.BloqueEstatico;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorBloqueEstatico;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;
import es.pritafen.mk.appmovil.ui.dialogs.GestorSwitchDialog;
import es.pritafen.mk.appmovil.ui.holders.standar.BloqueEstaticoTextoHolder;

import java.util.ArrayList;

/**
 * Estructura de bloques de texto estáticos para mostrar los teléfonos de atención al cliente,
 * hogar, viaje, vida, etc.
 */
public class TelefonosFragment extends Fragment implements GestorSwitchDialog.UserAction {

    @BindView(R.id.listView)
    ListView list;
    /**
     * Lives as long as the fragment instance rather than its view; creaBloquesEstaticos appends to
     * it each time it runs.
     */
    ArrayList<BloqueEstatico> bloquesEstaticos;

    public TelefonosFragment() {
        bloquesEstaticos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retorno = inflater.inflate(R.layout.fragment_estatico, container, false);
        ButterKnife.bind(this, retorno);
        list.setDividerHeight(0);
        // Must run after bind, because it sets the adapter on list.
        creaBloquesEstaticos();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only rows whose tag is a BloqueEstaticoTextoHolder carry a number; taps on other
            // rows do nothing.
            Object tag = view.getTag();
            if (tag instanceof BloqueEstaticoTextoHolder) {
                // Numbers are separated by newlines: "A\nB" gives two elements and the selector
                // dialog, while "A\n" gives one element, because split drops trailing empty
                // strings. An empty string also gives one element and takes the direct path.
                String[] telefono = ((BloqueEstaticoTextoHolder) tag).getTelefono().split("\\n");
                if (telefono.length == 1) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + telefono[0]));
                    startActivity(intent);
                } else {
                    llamar(telefono);
                }
            }
        });
        return retorno;
    }

    /**
     * No dialog is built once the fragment is detached and getActivity returns null.
     */
    private void llamar(String[] telefonos) {
        if (getActivity() != null) {
            CreadorDialogs.switchSelectorTelefono(getActivity(), this, telefonos);
        }
    }

    /**
     * Each brace block builds one BloqueEstatico in its own scope, so local names can repeat;
     * blocks are shown in the order they are added.
     */
    private void creaBloquesEstaticos() {
        {
            BloqueEstatico bloqueEstaticoAtencionCliente =
                    new BloqueEstatico(R.drawable.atencion_cliente, getString(R.string.telefonos_asistencia_atencion_cliente));
            bloqueEstaticoAtencionCliente.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_espana),
                    getString(R.string.telefonos_asistencia_atencion_cliente_desde_espana));
            bloqueEstaticoAtencionCliente.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_extranjero),
                    getString(R.string.telefonos_asistencia_atencion_cliente_desde_extranjero));
            bloquesEstaticos.add(bloqueEstaticoAtencionCliente);
        }
        {
            BloqueEstatico bloqueEstaticoHogar =
                    new BloqueEstatico(R.drawable.reparaciones, getString(R.string.telefonos_asistencia_hogar));
            // addBotonLeLLamamos is chained on the value that setBloqueEstaticoApartado returns;
            // this block passes 3, and the block below passes 1.
            bloqueEstaticoHogar.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_espana),
                    getString(R.string.telefonos_asistencia_hogar_desde_espana))
                    .addBotonLeLLamamos(3);
            bloquesEstaticos.add(bloqueEstaticoHogar);
        }
        {
            BloqueEstatico bloqueEstaticoViaje =
                    new BloqueEstatico(R.drawable.asistviaje, getString(R.string.telefonos_asistencia_viaje));
            bloqueEstaticoViaje.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_espana),
                    getString(R.string.telefonos_asistencia_viaje_desde_espana));
            bloqueEstaticoViaje.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_extranjero),
                    getString(R.string.telefonos_asistencia_viaje_desde_extranjero))
                    .addBotonLeLLamamos(1);
            bloquesEstaticos.add(bloqueEstaticoViaje);
        }
        {
            BloqueEstatico bloqueEstaticoVehiculos =
                    new BloqueEstatico(R.drawable.autos, getString(R.string.telefonos_asistencia_auto));
            bloqueEstaticoVehiculos.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_auto_lunas),
                    getString(R.string.telefonos_asistencia_auto_lunas_desde_espana));
            bloqueEstaticoVehiculos.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_auto_sanciones),
                    getString(R.string.telefonos_asistencia_auto_sanciones_desde_espana));
            bloqueEstaticoVehiculos.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_auto_juridica),
                    getString(R.string.telefonos_asistencia_auto_juridica_desde_espana));
            bloqueEstaticoVehiculos.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_auto_informatica_texto),
                    getString(R.string.telefonos_asistencia_auto_informatica_telefono));
            bloquesEstaticos.add(bloqueEstaticoVehiculos);
        }
        {
            BloqueEstatico bloqueEstaticoSalud =
                    new BloqueEstatico(R.drawable.salud, getString(R.string.telefonos_asistencia_sanitaria));
            bloqueEstaticoSalud.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_sanitaria_asistencial),
                    getString(R.string.telefonos_asistencia_sanitaria_asistencial_desde_espana));
            bloqueEstaticoSalud.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_sanitaria_autorizaciones),
                    getString(R.string.telefonos_asistencia_sanitaria_autorizaciones_desde_espana));
            // Shares its number resource with the travel block, so editing that string changes
            // both.
            bloqueEstaticoSalud.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_sanitaria_asistencia),
                    getString(R.string.telefonos_asistencia_viaje_desde_extranjero));
            bloquesEstaticos.add(bloqueEstaticoSalud);
        }
        {
            BloqueEstatico bloqueEstaticoSalud =
                    new BloqueEstatico(R.drawable.decesos, getString(R.string.telefonos_decesos));
            bloqueEstaticoSalud.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_decesos_funerarios),
                    getString(R.string.telefonos_decesos_funerarios_desde_espana));
            bloqueEstaticoSalud.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_decesos_contratados),
                    getString(R.string.telefonos_decesos_contratados_desde_espana));
            bloquesEstaticos.add(bloqueEstaticoSalud);
        }
        {
            BloqueEstatico bloqueEstaticoAccidentes =
                    new BloqueEstatico(R.drawable.accidentes, getString(R.string.telefonos_accidentes));
            bloqueEstaticoAccidentes.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_accidentes_asistencia),
                    getString(R.string.telefonos_accidentes_asistencia_desde_espana));
            bloqueEstaticoAccidentes.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_accidentes_desde_extranjero),
                    getString(R.string.telefonos_accidentes_asistencia_desde_extranjero));
            bloquesEstaticos.add(bloqueEstaticoAccidentes);
        }
        {
            BloqueEstatico bloqueEstaticoCiberseguridad =
                    new BloqueEstatico(R.drawable.ciberseguridad, getString(R.string.telefonos_ciberseguridad));
            bloqueEstaticoCiberseguridad.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_ciberseguridad_desde_espana),
                    getString(R.string.telefonos_ciberseguridad_espana));
            bloquesEstaticos.add(bloqueEstaticoCiberseguridad);
        }
        {
            BloqueEstatico bloqueEstaticoMascotas =
                    new BloqueEstatico(R.drawable.mascotas, getString(R.string.telefonos_mascotas));
            bloqueEstaticoMascotas.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_mascotas_asistencia_veterinaria),
                    getString(R.string.telefonos_mascotas_telf));
            bloquesEstaticos.add(bloqueEstaticoMascotas);
        }
        {
            BloqueEstatico bloqueEstaticoNautica =
                    new BloqueEstatico(R.drawable.nauticas, getString(R.string.telefonos_nautica));
            // Both subsections reuse the travel block's number resources.
            bloqueEstaticoNautica.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_nautica_desde_espana),
                    getString(R.string.telefonos_asistencia_viaje_desde_espana));
            bloqueEstaticoNautica.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_nautica_desde_extranjero),
                    getString(R.string.telefonos_asistencia_viaje_desde_extranjero));
            bloquesEstaticos.add(bloqueEstaticoNautica);
        }
        {
            BloqueEstatico bloqueEstaticoVida =
                    new BloqueEstatico(R.drawable.bestdoctos, getString(R.string.telefonos_vida));
            bloqueEstaticoVida.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_vida_best_doctors),
                    getString(R.string.telefonos_vida_best_doctors_desde_espana));
            bloquesEstaticos.add(bloqueEstaticoVida);
        }
        {
            // Same local name as the first block, but a separate scope and a separate object.
            BloqueEstatico bloqueEstaticoAtencionCliente =
                    new BloqueEstatico(R.drawable.atencion_accionista, getString(R.string.telefonos_asistencia_atencion_accionista));
            bloqueEstaticoAtencionCliente.setBloqueEstaticoApartado(
                    getString(R.string.telefonos_asistencia_desde_espana),
                    getString(R.string.telefonos_asistencia_atencion_accionista_desde_espana));
            bloquesEstaticos.add(bloqueEstaticoAtencionCliente);
        }

        // Built with getActivity(), so this must run while attached, as it does from onCreateView.
        AdaptadorBloqueEstatico adaptadorBloqueEstatico = new AdaptadorBloqueEstatico(getActivity());
        adaptadorBloqueEstatico.setBloquesEstaticos(bloquesEstaticos);
        list.setAdapter(adaptadorBloqueEstatico);
    }

    @Override
    public void onDialogElementclicked(int dialog, GestorSwitchDialog.UserAction.ElementClicked valor) {
        // Only selector-dialog callbacks are handled; the chosen number opens the dialer without
        // calling.
        if (dialog == CreadorDialogs.ID_SWITCH_SELECTOR_TELEFONO) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", valor.value, null)));
        }
    }
}
