/*
 * Lets the user choose a workshop for a claim declaration by swapping child fragments inside
 * R.id.contenedor. Three header buttons each pick a point-of-interest fragment, which is kept
 * under its own tag and detached rather than destroyed when another one takes its place. Once the
 * declaration yields a workshop, the header is hidden and a fragment tagged "taller" replaces the
 * list. The shared clienteBotones callback is moved to whichever child implements
 * AdjuntableDesdeDeclaracion and cleared from the one leaving. Bus events and the manual-entry
 * activity result all funnel into cuandoDeclaracionActualizada, and three state flags survive
 * recreation through the saved Bundle.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.siniestro.MiTallerActivity;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.MGSPuntoInteres;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.eventos.EventoCambiarTaller;
import es.pritafen.mk.appmovil.eventos.EventoModificarDatos;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresBuscadorFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresFavoritosFragment;
import es.pritafen.mk.appmovil.fragmentos.PuntoInteresMapaFragment;
import es.pritafen.mk.appmovil.utils.AdjuntableDesdeDeclaracion;
import es.pritafen.mk.appmovil.utils.ClienteDeclararSiniestro;

import javax.inject.Inject;

public class SelecTallerFragment extends FormularioFragment {


    /**
     * Header row that is hidden while the workshop is shown; botonesVisibles mirrors its
     * visibility.
     */
    @BindView(R.id.grupo_botones)
    View grupoBotonesArriba;
    /**
     * The three header buttons; seleccionaCabecera marks as selected only the one whose id
     * matches.
     */
    @BindViews({R.id.boton_casa, R.id.boton_buscar, R.id.boton_favs})
    View[]  botonesCabecera;

    /**
     * Filled by injection in onAttach and registered only between onStart and onStop, so events
     * posted while the fragment is stopped are not delivered here.
     */
    @Inject
    Bus bus;

    private Unbinder unbinder;
    private ContextoDeclararSiniestro contexto;
    private Declaracion declaracion;
    /**
     * Callback handed to the active child fragment; it routes the child's actions to the context
     * or the declaration.
     */
    private ClienteDeclararSiniestro clienteBotones = new ClienteDeclararSiniestro() {
        @Override
        public void insercionManualApretado() {
            introduceDatosManual();
        }

        @Override
        public void masTardeApretado() {
            // contexto stays null until cuandoContextoActualizado receives a non-null context, so
            // a press before then is ignored.
            if(contexto != null) {
                contexto.tallerMasTarde(true);
            }
        }

        @Override
        public void puntoInteresApretado(MGSPuntoInteres puntoInteres) {
            // Only ChapaPintura points are accepted; any other MGSPuntoInteres throws.
            if (! (puntoInteres instanceof ChapaPintura))
                throw new IllegalArgumentException("Se supone que debo recibir un taller");
            // Without a declaration the pick is dropped; otherwise the workshop is stored and the
            // refresh shows or updates the workshop fragment, depending on what rellenaMiTaller
            // returns.
            if (declaracion != null) {
                contexto.configuraTaller( (ChapaPintura) puntoInteres );
                cuandoDeclaracionActualizada();
            }
        }
    };

    /**
     * View id of the selected header button, where -1 means none yet; that value makes
     * onViewCreated fall back to boton_casa.
     */
    private int seleccionActual = -1;
    private boolean botonesVisibles = true;
    /**
     * True while the "taller" fragment occupies the container; in that state seleccionaCabecera
     * records the choice but skips the swap.
     */
    private boolean mostrandoTaller = false;

    public static SelecTallerFragment nuevaInstancia() {
        return new SelecTallerFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            seleccionActual = savedInstanceState.getInt("selecActual");
            botonesVisibles = savedInstanceState.getBoolean("bVisibles");
            mostrandoTaller = savedInstanceState.getBoolean("tallerMostrado");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection has to happen here so bus is set before onStart registers it.
        App.injector(activity).injecta(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    public void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_taller, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // On first creation seleccionActual is -1, so boton_casa is chosen and its fragment is
        // added. After recreation the restored id equals seleccionActual, so the call only
        // re-marks the button and reattaches clienteBotones to the child that the FragmentManager
        // restored.
        seleccionaCabecera( seleccionActual == -1 ? R.id.boton_casa : seleccionActual );
        // Applied directly because escondeBotones and muestraBotones do nothing when the flag
        // already matches.
        grupoBotonesArriba.setVisibility(botonesVisibles ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selecActual", seleccionActual);
        outState.putBoolean("bVisibles", botonesVisibles);
        outState.putBoolean("tallerMostrado", mostrandoTaller);

    }

    /**
     * The flag guard makes repeated calls no-ops; muestraBotones works the same way.
     */
    private void escondeBotones() {
        if (botonesVisibles) {
            grupoBotonesArriba.setVisibility(View.GONE);
            botonesVisibles = false;
        }
    }

    private void muestraBotones() {
        if (!botonesVisibles) {
            grupoBotonesArriba.setVisibility(View.VISIBLE);
            botonesVisibles = true;
        }
    }

    private void adjuntaActual() {
        AdjuntableDesdeDeclaracion actual = dameActualAdjuntable();
        if (actual != null) actual.adjuntarClienteDeclararSiniestro(clienteBotones);
    }

    /**
     * Returns the child in the container only if it implements AdjuntableDesdeDeclaracion; an
     * empty container or another fragment type gives null.
     */
    private AdjuntableDesdeDeclaracion dameActualAdjuntable() {
        Fragment fr = getChildFragmentManager().findFragmentById(R.id.contenedor);
        return (fr instanceof AdjuntableDesdeDeclaracion ? (AdjuntableDesdeDeclaracion)fr : null);
    }

    private void desvinculaActual() {
        AdjuntableDesdeDeclaracion actual = dameActualAdjuntable();
        if (actual != null) actual.adjuntarClienteDeclararSiniestro(null);
    }

    @Override
    public void onDestroyView() {
        // Clears the current child's callback before the views are released, so that child no
        // longer holds clienteBotones.
        desvinculaActual();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Marks the header button, then swaps the container to the tagged fragment for cual. Example:
     * with "casa" showing, the first press of buscar finds no "buscar" tag, creates a
     * PuntoInteresBuscadorFragment, adds it under that tag and detaches "casa". Pressing casa
     * again reattaches the detached instance.
     */
    private void seleccionaCabecera(int cual) {
        for (View v : botonesCabecera) {
            v.setSelected(v.getId() == cual);
        }

        // For the same id no transaction runs and only the callback is reattached; escondeTaller
        // sets seleccionActual to -1 to get past this shortcut.
        if (cual == seleccionActual) {
            adjuntaActual();
            return;
        }
        seleccionActual = cual;
        // The selection is still recorded, so escondeTaller can restore this tab later.
        if (mostrandoTaller) return;  // no cambiamos si estamos mostrando el propio taller

        FragmentManager fgm = getChildFragmentManager();
        Fragment actual = fgm.findFragmentById(R.id.contenedor);

        // buscaremos el que toca y si actual es el mismo, no hay que hacer nada
        String tag = null;
        // Any id other than the three header buttons throws.
        switch (cual) {
            case R.id.boton_casa : tag = "casa"; break;
            case R.id.boton_buscar : tag = "buscar"; break;
            case R.id.boton_favs : tag = "favs"; break;
            default : throw new IllegalStateException("No puede o debería suceder");
        }

        // The container already shows the wanted tag, so nothing changes.
        if (actual != null) {
            String tag_actual = actual.getTag();
            if (tag.equals(tag_actual)) {
                Log.w("MGS", "Esto es normal? Mirarselo!!!");
                return;  // No deberìa suceder pero sin problema!
            }
        }

        FragmentTransaction ft = fgm.beginTransaction();
        Fragment nuevo = fgm.findFragmentByTag(tag);
        if (nuevo == null) {
            switch (cual) {
                case R.id.boton_buscar : nuevo = PuntoInteresBuscadorFragment.nuevaInstancia(1); break;
                case R.id.boton_casa : nuevo = PuntoInteresMapaFragment.nuevaInstancia(1);
                                       ((PuntoInteresMapaFragment)nuevo).setMuestraBotonesSiNoHayTaller(true); break;
                case R.id.boton_favs : nuevo = PuntoInteresFavoritosFragment.nuevaInstancia(1); break;
                default : throw new IllegalStateException("No puede o debería ser");
            }
        }
        // The outgoing child loses its callback first. Detaching keeps it in the manager under its
        // tag, so findFragmentByTag can reuse it later.
        if (actual != null) {
            if (actual instanceof AdjuntableDesdeDeclaracion) ((AdjuntableDesdeDeclaracion)actual).adjuntarClienteDeclararSiniestro(null);
            ft.detach(actual);
        }

        // A detached fragment is reattached and a new one is added under its tag; one that is
        // already added and attached is left as it is.
        if (nuevo.isDetached()) {
            ft.attach(nuevo);
        } else {
            if (!nuevo.isAdded())
                ft.add(R.id.contenedor, nuevo, tag);
        }

        // The callback is set before commit because the transaction runs asynchronously.
        if (nuevo instanceof AdjuntableDesdeDeclaracion) ((AdjuntableDesdeDeclaracion)nuevo).adjuntarClienteDeclararSiniestro(clienteBotones);
        ft.commit();
    }


    /**
     * Opens MiTallerActivity, prefilled with the declaration's workshop or null when there is no
     * declaration; the answer arrives in onActivityResult under PETICION_TALLER_MANUAL.
     */
    private void introduceDatosManual() {
        MiTallerFragment.MiTaller taller = null;
        if (declaracion != null) {
            taller = declaracion.rellenaMiTaller();
        }
        startActivityForResult(
                MiTallerActivity.intentInvocacion(
                        getActivity(), taller
                ), Constantes.PETICION_TALLER_MANUAL
        );
    }

    /**
     * Hides the header, detaches the current child after clearing its callback, and shows the
     * "taller" fragment, either created or updated with taller, then sets mostrandoTaller.
     */
    private void muestraTaller(MiTallerFragment.MiTaller taller) {
        if (mostrandoTaller) return;   // nada si estamos en el propio taller

        escondeBotones();
        FragmentManager fgm = getChildFragmentManager();
        Fragment actual = fgm.findFragmentById(R.id.contenedor);
        FragmentTransaction ft = fgm.beginTransaction();

        if (actual != null) {
            if (actual instanceof AdjuntableDesdeDeclaracion) {
                ((AdjuntableDesdeDeclaracion)actual).adjuntarClienteDeclararSiniestro(null);
            }
            ft.detach(actual);
        }


        TallerActualFragment tallerActualFragment = encuentraOGeneraFragmentoTaller(taller, fgm);
        if (tallerActualFragment.isDetached())
            ft.attach(tallerActualFragment);
        else if (!tallerActualFragment.isAdded())
            ft.add(R.id.contenedor, tallerActualFragment, "taller");
        ft.commit();

        mostrandoTaller = true;
    }

    /**
     * Reuses the fragment tagged "taller" and pushes the new data with cambiaTaller; otherwise it
     * creates one, which the caller must add. The cast relies on the "taller" tag holding only a
     * TallerActualFragment.
     */
    private TallerActualFragment encuentraOGeneraFragmentoTaller(MiTallerFragment.MiTaller taller, FragmentManager fgm) {
        TallerActualFragment tallerActualFragment = (TallerActualFragment) fgm.findFragmentByTag("taller");
        if (tallerActualFragment == null)
            tallerActualFragment = TallerActualFragment.nuevaInstancia(taller);
        else tallerActualFragment.cambiaTaller(taller);
        return tallerActualFragment;
    }

    /**
     * The flag is cleared first so seleccionaCabecera performs the swap, and resetting
     * seleccionActual defeats its same-id shortcut. Example: with seleccionActual at boton_favs,
     * it becomes -1, then seleccionaCabecera(boton_favs) detaches "taller" and reattaches "favs"
     * with its callback.
     */
    private void escondeTaller() {
        if (mostrandoTaller) {
            mostrandoTaller = false;
            int selecAux = seleccionActual;
            seleccionActual = -1;        // intercambiamos el orden de forma intercalada para forzar adjunciones
            seleccionaCabecera(selecAux);
            muestraBotones();
        }
    }

    @Override
    protected void cuandoContextoActualizado(ContextoDeclararSiniestro nuevo) {
        // A null context is ignored and the previous one is kept.
        if (nuevo != null) {
            contexto = nuevo;
            declaracion = contexto.getDeclaracion();
            cuandoDeclaracionActualizada();
        }
    }

    /**
     * Callers reach this only after checking or freshly assigning declaracion. Four cases follow:
     * no workshop shown and one present means show it; shown and now absent means return to the
     * list; shown and present means update the data in place; neither shown nor present means
     * nothing happens.
     */
    private void cuandoDeclaracionActualizada() {
        MiTallerFragment.MiTaller taller = declaracion.rellenaMiTaller();

        if (!mostrandoTaller) {
            if (taller != null) muestraTaller(taller);
        } else {
            if (taller == null) escondeTaller();
            else encuentraOGeneraFragmentoTaller(taller, getChildFragmentManager());
        }
    }



    @OnClick({R.id.boton_casa, R.id.boton_buscar, R.id.boton_favs})
    public void botonCabeceraApretado(View v) {
        seleccionaCabecera(v.getId());
    }

    /**
     * After the workshop is cleared, if rellenaMiTaller then yields null, the workshop view gives
     * way to the list again.
     */
    @Subscribe
    public void cambiaTaller(EventoCambiarTaller evento) {
        if (declaracion != null) {
            declaracion.limpiaTaller();
            cuandoDeclaracionActualizada();
        }
    }

    @Subscribe
    public void modificaDatosTaller(EventoModificarDatos evento) {
        introduceDatosManual();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constantes.PETICION_TALLER_MANUAL) {
            if (resultCode == Activity.RESULT_OK) {
                final MiTallerFragment.MiTaller re = MiTallerActivity.parseaResultado(data);
                if (declaracion != null) {
                    declaracion.configuraTaller(re);
                    // The refresh is posted 150 ms later. The guard skips it if the fragment has
                    // been removed or has lost its view by then, because the refresh runs fragment
                    // transactions.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded() || getView() == null) return;
                            cuandoDeclaracionActualizada();
                        }
                    }, 150);
                }
            }
        } else {
            // Any other request code is passed to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
