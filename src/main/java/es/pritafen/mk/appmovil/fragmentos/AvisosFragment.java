/*
 * Drives the notices list. Each resume loads the stored declarations and notifications on the io
 * scheduler, shows them, and starts a server sync whose completion reloads the list. Every
 * background job goes into one CompositeSubscription that onPause clears, so results still pending
 * are dropped when the screen pauses. The adapter calls back through ManejadorAvisos to send a
 * declaration again, delete one, or open a link.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.WebViewActivity;
import es.pritafen.mk.appmovil.actividades.siniestro.EnviaDeclaracionActivity;
import es.pritafen.mk.appmovil.datos.modelo.AvisosManager;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.ui.adapters.AdaptadorAvisos;
import es.pritafen.mk.appmovil.ui.holders.recycle.HolderDeAviso;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Notices: the declarations waiting to be sent again and the server's notifications. What is
 * stored shows at once; the list is shown again when the server's answer has been stored. The
 * notifications shown are marked read.
 */
public class AvisosFragment extends Fragment implements HolderDeAviso.ManejadorAvisos {

    private AvisosManager avisosManager;
    private AdaptadorAvisos adaptador;
    private View vacio;
    /**
     * onPause uses clear() rather than unsubscribe(), which leaves the composite usable so
     * onResume can add new jobs.
     */
    private final CompositeSubscription suscripciones = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_avisos, container, false);
        // Created with the Activity as context; the manager reads the global component, the device
        // id and the version once, here.
        avisosManager = new AvisosManager(getActivity());
        adaptador = new AdaptadorAvisos(this);
        RecyclerView lista = vista.findViewById(R.id.recyclerView);
        lista.setLayoutManager(new LinearLayoutManager(getActivity()));
        lista.setAdapter(adaptador);
        // Placeholder shown only when the adapter has no rows at all.
        vacio = vista.findViewById(R.id.placeholder);
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored data is shown first, so the screen has content while the sync runs.
        muestraAvisos();
        suscripciones.add(avisosManager.actualiza()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noLeidas -> muestraAvisos(),
                        error -> Log.e("MGS", "Error actualizando notificaciones", error)));
    }

    @Override
    public void onPause() {
        suscripciones.clear();
        super.onPause();
    }

    private void muestraAvisos() {
        // Both lists are read in one callable, so the adapter receives them together in a single
        // update.
        suscripciones.add(Observable.fromCallable(() ->
                        new Pair<>(avisosManager.declaracionesPendientes(), avisosManager.notificaciones()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(avisos -> {
                            adaptador.setAvisos(avisos.first, avisos.second);
                            // Counts the adapter's rows after they are set, so pending
                            // declarations alone are enough to hide the placeholder.
                            vacio.setVisibility(adaptador.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            // Marked only after display, so each row is drawn with the read state
                            // it had when it was loaded.
                            marcaLeidas(avisos.second);
                        },
                        error -> Log.e("MGS", "Error leyendo avisos", error)));
    }

    /**
     * The rows keep the state they were read with, so the new ones show as unread this time.
     */
    private void marcaLeidas(List<Notificacion> notificaciones) {
        // Runs on io with no observeOn, since nothing here touches a view; returning the list
        // satisfies fromCallable.
        suscripciones.add(Observable.fromCallable(() -> {
                    avisosManager.marcaLeidas(notificaciones);
                    return notificaciones;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(leidas -> { },
                        error -> Log.e("MGS", "Error marcando notificaciones", error)));
    }

    @Override
    public void enviaDeclaracion(Declaracion declaracion) {
        // Only the declaration's idLocal goes into the Intent for the sending screen.
        startActivity(EnviaDeclaracionActivity.intentInvocacion(getActivity(), declaracion.getIdLocal()));
    }

    @Override
    public void eliminaDeclaracion(Declaracion declaracion) {
        // Deletion runs off the main thread, and the list is reloaded afterwards so the removed
        // row disappears; a failure is only logged.
        suscripciones.add(Observable.fromCallable(() -> {
                    avisosManager.eliminaDeclaracion(declaracion);
                    return declaracion;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eliminada -> muestraAvisos(),
                        error -> Log.e("MGS", "Error eliminando declaracion", error)));
    }

    @Override
    public void cuandoAbreEnlace(String enlace) {
        // Opens the link in the in-app web screen, titled with the notices title.
        startActivity(WebViewActivity.getCallingIntentURL(getActivity(), getString(R.string.avisos_titulo), enlace));
    }
}
