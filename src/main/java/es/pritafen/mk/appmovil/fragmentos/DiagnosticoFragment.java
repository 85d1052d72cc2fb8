/*
 * Shows the battery diagnostic for the selected vehicle: the latest passive battery reading in
 * green or red against a stored threshold, a line graph of all readings once there are at least
 * two, and a switch for automatic diagnostics. onViewCreated binds the views, then cargarDatos
 * fills the manager, vehicle and AutoGuardian fields that cargarPantalla reads, so that order
 * matters. onResume reloads the data and resyncs the switch. Raw readings and the threshold are
 * divided by 1000 before being shown or plotted.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Bateria;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Muestra el diagnóstico de la batería del vehículo.
 */
public class DiagnosticoFragment extends Fragment {

  @BindView(R.id.info_image)
  ImageView infoImage;
  @BindView(R.id.switchAutomatico)
  SwitchCompat switchCompat;
  @BindView(R.id.barraUltimoEstado)
  LinearLayout barraEstado;
  @BindView(R.id.textUltimoEstado)
  TextView textoUltimoE;
  @BindView(R.id.graph)
  GraphView graph;
  @BindView(R.id.graphNodata)
  TextView textoGraphNoData;

  /**
   * Filled by cargarDatos; every later method depends on these being set first.
   */
  private Vehiculo vehiculoSeleccionado;
  private Activity activity;
  private AutoGuardian autoGuardianDelVehiculo;
  private VehiculosManager manager;

  /**
   * Kept in raw reading units, not divided by 1000, by ponerDatosGrafico and read afterwards by
   * ponerEstilosGrafico.
   */
  private double voltajeMaximo;
  private double voltajeMinimo;
  /**
   * Stays 0 when there are 30 readings or fewer, which ponerEstilosGrafico takes as the sign to
   * leave the X axis automatic.
   */
  private double fechaPrimerDatoViewport;
  private double fechaUltimoDatoViewport;

  /**
   * Constructor del fragmento.
   */
  public static DiagnosticoFragment nuevaInstancia() {
    return new DiagnosticoFragment();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Se recargan los datos y el estado del diagnóstico automático
    if (vehiculoSeleccionado != null) {
      cargarDatos();
      // setChecked only fires onCheckedChanged when the state actually differs, and then it writes
      // the same value back through the manager.
      switchCompat.setChecked(vehiculoSeleccionado.isDiagnosticoActivo());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_diagnostico_bateria, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // Stored before cargarPantalla, which passes it to the dialogs and to the resource lookups.
    activity = getActivity();
    cargarDatos();
    cargarPantalla();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Muestra un dialog con información sobre la pantalla.
   */
  @OnClick(R.id.info_image)
  public void onInfoClicado() {
    CreadorDialogs.informacionDiagnosticoAutomatico(activity);
  }

  /**
   * Guarda la configuración del diagnostico automático.
   *
   * @param isChecked Estado del diagnostico.
   */
  @OnCheckedChanged(R.id.switchAutomatico)
  public void onCheckedChanged(boolean isChecked) {
    // manager is already set when this can fire, because the first setChecked in cargarPantalla
    // runs after cargarDatos.
    manager.setDiagnosticoActivo(isChecked);
  }

  private void cargarDatos() {
    App.ComponenteGlobal globales = App.globales(getContext());
    manager = globales.managerDeVehiculos();
    vehiculoSeleccionado = manager.getVehiculoSeleccionado();
    // Can be null when the vehicle has no device; cargarPantalla handles that case with a warning
    // dialog.
    autoGuardianDelVehiculo = globales.controladorDispositivos()
        .getAGVehiculo(vehiculoSeleccionado.getId());
  }

  private void cargarPantalla() {
    // Both warnings are only dialogs, and the screen still loads below them. No device shows one
    // dialog, and software version below 4 shows the other.
    if (autoGuardianDelVehiculo == null) {
      CreadorDialogs.diagnosticoRequiereAutoguardian(activity);
    } else if (autoGuardianDelVehiculo.getSoftwareVersion() < 4) {
      CreadorDialogs.diagnosticoRequiereAutoguardianCompatible(activity);
    }

    // ¿Activado?
    switchCompat.setChecked(vehiculoSeleccionado.isDiagnosticoActivo());

    List<Bateria> bateriaDatos = manager.getDatosBateriaVehiculoSeleccionado();

    // Ponemos el último estado
    if (bateriaDatos.size() != 0) {
      // The last list element is taken as the newest reading; this is skipped when the list is
      // empty.
      ponerDatosUltimaLectura(bateriaDatos.get(bateriaDatos.size() - 1));
    }

    // ¿Tenemos un mínimo de datos para mostrar el gráfico?
    if (bateriaDatos.size() >= 2) {
      setGraphVisibility(true);
      ponerDatosGrafico(bateriaDatos);
      ponerEstilosGrafico();
    } else {
      setGraphVisibility(false);
    }
  }

  private void setGraphVisibility(boolean graphVisibility) {
    if (graphVisibility) {
      graph.setVisibility(View.VISIBLE);
      textoGraphNoData.setVisibility(View.GONE);
    } else {
      graph.setVisibility(View.GONE);
      textoGraphNoData.setVisibility(View.VISIBLE);
    }
  }

  private void ponerDatosGrafico(List<Bateria> bateriaDatos) {

    /* Parseamos los datos y los ponemos en el gráfico */
    List<DataPoint> listaDeLecturas = new ArrayList<>();
    // Seeding min and max from the first reading makes the loop's comparisons valid without
    // sentinel values.
    voltajeMinimo = (double) bateriaDatos.get(0).getBateriaPassiva();
    voltajeMaximo = (double) bateriaDatos.get(0).getBateriaPassiva();
    for (int i = 0; i < bateriaDatos.size(); i++) {
      double voltaje = (double) bateriaDatos.get(i).getBateriaPassiva();

      // Cogemos el voltaje minimo y máximo timestamps límites
      if (voltaje < voltajeMinimo) {
        voltajeMinimo = voltaje;
      }
      if (voltaje > voltajeMaximo) {
        voltajeMaximo = voltaje;
      }
      // The date string is split on "/" as day, month, year. Calendar months start at 0, hence the
      // minus one. Only the date fields are set, so the hour and minute keep the current clock
      // time.
      String[] fechaSplit = bateriaDatos.get(i).getFecha().split("/");
      Calendar cal = Calendar.getInstance();
      cal.set(Integer.parseInt(fechaSplit[2]), Integer.parseInt(fechaSplit[1]) - 1,
          Integer.parseInt(fechaSplit[0]));

      // With more than 30 readings, the initial window starts 30 from the end. For example, with
      // 45 readings i is 15, so indices 15 to 44 are in view.
      if (bateriaDatos.size() > 30 && i == bateriaDatos.size() - 30) {
        fechaPrimerDatoViewport = cal.getTimeInMillis(); // Respetando el limite de 30 datos max
      }
      if (i == bateriaDatos.size() - 1) {
        fechaUltimoDatoViewport = cal.getTimeInMillis(); // Respetando el limite de 30 datos max
      }
      // Y is scaled down by 1000, so a raw 12600 is plotted as 12.6.
      DataPoint pl = new DataPoint(cal.getTime(), voltaje / 1000);
      listaDeLecturas.add(pl);
    }
    // Metemos todas las lecturas en la gráfica
    DataPoint[] dataP = listaDeLecturas.toArray(new DataPoint[listaDeLecturas.size()]);
    LineGraphSeries<DataPoint> series = new LineGraphSeries<>(dataP);
    series.setColor(activity.getResources().getColor(R.color.accent));
    graph.addSeries(series);
  }

  private void ponerEstilosGrafico() {
    // set date label formatter
    graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity()));
    graph.getGridLabelRenderer().setHorizontalLabelsAngle(55);
    graph.getGridLabelRenderer().setVerticalAxisTitleTextSize(20f);
    graph.getGridLabelRenderer().setTextSize(18f);
    graph.getGridLabelRenderer().setVerticalAxisTitle(getString(R.string.diagnostico_vehiculo_plot_units));
    graph.getGridLabelRenderer().setVerticalAxisTitleColor(Color.GRAY);
    graph.getGridLabelRenderer().setVerticalLabelsColor(Color.GRAY);
    graph.getGridLabelRenderer().setHorizontalLabelsColor(Color.GRAY);
    graph.getViewport().setScrollable(true); // enables horizontal scrolling
    graph.getViewport().setScalable(true); // enables horizontal zooming
    graph.getViewport().setYAxisBoundsManual(true);
    // Pads 1.5 on each side. For example, raw min 11800 and max 12900 give Y bounds 10.3 to 14.4.
    graph.getViewport().setMinY((voltajeMinimo / 1000) - 1.5);
    graph.getViewport().setMaxY((voltajeMaximo / 1000) + 1.5);
    // At 0, all readings fit, so the X bounds are left to the graph.
    if (fechaPrimerDatoViewport != 0) {
      graph.getViewport().setXAxisBoundsManual(true);
      graph.getViewport().setMinX(fechaPrimerDatoViewport);
      graph.getViewport().setMaxX(fechaUltimoDatoViewport);
    }
  }

  /**
   * Compares the reading with the threshold from AgPrefsManagerSingleton, both divided by 1000. A
   * value equal to the threshold counts as OK. For example, limit 12000 and reading 12400 give
   * 12.4 ≥ 12.0, which shows a green bar and the OK text followed by 12.4 and the units string.
   */
  private void ponerDatosUltimaLectura(Bateria bateriaDatoUltimo) {
    int dataUltimo = bateriaDatoUltimo.getBateriaPassiva();
    double milisVOKLimite =
        (double) AgPrefsManagerSingleton.getInstance(activity).getMilisLimiteBateriaOk() / 1000;
    if ((double) dataUltimo / 1000 >= milisVOKLimite) {
      barraEstado.setBackgroundColor(getResources().getColor(R.color.verde_ok));
      textoUltimoE.setText(getResources().getString(R.string.diagnostico_vehiculo_result_ok)
          + " " + (double) dataUltimo / 1000 + getResources().getString(R.string.diagnostico_vehiculo_data_units));
    } else {
      barraEstado.setBackgroundColor(getResources().getColor(R.color.rojo_ko));
      textoUltimoE.setText(getResources().getString(R.string.diagnostico_vehiculo_result_ko)
          + " " + (double) dataUltimo / 1000 + getResources().getString(R.string.diagnostico_vehiculo_data_units));
    }
  }
}
