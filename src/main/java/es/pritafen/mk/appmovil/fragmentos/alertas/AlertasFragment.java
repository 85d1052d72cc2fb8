/*
 * Shows the alerts of one kind, maintenance or medical as chosen by the subclass through
 * getTipoAlerta, split into upcoming and past sections separated by title rows. The user can
 * switch each alert on or off, add one, or delete one. Injection in onAttach supplies
 * alertasManager, which onCreateLoader then uses to build the loader for the current kind. Loaded
 * lists flow through onLoadFinished into AlertasAdapter.ponLista, which sorts and counts them so
 * the position arithmetic can interleave the title rows. Toggle clicks travel from ViewHolder
 * through the EventosAlerta callback back to alertasManager, and context-menu deletes look the
 * alert up by its adapter id.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.iqloaders.IQProvider;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasAnadirMantenimientoActivity;
import es.pritafen.mk.appmovil.actividades.alertas.AlertasAnadirMedicaActivity;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;
import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;
import es.pritafen.mk.appmovil.ui.ContextMenuRecyclerView;
import es.pritafen.mk.appmovil.ui.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("ConstantConditions")
public abstract class AlertasFragment extends AlertasBaseFragment
        implements LoaderManager.LoaderCallbacks<IQProvider<List<MGSAlerta>>> {

    /**
     * Created anew in each onCreateView; holds the current list and the section counts.
     */
    private AlertasAdapter adapter;

    /**
     * Set by injection in onAttach; it must be present before onViewCreated starts the loader and
     * before any toggle or delete reaches it.
     */
    @Inject AlertasManager alertasManager;
    @BindView(R.id.recyclerView) RecyclerView lista;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection runs before any view exists because onCreateLoader and the toggle callback
        // both call alertasManager.
        App.injector(activity).injecta(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alertas, container, false);
        // Binds lista and the add button's click handler; lista is used by the lines below, so
        // binding has to come first.
        ButterKnife.bind(this, view);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        lista.setLayoutManager(layoutManager);
        lista.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        adapter = new AlertasAdapter();
        // The callback is set before the adapter is attached so that every bound row receives it.
        adapter.setEventosAlerta(eventosAlerta);
        lista.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader id 0 with no arguments; if that loader does not exist yet, the LoaderManager
        // builds it through onCreateLoader and later delivers results to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
        // Registers the list so a long press on it opens the menu built in onCreateContextMenu.
        registerForContextMenu(lista);
    }

    /**
     * Turns the toggle's new state into an activate or a deactivate call on the manager; the
     * adapter hands this callback to every ALERTA row it binds.
     */
    private ViewHolder.EventosAlerta eventosAlerta = new ViewHolder.EventosAlerta() {
        @Override public void activaAlerta(MGSAlerta alerta, boolean activa) {
            if (activa)
                alertasManager.activaAlerta(alerta);
            else
                alertasManager.desactivaAlerta(alerta);
        }
    };

    /**
     * Opens the add screen that matches getTipoAlerta; any kind other than the two handled here
     * throws IllegalArgumentException.
     */
    @OnClick(R.id.anadirAlerta) void anadirAlerta() {

        switch (getTipoAlerta()) {
        case Mantenimiento:
            startActivity(AlertasAnadirMantenimientoActivity.getCallingIntent(getActivity()));
            break;
        case Medica:
            startActivity(AlertasAnadirMedicaActivity.getCallingIntent(getActivity()));
            break;
        default:
            throw new IllegalArgumentException("És necesario asignar un tipo de alerta");
        }

    }

    private void alarmasRecibidas(List<MGSAlerta> alertas) {

        this.adapter.ponLista(alertas);
    }

    //region Loader
    @Override
    public Loader<IQProvider<List<MGSAlerta>>> onCreateLoader(int i, Bundle bundle) {

        // Picks the maintenance or the medical loader by kind, with the same exception as
        // anadirAlerta for any other kind.
        switch (getTipoAlerta()) {
        case Mantenimiento:
            return alertasManager.nuevoLoaderMantenimiento(getActivity());
        case Medica:
            return alertasManager.nuevoLoaderMedicas(getActivity());
        default:
            throw new IllegalArgumentException("És necesario asignar un tipo de alerta");
        }
    }

    @Override
    public void onLoadFinished(Loader<IQProvider<List<MGSAlerta>>> loader, IQProvider<List<MGSAlerta>> alerts) {

        // get can throw; the error is then only logged, and the adapter keeps showing its previous
        // list.
        try {
            alarmasRecibidas(alerts.get());
        } catch (Throwable throwable) {
            Log.e("MGS","Error cargando alertas: ", throwable);
        }
    }

    /**
     * Nothing is cleared here, so the adapter keeps the last list it received.
     */
    @Override
    public void onLoaderReset(Loader<IQProvider<List<MGSAlerta>>> loader) {

    }
    //endregion

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, R.id.elimina_mantenimiento, Menu.NONE,
                v.getResources().getString(R.string.alertas_localizarcoche_eliminar));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.elimina_mantenimiento) {
            // The id field of this menu info is used as the id of the alert to delete.
            ContextMenuRecyclerView.RecyclerContextMenuInfo md = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
            eliminaAlarma(md.id);
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    private void eliminaAlarma(long id) {

        // Resolves the id against the adapter's current list; getItemForId returns null for -1 or
        // for an id that matches no alert.
        MGSAlerta alerta = adapter.getItemForId(id);
        alertasManager.eliminaAlertaMantenimiento(alerta);
    }

    //region Adaptador

    public static class AlertasAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Rows are laid out as the upcoming alerts, a TITULO_NO_ALERTAS row only when there are
         * none, exactly this one TITULO_FINALIZADAS row, the past alerts, and a
         * TITULO_NO_ALERTAS_FINALIZADAS row only when there are none.
         */
        private final int NUM_TIT_B = 1;

        /**
         * Counts alerts whose next alarm is not after, or is after, the moment ponLista ran; they
         * are not updated as time passes.
         */
        private int numPasadas;
        private int numNoPasadas;
        /**
         * Each is 1 when its section is empty and 0 otherwise; starting at 1 means an adapter that
         * has not yet received a list shows three rows, the three title types.
         */
        private int numFakeA = 1;
        private int numFakeB = 1;

        /**
         * View types returned by getItemViewType; only ALERTA rows map to an entry of alertas.
         */
        static final int ALERTA = 0, TITULO_FINALIZADAS = 1, TITULO_NO_ALERTAS = 2,
                TITULO_NO_ALERTAS_FINALIZADAS = 3;
        /**
         * The adapter's own copy of the last list given to ponLista, kept sorted, so its index
         * order matches the display order once title rows are removed.
         */
        private ArrayList<MGSAlerta> alertas = new ArrayList<>();
        private ViewHolder.EventosAlerta eventosAlerta;

        public void setEventosAlerta(ViewHolder.EventosAlerta eventosAlerta) {
            this.eventosAlerta = eventosAlerta;
        }

        public void ponLista(List<MGSAlerta> alertas) {

            // Every counter is zeroed before counting so that a second call does not add onto the
            // first; a null list is treated like an empty one.
            this.alertas.clear();
            numFakeA = 0;
            numFakeB = 0;
            numNoPasadas = 0;
            numPasadas = 0;
            if (alertas != null)
                this.alertas.addAll(alertas);

            if (!this.alertas.isEmpty()) {
                // Latest getSiguienteAlarma first. The position mapping treats the first numNoPasadas
                // sorted entries as the upcoming ones.
                Collections.sort(this.alertas, new CustomComparator());
                // One reference time for the whole loop keeps the split consistent; an alarm
                // exactly at now counts as past, because after is false for equal dates.
                Date now = new Date();
                for (MGSAlerta alerta: this.alertas) {
                    if (alerta.getSiguienteAlarma().after(now))
                        numNoPasadas++;
                    else
                        numPasadas++;
                }

            }

            // Example: 2 upcoming and 3 past alerts give numFakeA 0, numFakeB 0 and 2+1+3 = 6
            // rows; 0 upcoming and 2 past give numFakeA 1 and 1+1+2 = 4 rows.
            if (this.numNoPasadas == 0)
                this.numFakeA = 1;
            if (this.numPasadas == 0)
                this.numFakeB = 1;

            // A full refresh is used because both the row count and the row types can change.
            notifyDataSetChanged();
        }

        public MGSAlerta getItemForId(long id) {

            // -1 is the id that getItemId gives title rows, so it returns null without searching.
            if (id != -1L) {
                for (MGSAlerta alerta : alertas) {
                    if (alerta.getId() == id)
                        return alerta;
                }
            }
            return null;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = null;
            switch (viewType) {
            case TITULO_FINALIZADAS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_proxima_alerta_mantenimiento_titulo, parent, false);
                v.setLongClickable(false);
                break;
            case TITULO_NO_ALERTAS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_proxima_alerta_mantenimiento_titulo_no_alerta, parent, false);
                v.setLongClickable(false);
                break;
            case TITULO_NO_ALERTAS_FINALIZADAS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_proxima_alerta_mantenimiento_titulo_no_alerta_finalizada, parent, false);
                v.setLongClickable(false);
                break;
            case ALERTA:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_proxima_alerta_mantenimiento, parent, false);

                v.setLongClickable(true);
            }
            return new ViewHolder(v);
        }

        /**
         * Maps an adapter position to an index in alertas, or to -1 for a title or placeholder
         * row; its steps mirror getItemViewType, and both must change together. Example with 2
         * upcoming and 3 past alerts: positions 0 and 1 give 0 and 1, position 2 is the
         * TITULO_FINALIZADAS row and gives -1, and positions 3 to 5 give 2 to 4.
         */
        public int posicionEnArray(int positionDesc) {

            if (positionDesc < numNoPasadas)
                return positionDesc;

            positionDesc -= numNoPasadas;
            if (numNoPasadas == 0) {
                if (positionDesc < numFakeA)
                    return -1;
                positionDesc -= numFakeA;
            }

            // Skips the single TITULO_FINALIZADAS row.
            if (positionDesc < 1) {
                return -1;
            }
            positionDesc--;
            // Past alerts follow all the upcoming ones in the sorted list, hence the numNoPasadas
            // offset.
            if (positionDesc < numPasadas)
                return numNoPasadas + positionDesc;
            positionDesc -= numPasadas;
            if (numPasadas == 0) {
                if (positionDesc < numFakeB)
                    return -1;
            }

            // Reached only for a position at or beyond getItemCount.
            throw new IllegalStateException("no debe llegar");
        }


        @Override
        public long getItemId(int position) {

            // Title rows report -1, which getItemForId treats as no alert.
            if (getItemViewType(position) == ALERTA)
                return alertas.get(posicionEnArray(position)).getId();
            else
                return -1L;
        }

        @Override
        public int getItemViewType(int position) {

            // Each step subtracts the size of one section and then tests the next, in the same
            // order as the row layout described at NUM_TIT_B.
            if (position < numNoPasadas) {
                return ALERTA;
            }

            position -= numNoPasadas;
            // The placeholder takes a row only when there are no upcoming alerts.
            if (numNoPasadas == 0) {
                if (position < numFakeA)
                    return TITULO_NO_ALERTAS;
                position -= numFakeA;
            }

            if (position < NUM_TIT_B)
                return TITULO_FINALIZADAS;

            position -= NUM_TIT_B;
            if (position < numPasadas)
                return ALERTA;
            position -= numPasadas;
            if (numPasadas == 0) {
                if (position < numFakeB)
                    return TITULO_NO_ALERTAS_FINALIZADAS;
            }

            // Only a position outside 0 to getItemCount()-1 gets here.
            throw new IllegalStateException("No debería pasar");
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Title and placeholder rows have fixed content and need no data.
            if (getItemViewType(position) != ALERTA) {
                return;
            }

            holder.bindAlerta(alertas.get(posicionEnArray(position)));
            // Set on every bind because holders are reused across positions.
            holder.setEventosAlerta(eventosAlerta);
        }

        @Override
        public int getItemCount() {

            // After ponLista this equals max(numNoPasadas, 1) + 1 + max(numPasadas, 1), since each
            // placeholder is 1 only when its section is empty.
            return numNoPasadas + NUM_TIT_B + numPasadas + numFakeA + numFakeB;
        }

        private class CustomComparator implements Comparator<MGSAlerta> {

            @Override public int compare(MGSAlerta alerta1, MGSAlerta alerta2) {
                // Comparing alerta2 with alerta1 reverses the natural Date order.
                return alerta2.getSiguienteAlarma().compareTo(alerta1.getSiguienteAlarma());
            }
        }

    }
    //endregion

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Full weekday name, day number, full month name and 24-hour time, with the names in the
         * default locale; bindAlerta capitalises the first letter.
         */
        public static final String FORMATO_FECHA = "EEEE d 'de' MMMM 'a la(s)' HH':'mm";

        /**
         * The alert last bound; the toggle's click listener reads this field, not a captured copy.
         */
        MGSAlerta alerta;
        @Nullable
        @BindView(R.id.boton_check) ToggleButton botonCheck;
        /**
         * Set by the adapter after each bind; while it is null, clicks on the toggle are ignored.
         */
        private EventosAlerta eventosAlerta;

        /**
         * Reports a toggle change along with the alert and its new checked state.
         */
        public interface EventosAlerta {
            void activaAlerta(MGSAlerta alerta, boolean activa);
        }

        @Nullable
        @BindView(R.id.titulo) TextView titulo;

        @Nullable
        @BindView(R.id.fecha) TextView fecha;

        /**
         * Shared by every holder; it takes the default locale at the moment the class loads.
         */
        private static SimpleDateFormat format = new SimpleDateFormat(FORMATO_FECHA);

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills botonCheck, titulo and fecha from itemView; any of them stays null if the
            // inflated layout lacks that id.
            ButterKnife.bind(this, itemView);
        }

        public void setEventosAlerta(EventosAlerta eventosAlerta) {
            this.eventosAlerta = eventosAlerta;
        }

        /**
         * Binds no child views, so with this constructor all three view fields stay null.
         */
        public ViewHolder(View itemView, boolean isTitulo) {
            super(itemView);
        }

        public void bindAlerta(MGSAlerta alert) {

            this.alerta = alert;

            // Uses titulo and fecha without a null check; onBindViewHolder calls this only for
            // ALERTA rows.
            titulo.setText(this.alerta.getTitulo());

            String formato = format.format(this.alerta.getFecha());
            // Upper-cases only the first character of the formatted date, so a weekday name that
            // starts in lower case is shown capitalised.
            String fechaCompleta = Character.toString(formato.charAt(0)).toUpperCase() + formato.substring(1);
            // A negative getMaxAvisos value appends the string alertas_mantenimiento_cada_dia in
            // brackets.
            if (this.alerta.getMaxAvisos() < 0)
                fechaCompleta += " (" + fecha.getContext().getString(R.string.alertas_mantenimiento_cada_dia) + ")";
            fecha.setText(fechaCompleta);

            Date now = new Date();
            // The toggle is offered when getFecha is still ahead or getMaxAvisos is exactly -1;
            // this tests getFecha, while the adapter's sections use getSiguienteAlarma.
            if (alerta.getFecha().after(now) || alerta.getMaxAvisos() == -1L) {

                if (botonCheck != null)
                    botonCheck.setVisibility(View.VISIBLE);

                // Set from isActivo on every bind, since a reused holder may still show another
                // alert's state.
                botonCheck.setChecked(alerta.isActivo());

                // Each bind replaces the previous listener; ToggleButton flips its state before
                // onClick runs, so isChecked returns the new state.
                botonCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (eventosAlerta != null)
                            eventosAlerta.activaAlerta(alerta, botonCheck.isChecked());
                    }
                });
            } else {
                // Hidden for the other alerts; a later bind that qualifies makes it visible again.
                botonCheck.setVisibility(View.GONE);

            }

        }
    }
}
