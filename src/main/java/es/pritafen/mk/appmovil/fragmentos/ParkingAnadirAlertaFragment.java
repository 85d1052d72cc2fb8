/*
 * Lets the user pick a time of day for a parking alert and returns it to the calling activity.
 * creaFragmentConInfo stores an existing alarm time in milliseconds under CLAVE_ALARMA, and -1 or
 * no value means there is no alarm. With no alarm only the add button is shown. With an alarm, the
 * modify and delete buttons are shown and the picker is preset to that time. Each button builds
 * its result through ParkingActivity.getIntentForResult, sets it as RESULT_OK and finishes the
 * activity; delete passes null.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.ParkingActivity;
import es.pritafen.mk.appmovil.utils.PickersUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ParkingAnadirAlertaFragment extends Fragment {

  private static final String CLAVE_ALARMA = "CLAVE_ALARMA";
  @BindView(R.id.timePicker) TimePicker timePicker;
  @BindView(R.id.anadirAlerta) View activar;
  @BindView(R.id.modificarAlerta) View modificar;
  @BindView(R.id.eliminarAlerta) View eliminar;

  private boolean alarmaPuesta;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_parking_anadir_alerta, container, false);
    ButterKnife.bind(this, view);

    PickersUtils.setTimePickerTextColor(timePicker, getResources().getColor(R.color.negro_suave));
    timePicker.setIs24HourView(true);
    // Keeps the picker's inner fields from taking focus.
    timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

    // A missing arguments bundle or a missing key both read as -1, meaning no alarm.
    long hora = getArguments() != null ? getArguments().getLong(CLAVE_ALARMA, -1) : -1;

    alarmaPuesta = hora != -1;

    // With no alarm the picker starts at the current time; with one, it starts at the alarm's hour
    // and minute.
    Calendar calendar = GregorianCalendar.getInstance();

    if (alarmaPuesta) {
      activar.setVisibility(View.GONE);
      modificar.setVisibility(View.VISIBLE);
      eliminar.setVisibility(View.VISIBLE);
      calendar.setTime(new Date(hora));
    } else {
      activar.setVisibility(View.VISIBLE);
      modificar.setVisibility(View.GONE);
      eliminar.setVisibility(View.GONE);
    }

    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

    return view;
  }

  /**
   * getCurrentHour and getCurrentMinute are deprecated platform calls, hence the suppression.
   */
  @SuppressWarnings("deprecation")
  @OnClick(R.id.anadirAlerta) void anadirAlerta() {

    Date ahora = new Date();
    // Starts from now, so the date is today and the seconds and milliseconds keep their current
    // values.
    Calendar horaElegida = Calendar.getInstance();
    horaElegida.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
    horaElegida.set(Calendar.MINUTE, timePicker.getCurrentMinute());

    // Example: at 18:30, picking 09:15 gives today at 09:15, which has already passed, so one day
    // is added and the alert is set for 09:15 tomorrow. Picking 20:00 stays today.
    if (ahora.after(horaElegida.getTime())) {
      horaElegida.add(Calendar.DATE, 1);
    }

    Intent intent = ParkingActivity.getIntentForResult(horaElegida);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  @OnClick(R.id.eliminarAlerta) void eliminarAlerta() {

    // Passes null instead of a time and still returns RESULT_OK.
    Intent intent = ParkingActivity.getIntentForResult(null);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  @OnClick(R.id.modificarAlerta) void modificarAlerta() {

    Date ahora = new Date();
    Calendar horaElegida = Calendar.getInstance();
    horaElegida.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
    horaElegida.set(Calendar.MINUTE, timePicker.getCurrentMinute());

    // As when adding, a time already past today is moved to tomorrow.
    if (ahora.after(horaElegida.getTime())) {
      horaElegida.add(Calendar.DATE, 1);
    }

    Intent intent = ParkingActivity.getIntentForResult(horaElegida);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  /**
   * hora is the alarm time in milliseconds; passing -1 opens the screen in add mode.
   */
  public static ParkingAnadirAlertaFragment creaFragmentConInfo(long hora) {
    ParkingAnadirAlertaFragment fragment = new ParkingAnadirAlertaFragment();

    Bundle bundle = new Bundle();
    bundle.putLong(CLAVE_ALARMA, hora);

    fragment.setArguments(bundle);
    return fragment;
  }
}
