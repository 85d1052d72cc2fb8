/*
 * A date picker dialog that reports back by calling the target fragment's onActivityResult
 * directly, using the target request code. nuevaInstancia stores the starting day in the arguments
 * as milliseconds in the default time zone: today when none is given, otherwise the given date
 * truncated to the day. onCreateDialog rebuilds that day and opens a picker that cannot go past
 * today. Picking a date sends RESULT_OK with a "milis" extra, which parseaResultado turns back
 * into a DateTime. The neutral button sends Constantes.SELECCIONA_FECHA_ACTUAL with a null Intent
 * and closes the dialog.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.Constantes;
import es.pritafen.mk.appmovil.R;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * Dialogo para seleccionar una fecha.
 * Se obtiene el resultado volviendo a llamar al targetFragment,
 * PERO personalmente.
 * El resultado se procesa en targetFragment, NO HAY callback.
 */
public class EscogeFechaDialogo extends DialogFragment {

  public static EscogeFechaDialogo nuevaInstancia(Fragment target, int codigo) {
    return nuevaInstancia(target, codigo, null);
  }

  public static EscogeFechaDialogo nuevaInstancia(
      Fragment target, int codigo, DateTime fechaInicial) {
    EscogeFechaDialogo fragment = new EscogeFechaDialogo();
    // The request code travels with the target so the receiver can tell this result apart from
    // others.
    fragment.setTargetFragment(target, codigo);

    if (fechaInicial == null) {
      fechaInicial = DateTime.today(TimeZone.getDefault());
    } else {
      fechaInicial = fechaInicial.truncate(DateTime.Unit.DAY);
    }

    Bundle args = new Bundle();
    // Truncated or taken as today, the stored instant is always midnight of the chosen day.
    args.putLong("inicial", fechaInicial.getMilliseconds(TimeZone.getDefault()));
    fragment.setArguments(args);
    return fragment;
  }

  private static Intent generaDato(DateTime t) {
    Intent datos = new Intent();
    datos.putExtra("milis", t.getMilliseconds(TimeZone.getDefault()));
    return datos;
  }

  /**
   * Needs a non-null Intent. The now button's result carries none and is recognised by its result
   * code instead.
   */
  public static DateTime parseaResultado(Intent data) {
    // ¿Seleccionada fecha?
    if (!data.hasExtra("milis")){
      return null;
    }
    // Sí
    return DateTime.forInstant(
        data.getLongExtra("milis", 0), TimeZone.getDefault());
  }

  private DialogInterface.OnClickListener irAhora = (dialog, which) -> {
    //noinspection ConstantConditions
    Fragment target = getTargetFragment();
    if (target != null) {
      // No Intent is sent here; the result code alone tells the target that the current date was
      // chosen.
      target.onActivityResult(getTargetRequestCode(), Constantes.SELECCIONA_FECHA_ACTUAL, null);
    }
    dismiss();
  };

  /**
   * DatePicker months start at 0 while date4j's start at 1, so month + 1 is needed. For example, 0
   * becomes January.
   */
  private DatePickerDialog.OnDateSetListener fechaSeleccionada = (view1, year, month, day) -> {
    // Devuelve un DateTime broken down.
    DateTime fecha = DateTime.forDateOnly(year, month + 1, day);
    //noinspection ConstantConditions
    Fragment target = getTargetFragment();
    if (target != null) {
      target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, generaDato(fecha));
    }
  };

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    DateTime inicial = DateTime.forInstant(
        getArguments().getLong("inicial", 0), TimeZone.getDefault());
    // The reverse conversion: date4j's 1-based month minus one for the picker.
    DatePickerDialog picker = new DatePickerDialog(
        getActivity(), fechaSeleccionada,
        inicial.getYear(), inicial.getMonth() - 1, inicial.getDay());
    picker.setButton(DialogInterface.BUTTON_NEUTRAL,
        getString(R.string.fechayhora_ahora_boton), irAhora);
    // Caps selection at today's midnight in the default zone, so future days cannot be picked.
    picker.getDatePicker().setMaxDate(
        DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()));

    return picker;
  }
}
