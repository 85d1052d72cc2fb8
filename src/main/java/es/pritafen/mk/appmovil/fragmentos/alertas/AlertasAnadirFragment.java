/*
 * Form for creating an alert from a title, a day and month, a time, a notice offset and, for
 * medical alerts, a daily repetition choice. On the add button it builds a Calendar from the
 * pickers in the current year, moves it one year ahead when it is not at least a minute in the
 * future, subtracts the chosen offset to get the notice time, and rejects the alert if that notice
 * time is also before now plus one minute. The accepted alert goes to the injected AlertasManager
 * and the host activity is finished. Subclasses fix the type through getTipoAlerta; the options
 * dialog lists every avisos value by position, and the listener maps the chosen index back to that
 * value.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.AlertasManager;
import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;
import es.pritafen.mk.appmovil.utils.PickersUtils;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public abstract class AlertasAnadirFragment extends AlertasBaseFragment {
    @BindView(R.id.datePicker)
    DatePicker datePicker;
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    @BindView(R.id.rgRepeticion)
    RadioGroup rgRepeticion;
    @BindView(R.id.titulo)
    TextView titulo;
    @BindView(R.id.texto_avisos)
    TextView textoAvisos;
    @Inject
    AlertasManager alertasManager;

    /**
     * Offset chosen in the options dialog; the default EN_FECHA subtracts nothing in
     * calcularFechaAviso, so the notice falls at the alert time.
     */
    avisos avisarFecha = avisos.EN_FECHA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alertas_anadir, container, false);
        // Fills alertasManager through the app injector before binding fills the view fields used
        // below.
        App.injector(getActivity()).injecta(this);
        ButterKnife.bind(this, view);

        PickersUtils.setDatePickerTextColor(datePicker, getResources().getColor(R.color.negro_suave));
        PickersUtils.setTimePickerTextColor(timePicker, getResources().getColor(R.color.negro_suave));

        TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only IME_ACTION_GO toggles the soft keyboard; returning false leaves the action
                // unconsumed so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ((InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_IMPLICIT, 0);
                }
                return false;
            }
        };
        titulo.setOnEditorActionListener(editorListener);

        titulo.requestFocus();
        // Together with the focus request, this opens the keyboard on the title field as the form
        // appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        timePicker.setIs24HourView(true);
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus and the
        // keyboard.
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // Hides the date picker's year column, looked up by its framework id; the year is never
        // read, since obtenCalendario always uses the current one.
        datePicker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android")).setVisibility(View.GONE);

        // Se vuelve a poner el valor seleccionado, sin listener
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), null);

        // The repetition choice is shown only for medical alerts.
        if (getTipoAlerta() != TipoAlerta.Medica)
            rgRepeticion.setVisibility(View.GONE);

        // Starts the time picker at the current hour and minute.
        ponTimePickerHoraActual();

        return view;
    }

    private void ponTimePickerHoraActual() {
        Calendar unaHoraMas = Calendar.getInstance();
        timePicker.setCurrentHour(unaHoraMas.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(unaHoraMas.get(Calendar.MINUTE));
    }

    /**
     * Starts from now, so seconds and milliseconds come from the current time; the year stays the
     * current one, month and day come from the date picker, and hour and minute from the time
     * picker.
     */
    private Calendar obtenCalendario() {
        Calendar calendario = Calendar.getInstance();
        calendario.set(Calendar.YEAR, calendario.get(Calendar.YEAR));
        calendario.set(Calendar.MONTH, datePicker.getMonth());
        calendario.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        calendario.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendario.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return calendario;
    }

    @OnClick(R.id.anadirAlerta)
    void anadirAlerta() {
        // An empty title stops here with an error toast; the text is not trimmed, so spaces alone
        // pass.
        if (titulo.getText().toString().isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.alertas_mantenimiento_error_mensaje), Toast.LENGTH_LONG).show();
            return;
        }

        final Calendar calendarioAlerta = obtenCalendario();
        Date dateAlerta = calendarioAlerta.getTime();
        // Hora actual más un minuto
        Calendar ahora = Calendar.getInstance();
        // The lenient Calendar normalizes the overflow, so 10:59 becomes 11:00 when read.
        ahora.set(Calendar.MINUTE, ahora.get(Calendar.MINUTE) + 1);
        final Date laUnaHoraMas = ahora.getTime();
        // With no year in the picker, a moment not at least a minute ahead is taken as next
        // year's: at 10:30, choosing today at 10:30 gives the same day next year.
        if (dateAlerta.before(laUnaHoraMas)) {
            calendarioAlerta.set(Calendar.YEAR, calendarioAlerta.get(Calendar.YEAR) + 1);
            dateAlerta = calendarioAlerta.getTime();
        }

        // Comprobamos que la fecha de aviso sea posterior a la hora actual
        final Date fechaAviso = calcularFechaAviso(calendarioAlerta);
        // The notice can still be past after the year shift: at 10:30, an alert today at 10:40
        // with a 15-minute offset needs no shift but gives a notice at 10:25, which is rejected
        // rather than moved.
        if (fechaAviso.before(laUnaHoraMas)) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.alertas_mantenimiento_error_mensaje1), Toast.LENGTH_LONG).show();
            return;
        }

        // Gap from notice to alert in milliseconds, floored at 0: EN_FECHA gives 0, a 30-minute
        // offset gives 1800000.
        long milisAviso = (dateAlerta.getTime() - fechaAviso.getTime()) < 0L ? 0L : dateAlerta.getTime() - fechaAviso.getTime();
        boolean medica;
        switch (getTipoAlerta()) {
            case Mantenimiento:
                medica = false;
                break;
            case Medica:
                medica = true;
                break;
            default:
                throw new IllegalArgumentException("És necesario asignar un tipo de alerta");
        }

        // repeticion is -1 only for a medical alert with the daily radio button checked, otherwise
        // 0.
        long repeticion = 0;
        if (getTipoAlerta() == TipoAlerta.Medica)
            repeticion = rgRepeticion.getCheckedRadioButtonId() == R.id.cbRepetirDiariamente ?
                    -1L : 0;

        final MGSAlerta alerta = MGSAlerta.crearAlerta(titulo.getText().toString(), dateAlerta, 0,
                milisAviso, medica, repeticion);

        alertasManager.nuevaAlerta(alerta);
        // Finishing the host activity closes the form once the alert has been handed to the
        // manager.
        getActivity().finish();
    }

    /**
     * Works on a clone so the alert calendar keeps its time; EN_FECHA matches no case and returns
     * the alert time unchanged. Calendar.add carries across fields, so one day before the 1st at
     * 09:00 is the last day of the previous month at 09:00.
     */
    private Date calcularFechaAviso(Calendar cal) {
        Calendar calAviso = (Calendar) cal.clone();
        switch (avisarFecha) {
            case MINS_5:
                calAviso.add(Calendar.MINUTE, -5);
                break;
            case MINS_10:
                calAviso.add(Calendar.MINUTE, -10);
                break;
            case MINS_15:
                calAviso.add(Calendar.MINUTE, -15);
                break;
            case MINS_30:
                calAviso.add(Calendar.MINUTE, -30);
                break;
            case HORA_1:
                calAviso.add(Calendar.HOUR, -1);
                break;
            case HORA_2:
                calAviso.add(Calendar.HOUR, -2);
                break;
            case DIA_1:
                calAviso.add(Calendar.DATE, -1);
                break;
            case DIA_2:
                calAviso.add(Calendar.DATE, -2);
                break;
        }
        return calAviso.getTime();
    }

    @OnClick(R.id.fecha_alerta)
    void seleccionaFechaAlerta() {
        OpcionesDialogFragment popup = new OpcionesDialogFragment();
        popup.setContext(getActivity());
        popup.setListener(listener);
        popup.show(getChildFragmentManager(), "opciones");
    }

    /**
     * i is the row position in OpcionesDialogFragment, whose rows follow avisos.values() order, so
     * position and ordinal coincide.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            avisarFecha = avisos.values()[i];
            ponStringOpcion(avisarFecha);
        }
    };

    private void ponStringOpcion(avisos op) {
        String texto = obtenTextoDeOpcion(getActivity(), op);
        textoAvisos.setText(texto);
    }

    /**
     * Static so the options dialog can build its labels from a context alone; the one-element
     * arrays only supply the number formatted into each string resource.
     */
    private static String obtenTextoDeOpcion(Context context, avisos op) {
        String texto;
        switch (op) {
            case EN_FECHA:
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_fecha);
                break;
            case MINS_5:
                Integer[] val = {5};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_minutos, val[0]);
                break;
            case MINS_10:
                Integer[] val1 = {10};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_minutos, val1[0]);
                break;
            case MINS_15:
                Integer[] val2 = {15};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_minutos, val2[0]);
                break;
            case MINS_30:
                Integer[] val3 = {30};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_minutos, val3[0]);
                break;
            case HORA_1:
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_hora);
                break;
            case HORA_2:
                Integer[] val4 = {2};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_horas, val4[0]);
                break;
            case DIA_1:
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_dia);
                break;
            case DIA_2:
                Integer[] val5 = {2};
                texto = context.getString(R.string.alertas_mantenimiento_anadir_avisar_dias, val5[0]);
                break;
            default:
                texto = "";
                break;
        }
        return texto;
    }

    /**
     * Declaration order is significant: dialog rows are built in this order and chosen back by
     * index, so reordering changes which offset each row selects.
     */
    private enum avisos {
        EN_FECHA,
        MINS_5,
        MINS_10,
        MINS_15,
        MINS_30,
        HORA_1,
        HORA_2,
        DIA_1,
        DIA_2
    }

    /**
     * seleccionaFechaAlerta sets the context and listener before show; onCreateDialog uses the
     * context for labels and the listener for item clicks.
     */
    public static class OpcionesDialogFragment extends DialogFragment {
        private String[] opciones;
        DialogInterface.OnClickListener listener;
        Context context;

        public void setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Labels are rebuilt each time the dialog is created, one per avisos value in
            // declaration order.
            opciones = new String[avisos.values().length];
            for (int i = 0; i < opciones.length; i++)
                opciones[i] = obtenTextoDeOpcion(context, avisos.values()[i]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.alertas_mantenimiento_anadir_avisar)
                    .setItems(opciones, listener);
            return builder.create();
        }
    }
}
