/*
 * Runs a repeating driving-alert timer that the user sets with an hours picker and a minutes
 * picker, starts with one toggle and can pause and resume with another. Starting schedules a
 * repeating RTC_WAKEUP alarm through AlarmManager, shows a notification and stores the chosen time
 * under the PREFERENCIAS_ALARMA preferences. Pausing cancels the alarm and stores how much of the
 * current period was left. Resuming schedules the alarm again with that remainder as the first
 * delay. onResume rebuilds the toggles and pickers from those preferences, and a broadcast
 * receiver registered between onStart and onStop resets the controls when the stop action arrives.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ui.notificaciones.NotificationHelper;
import es.pritafen.mk.appmovil.utils.AlarmaConduccionBroadcastReciever;
import es.pritafen.mk.appmovil.utils.PickersUtils;

import java.lang.reflect.Field;

public class AlertasConduccionFragment extends Fragment {

    /**
     * Preference file name and keys shared by the static helpers at the end of the class; the
     * public keys can also be read from outside this fragment.
     */
    public static final String PREFERENCIAS_ALARMA = "PREFERENCIAS_ALARMA";
    public static final String PREFERENCIAS_ALARMA_BOOLEANO = "PREFERENCIAS_ALARMA_BOOLEANO";
    public static final String PREFERENCIAS_ALARMA_HORA = "PREFERENCIAS_ALARMA_HORA";
    public static final String PREFERENCIAS_ALARMA_MINUTO = "PREFERENCIAS_ALARMA_MINUTO";

    public static final String PREFERENCIAS_ALARMA_PAUSA_BOOLEANO = "PREFERENCIAS_ALARMA_PAUSA_BOOLEANO";
    public static final String PREFERENCIAS_ALARMA_PAUSA_OFFSET = "PREFERENCIAS_ALARMA_PAUSA_OFFSET";
    public static final String PREFERENCIAS_ALARMA_PAUSA_MILLIS = "PREFERENCIAS_ALARMA_PAUSA_MILLIS";
    public static final String PREFERENCIAS_ALARMA_PAUSA_RESTO = "PREFERENCIAS_ALARMA_PAUSA_RESTO";
    /**
     * Wall-clock start of the current alert run, stored so a pause taken after a restart can still
     * compute the elapsed time.
     */
    private static final String PREFERENCIAS_ALARMA_INICIO = "PREFERENCIAS_ALARMA_INICIO";

    /**
     * True while either picker wheel is being scrolled, so the 0h 0m check waits until the wheel
     * settles.
     */
    private boolean scrollEnMovimiento;

    @BindView(R.id.iniciar)
    ToggleButton iniciar;
    @BindView(R.id.pausar)
    ToggleButton pausar;
    @BindView(R.id.horas)
    NumberPicker horas;
    @BindView(R.id.minutos)
    NumberPicker minutos;

    /**
     * Start time in epoch millis of the current run; it is only reset when an alarm starts fresh
     * with offset 0.
     */
    private long momentoInicioAlarma;
    /**
     * Repeat period in millis, taken from the pickers each time iniciaAlarma runs.
     */
    private long intervalo;

    /**
     * Total millis spent paused since the start, subtracted from the elapsed time so paused
     * periods do not count toward the cycle.
     */
    long offsetPausaAlarma;
    /**
     * Epoch millis when the current pause began, or 0 when not paused.
     */
    long momentoPausaAlarma;
    /**
     * Millis left in the interrupted period, used as the first delay when resuming.
     */
    long restoAlarmaPausada;

    /**
     * Builds the fragment with a preset time in its arguments; onCreateView then shows it as
     * running, but it only changes the controls and schedules no alarm.
     */
    public static AlertasConduccionFragment creaFragmentConInfo (int hora, int minuto){
        AlertasConduccionFragment acf = new AlertasConduccionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLAVE_HORAS", hora);
        bundle.putInt("CLAVE_MINUTOS", minuto);
        acf.setArguments(bundle);
        return acf;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_alertas_conduccion, container, false);
        ButterKnife.bind(this, v);
        pausar.setEnabled(false);

        horas.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        horas.setMaxValue(23);
        horas.setMinValue(0);
        horas.setWrapSelectorWheel(true);
        horas.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value == 1){
                    return value + " hora";
                } else {
                    return value + " horas";
                }
            }
        });

        // Reads NumberPicker's private mInputText field by reflection and clears its input
        // filters; any failure, such as the field not existing, is caught and only printed, so the
        // picker keeps its default filters.
        try {
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(horas);
            inputText.setFilters(new InputFilter[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        minutos.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutos.setMaxValue(59);
        minutos.setMinValue(0);
        minutos.setWrapSelectorWheel(true);
        minutos.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value == 1){
                    return value + " minuto";
                } else {
                    return value + " minutos";
                }
            }
        });

        try {
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(minutos);
            inputText.setFilters(new InputFilter[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        PickersUtils.setNumberPickerTextColor(horas, ContextCompat.getColor(getContext(), R.color.negro_suave));
        PickersUtils.setNumberPickerTextColor(minutos, ContextCompat.getColor(getContext(), R.color.negro_suave));

        // With arguments, the pickers take the passed values and the controls show the started
        // state; without them the minutes default to 1 so the initial time is never 0h 0m.
        if (getArguments() != null){
            int horas_recibidas = getArguments().getInt("CLAVE_HORAS");
            int minutos_recibidos = getArguments().getInt("CLAVE_MINUTOS");
            horas.setValue(horas_recibidas);
            minutos.setValue(minutos_recibidos);
            iniciar.setChecked(true);
            estadoAlertaIniciada();
        } else {
            minutos.setValue(1);
        }

        scrollEnMovimiento = false;
        // The value and scroll listeners are only attached on GINGERBREAD or later.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
            NumberPicker.OnValueChangeListener observador = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    testValorPickers();
                }
            };

            NumberPicker.OnScrollListener scrollListener = new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker numberPicker, int i) {
                    // While a wheel is moving it may pass through 0h 0m; the check runs only once
                    // scrolling goes idle, so the wheel is not pushed to 1 minute in mid-fling.
                    if (i == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE){
                        scrollEnMovimiento = false;
                        testValorPickers();
                    } else {
                        scrollEnMovimiento = true;
                    }
                }
            };

            horas.setOnScrollListener(scrollListener);
            horas.setOnValueChangedListener(observador);
            minutos.setOnScrollListener(scrollListener);
            minutos.setOnValueChangedListener(observador);
        }

        return v;
    }


    /**
     * Keeps the period above zero: when both pickers show 0 and no scroll is running, minutes are
     * set to 1, so the shortest interval is 60000 ms.
     */
    private void testValorPickers (){
        if (horas.getValue()==0&&minutos.getValue()==0&&!scrollEnMovimiento){
             minutos.setValue(1);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens only while the fragment is started; onStop unregisters it, so stop
        // broadcasts sent while the fragment is stopped are not seen here.
        IntentFilter intentFilter = new IntentFilter ("es.pritafen.mk.appmovil.alarma.stop");
        getActivity().registerReceiver(reciever, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(reciever);
    }

    /**
     * On the stop broadcast it only unchecks the start toggle and unlocks the pickers; it does not
     * cancel the alarm or change the stored preferences.
     */
    BroadcastReceiver reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iniciar.setChecked(false);
            estadoAlertaParada();
        }
    };



    @OnClick(R.id.iniciar)
    void clickIniciar(){
        // Any click on the start toggle clears the pause timestamp first, so a new run or a stop
        // never inherits a pending pause.
        momentoPausaAlarma = 0;
        if (iniciar.isChecked()) {
            // A 0h 0m time is refused by unchecking the toggle again, because a zero repeat period
            // would make no sense for setRepeating.
            if (horas.getValue() == 0 && minutos.getValue() == 0){
                iniciar.setChecked(false);
            } else {
                offsetPausaAlarma = 0;
                estadoAlertaIniciada();
                iniciaAlarma(0);
            }
        } else {
            // Stopping cancels the alarm, marks it inactive and writes cleared pause data, so
            // onResume falls through to the stopped branch.
            estadoAlertaParada();
            eliminaAlarma();
            guardaInfoPausa(getActivity(), false, 0, 0, 0);
        }
    }

    /**
     * Stopped state: the pickers can be edited and the pause toggle is unchecked and disabled.
     */
    private void estadoAlertaParada (){
        horas.setEnabled(true);
        minutos.setEnabled(true);
        pausar.setEnabled(false);
        pausar.setChecked(false);
        pausar.setBackgroundResource(R.drawable.circulo_alerta_pausa_off);
    }

    /**
     * Running state: the pickers are locked so the shown time matches the scheduled interval, and
     * pausing becomes available.
     */
    private void estadoAlertaIniciada(){
        horas.setEnabled(false);
        minutos.setEnabled(false);
        pausar.setEnabled(true);
        pausar.setChecked(false);
        pausar.setBackgroundResource(R.drawable.circulo_alerta_pausa);
    }

    @OnClick(R.id.pausar)
    void clickPausa(){
        if (pausar.isChecked()){
            pausaAlarma();
        } else {
            reanudaAlarma();
        }
    }

    /**
     * Schedules the repeating alarm. Offset 0 means a fresh start: the first fire is one full
     * interval away and the start time is reset and stored. A non-zero offset is a resume, and
     * only the first fire is moved. For example, 0h 30m gives intervalo 1800000, so the first fire
     * is at now + 1800000 and then every 1800000 ms.
     */
    private void iniciaAlarma(long offset) {
        intervalo = calculaMillis();
        if (offset == 0){
            offset = intervalo;
            momentoInicioAlarma = System.currentTimeMillis();
            getActivity().getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE).edit()
                    .putLong(PREFERENCIAS_ALARMA_INICIO, momentoInicioAlarma).apply();
        }
        long primerSuceso = System.currentTimeMillis() + offset;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                primerSuceso,
                intervalo,
                creaPendingIntent(false));

        // Also refreshes the notification and stores the active flag with the current picker
        // values, which onResume reads back.
        NotificationHelper.getInstance(getActivity()).notificarAlertaConduccion(horas.getValue(), minutos.getValue());
        marcaAlertaActivada(getActivity(), true, horas.getValue(), minutos.getValue());
    }

    /**
     * Picker time to millis in int arithmetic; the largest value, 23h 59m, is 86340000 and fits in
     * an int. For example, 1h 15m gives 75*60000 = 4500000.
     */
    private long calculaMillis (){
        return minutos.getValue() * 60 *1000 + horas.getValue() * 60 * 60 *1000;
    }

    /**
     * Cancels by building a PendingIntent equal to the scheduled one (same request code 0 and
     * intent), hides the notification and marks the alert inactive.
     */
    private void eliminaAlarma() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(creaPendingIntent(false));
        NotificationHelper.getInstance(getContext()).ocultarAlertaConduccion();
        marcaAlertaActivada(getActivity(), false, horas.getValue(), minutos.getValue());
    }

    /**
     * eliminaAlarma clears the active flag, and guardaInfoPausa then sets the paused flag, so
     * onResume takes the paused branch. The remainder is the time left in the current period,
     * counted from the start and ignoring earlier pauses. Example: interval 30 min, start at
     * minute 0, no earlier pauses, pause at minute 50: elapsed is 50, 50 % 30 = 20, remainder 30 -
     * 20 = 10 minutes. An exact multiple gives a full interval, never 0.
     */
    private void pausaAlarma (){
        eliminaAlarma();
        // intervalo can be 0 after the fragment is recreated, because only iniciaAlarma sets it,
        // so it is recomputed from the pickers before the modulo.
        if (intervalo<=0){
            intervalo = calculaMillis();
        }
        momentoPausaAlarma = System.currentTimeMillis();
        long transcurrido = momentoPausaAlarma - momentoInicioAlarma - offsetPausaAlarma;
        restoAlarmaPausada = transcurrido % intervalo;
        restoAlarmaPausada = intervalo - restoAlarmaPausada;
        guardaInfoPausa(getActivity(), true, offsetPausaAlarma, momentoPausaAlarma, restoAlarmaPausada);
    }

    /**
     * The stored remainder becomes the first delay, and the paused span is added to the
     * accumulated offset. Continuing the example, a 10 min pause at minute 50 resumes at minute 60
     * with offset 10, fires at minute 70 and then every 30 minutes. Because the offset is
     * non-zero, iniciaAlarma keeps the original start time.
     */
    private void reanudaAlarma (){
        iniciaAlarma(restoAlarmaPausada);
        long momentoReanudacion = System.currentTimeMillis();
        offsetPausaAlarma = offsetPausaAlarma + momentoReanudacion - momentoPausaAlarma;
        momentoPausaAlarma = 0;
        guardaInfoPausa(getActivity(), false, offsetPausaAlarma, momentoPausaAlarma, restoAlarmaPausada);
    }


    /**
     * Request code 1 marks the stop variant and 0 the scheduled one, so the two stay distinct
     * PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
     */
    public PendingIntent creaPendingIntent (boolean esStop) {
        Intent i = AlarmaConduccionBroadcastReciever.getCallingIntent(esStop);
        return PendingIntent.getBroadcast(getActivity(), esStop?1:0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The active flag is checked before the paused flag. In the paused branch the pause toggle
        // is re-checked and enabled, and the pickers show the stored values.
        if (estaAlertaActivada(getActivity())){
            estadoAlertaIniciada();
            iniciar.setChecked(true);
            ponValoresGuardados();
        } else if (estaAlertaPausada(getActivity())){
            iniciar.setChecked(true);
            pausar.setChecked(true);
            pausar.setEnabled(true);
            ponValoresGuardados();
        } else { // La alarma no está activada
            iniciar.setChecked(false);
            estadoAlertaParada();
        }

        // The pause bookkeeping and the start time are always reloaded, so the pause and resume
        // arithmetic works after the fragment is recreated.
        offsetPausaAlarma = valorOffsetPausa(getActivity());
        momentoPausaAlarma = valorMillisPausa(getActivity());
        restoAlarmaPausada = valorRestoPausa(getActivity());
        momentoInicioAlarma = getActivity().getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE)
                .getLong(PREFERENCIAS_ALARMA_INICIO, 0);
    }

    private void ponValoresGuardados() {
        horas.setValue(valorHoraGuardado(getActivity()));
        minutos.setValue(valorMinutoGuardado(getActivity()));
    }

    /**
     * Stores the active flag together with the time the alert was set to; apply() writes
     * asynchronously.
     */
    public static void marcaAlertaActivada(Context context, boolean activada, int horasAlerta, int minutosAlerta) {
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putBoolean(PREFERENCIAS_ALARMA_BOOLEANO, activada);
        editor.putInt(PREFERENCIAS_ALARMA_HORA, horasAlerta);
        editor.putInt(PREFERENCIAS_ALARMA_MINUTO, minutosAlerta);
        editor.apply();
    }

    /**
     * Stores the paused flag and the pause values; a stop writes false and zeros.
     */
    public static void guardaInfoPausa(Context context, boolean alarmaPausada, long offsetPausa, long millisPausa, long restoAlarmaPausada) {
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putBoolean(PREFERENCIAS_ALARMA_PAUSA_BOOLEANO, alarmaPausada);
        editor.putLong(PREFERENCIAS_ALARMA_PAUSA_OFFSET, offsetPausa);
        editor.putLong(PREFERENCIAS_ALARMA_PAUSA_MILLIS, millisPausa);
        editor.putLong(PREFERENCIAS_ALARMA_PAUSA_RESTO, restoAlarmaPausada);
        editor.apply();
    }

    public static boolean estaAlertaActivada (Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getBoolean(PREFERENCIAS_ALARMA_BOOLEANO, false);
    }

    public static int valorHoraGuardado(Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getInt(PREFERENCIAS_ALARMA_HORA, 0);
    }

    public static int valorMinutoGuardado(Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getInt(PREFERENCIAS_ALARMA_MINUTO, 0);
    }

    public static boolean estaAlertaPausada(Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getBoolean(PREFERENCIAS_ALARMA_PAUSA_BOOLEANO, false);
    }

    public static long valorOffsetPausa(Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getLong(PREFERENCIAS_ALARMA_PAUSA_OFFSET, 0);
    }

    public static long valorMillisPausa(Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getLong(PREFERENCIAS_ALARMA_PAUSA_MILLIS, 0);
    }

    public static long valorRestoPausa (Context context){
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS_ALARMA, Context.MODE_PRIVATE);
        return preferencias.getLong(PREFERENCIAS_ALARMA_PAUSA_RESTO, 0);
    }

}
