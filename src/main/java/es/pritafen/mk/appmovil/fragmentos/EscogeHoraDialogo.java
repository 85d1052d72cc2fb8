package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * Dialogo para seleccionar una hora en el dispositivo.
 * Se obtiene el resultado volviendo a llamar al targetFragment,
 * PERO personalmente.
 * El resultado se procesa en targetFragment, NO HAY callback.
 *
 * De momento, solamente se admite selección de hora (no de
 * segundos).
 */
public class EscogeHoraDialogo extends DialogFragment {

  /**
   * fecha must not be null. Only its day is kept, and the chosen hour and minute are added to that
   * midnight.
   */
  public static EscogeHoraDialogo nuevaInstancia(
      Fragment target, int codigo, DateTime fecha) {
    EscogeHoraDialogo fragment = new EscogeHoraDialogo();
    fragment.setTargetFragment(target, codigo);

    // Guardamos fecha
    Bundle args = new Bundle();
    fecha = fecha.truncate(DateTime.Unit.DAY);
    args.putLong("fecha", fecha.getMilliseconds(TimeZone.getDefault()));
    fragment.setArguments(args);

    return fragment;
  }

  private static Intent generaResultado(DateTime t) {
    Intent datos = new Intent();
    datos.putExtra("milis", t.getMilliseconds(TimeZone.getDefault()));
    return datos;
  }

  /**
   * Returns the current instant, not null, when the Intent has no "milis" extra.
   */
  public static DateTime parseaResultado(Intent data) {
    // ¿Seleccionada hora?
    if (!data.hasExtra("milis")) {
      return DateTime.now(TimeZone.getDefault());
    }
    // Sí
    return DateTime.forInstant(
        data.getLongExtra("milis", 0), TimeZone.getDefault());
  }

  private DateTime fechaDePartida;
  private TimePickerDialog.OnTimeSetListener horaFijada = new TimePickerDialog.OnTimeSetListener() {
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      // Le sumamos la hora al día en que estamos
      fechaDePartida = fechaDePartida.plus(
          0, 0, 0, hour, minute, 0, 0, DateTime.DayOverflow.Spillover);
      //noinspection ConstantConditions
      Fragment target = getTargetFragment();
      if (target != null) {
        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
            generaResultado(fechaDePartida));
      }
    }
  };

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Rebuilt from the arguments each time the dialog is created, so it starts again from the
    // day's midnight.
    long milisFechaPartida = getArguments().getLong("fecha");
    fechaDePartida = DateTime.forInstant(
        milisFechaPartida, TimeZone.getDefault());
    DateTime inicial = DateTime.now(TimeZone.getDefault());
    // Opens on the current time in 24-hour mode, whatever day was passed in.
    return new TimePickerDialog(getActivity(), horaFijada,
        inicial.getHour(), inicial.getMinute(), true);
  }
}
