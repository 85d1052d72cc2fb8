/*
 * Shows the accident alarm screen inside AlarmaAccidenteActivity. Once the view is bound, it
 * starts a countdown, a repeating vibration and an alarm sound together. When the countdown ends,
 * it calls the activity's alarmaTimeOut. The cancel button instead stops the timer, reports the
 * cancellation to the server when a connection is active, and calls alarmaCancelada. Both endings
 * stop vibration and sound through mediaPlayer, which stopSound releases and clears.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.AlarmaAccidenteActivity;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.utils.SystemUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AlarmaAGFragment extends Fragment {

    /**
     * The generated binding sets these fields in onViewCreated, and unbind sets them back to null
     * in onDestroyView.
     */
    @BindView(R.id.tvCountDown)
    TextView countdown;
    @BindView(R.id.cancelar_alarma)
    Button cancelar;
    @BindView(R.id.textView25)
    TextView mensaje;
    private Unbinder unbinder;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cached in onCreateView. The cast means any host other than AlarmaAccidenteActivity throws
     * ClassCastException.
     */
    private AlarmaAccidenteActivity alarmaAccidenteActivity;

    public static AlarmaAGFragment nuevaInstancia() {
        return new AlarmaAGFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        alarmaAccidenteActivity = (AlarmaAccidenteActivity) getActivity();
        return inflater.inflate(R.layout.fragment_alarma_ag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // When the activity is set to call once the alarm ends, the default text is replaced by
        // the no-internet message.
        if (alarmaAccidenteActivity.isLlamarAlTerminarAlarma()) {
            mensaje.setText(getString(R.string.msg_pantalla_alarma_sin_internet));
        }
        inicialitzaTimer();
        vibratePattern();
        sound();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    private void inicialitzaTimer() {
        // The total duration comes from stored preferences in milliseconds, and ticks arrive about
        // every 1000 ms.
        countDownTimer = new CountDownTimer(AgPrefsManagerSingleton.getInstance(getContext()).getAlarmaTimeOut(), 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so with 4500 ms left the screen shows "4".
                String segundos = String.valueOf(l / 1000);
                // Guards against ticks that arrive after unbind has cleared the field.
                if (countdown != null) {
                    countdown.setText(segundos);
                }
            }

            @Override
            public void onFinish() {
                alarmaAccidenteActivity.alarmaTimeOut();
                stopVibrator();
                stopSound();
            }
        }.start();
    }

    @OnClick(R.id.cancelar_alarma)
    public void canclado() {
        // Cancelling the timer first stops onFinish, and with it alarmaTimeOut, from firing while
        // the cancellation is still being sent.
        countDownTimer.cancel();
        if (SystemUtils.isConexionInternetActiva(alarmaAccidenteActivity)) {
            App.ComponenteGlobal globales = App.globales(alarmaAccidenteActivity);
            // Finds the device by the activity's MAC and then its vehicle's plate, because the
            // cancellation message needs both.
            AutoGuardian autoGuardian = globales.controladorDispositivos().getAG(alarmaAccidenteActivity.getMac());
            String matricula = globales.managerDeVehiculos().getVehiculo(autoGuardian.getVehiculo().getId()).getMatricula();
            globales.adaptadorServicio().enviarCancelacionAG(autoGuardian, matricula)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            stopVibrator();
                            stopSound();
                            alarmaAccidenteActivity.alarmaCancelada();
                        }
                    }, new Action1<Throwable>() {
                        // A failed send ends the same way as a successful one: the alarm stops and
                        // the activity is told it was cancelled.
                        @Override
                        public void call(Throwable throwable) {
                            //todo control de errores
                            stopVibrator();
                            stopSound();
                            alarmaAccidenteActivity.alarmaCancelada();
                        }
                    });
        } else {
            // With no connection, nothing is sent and the alarm is only cancelled locally.
            stopVibrator();
            stopSound();
            alarmaAccidenteActivity.alarmaCancelada();
        }
    }

    private void vibratePattern() {
        if (getActivity() != null) {
            Vibrator vibrador = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Under vibrate(long[], int), even positions are pauses and odd positions are
            // vibration times in ms. Repeat index 4 loops from the 450 ms pause at position 4, so
            // the 50/250/450/500 opening plays only once.
            long[] pattern = {50, 250, 450, 500, 450, 750, 450, 1000, 450, 1250, 1950};
            if (vibrador != null) {
                vibrador.vibrate(pattern, 4);
            }
        }
    }

    private void sound() {
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.ag_alarma);
        mediaPlayer.start();
    }

    private void stopVibrator() {
        Vibrator vibrator = (Vibrator) alarmaAccidenteActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Clearing the field makes any later call do nothing, and the timeout and cancel paths
            // can both reach this method.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
