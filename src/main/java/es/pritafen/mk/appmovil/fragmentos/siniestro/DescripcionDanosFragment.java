/*
 * A fragment that edits the damage part of a claim declaration, either for the user's own vehicle
 * or for the other party's, as chosen by the "propios" argument. onCreate reads that flag, and
 * onViewCreated binds the views and marks the view as new. The first context update after that
 * builds the side list, and every context update copies the declaration's state into the
 * checkboxes and the list. Tapping a side row toggles one bit in the adapter's damage mask, which
 * danosCambiados writes back to the declaration. The checkbox listeners write injury levels,
 * vehicle type and material damage back as well, but each one is muted by a reentrancy flag while
 * the fragment itself sets buttons from the declaration.
 */
package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.FlagNivelDanos;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.NivelDanos;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.TipoSiniestro;

import java.util.Arrays;
import java.util.Collection;

public class DescripcionDanosFragment extends FormularioFragment {

  /**
   * These pick which InfoShow array cargaListaPara loads; any value other than COCHE loads the
   * motorcycle rows.
   */
  private static final int MOTO = 0;
  private static final int COCHE = 1;

  /**
   * The car and moto buttons; checkTipoVehiculo keeps exactly one of them checked.
   */
  @BindViews({R.id.opcion_coche, R.id.opcion_moto}) CompoundButton[] tiposV;

  @BindView(R.id.grupo_danos_opciones) View danosOpciones;
  @BindViews({ R.id.opcion_existen_danos, R.id.opcion_noexisten_danos }) CompoundButton[] opcionesDanosMateriales;

  @BindView(R.id.titulo_vehiculo) TextView tituloVehiculo;
  @BindView(R.id.extra_vehiculo) TextView extraVehiculos;
  @BindView(R.id.titulo_lesionados) TextView tituloLesionados;
  @BindView(R.id.extra_lesionados) TextView extraLesionados;

  @BindView(R.id.opcion_leves) CompoundButton opcionLeve;
  @BindView(R.id.opcion_graves) CompoundButton opcionGrave;
  @BindView(R.id.opcion_fallecidos) CompoundButton opcionFallecidos;

  @BindView(R.id.grupo_danos_tabla) View danosTabla;
  @BindView(R.id.grupo_contrario) View opcionesContrario;
  @BindView(android.R.id.list) RecyclerView lista;

  /**
   * Four image rows, one per vehicle side, and a text row for other damage. The adapter keys rows
   * by dano in a SparseArray, so rows show in ascending dano order, and a repeated dano would
   * replace the earlier row.
   */
  private static final Adaptador.InfoShow[] DATOS_COCHE = {
          new Adaptador.InfoShow(true, R.drawable.coche_frente, Declaracion.DANO_FRENT),
          new Adaptador.InfoShow(true, R.drawable.coche_derecha, Declaracion.DANO_DER),
          new Adaptador.InfoShow(true, R.drawable.coche_izquierda, Declaracion.DANO_IZQ),
          new Adaptador.InfoShow(true, R.drawable.coche_detras, Declaracion.DANO_TRAS),
          new Adaptador.InfoShow(false, 0, Declaracion.DANO_OTROS) };

  private static final Adaptador.InfoShow[] DATOS_MOTO = {
          new Adaptador.InfoShow(true, R.drawable.moto_frente, Declaracion.DANO_FRENT),
          new Adaptador.InfoShow(true, R.drawable.moto_derecha, Declaracion.DANO_DER),
          new Adaptador.InfoShow(true, R.drawable.moto_izquierda, Declaracion.DANO_IZQ),
          new Adaptador.InfoShow(true, R.drawable.moto_detras, Declaracion.DANO_TRAS),
          new Adaptador.InfoShow(false, 0, Declaracion.DANO_OTROS) };

  private ContextoDeclararSiniestro contexto;
  private Declaracion declaracion;

  /**
   * True when editing the own vehicle; it is read from the "propios" argument in onCreate.
   */
  private boolean propio;

  private Adaptador adaptador;

  /**
   * Stores the adapter's new mask as own or other-vehicle damage, depending on propio; it does
   * nothing while no declaration is known.
   */
  private Adaptador.DanosCambiados danosCambiados = new Adaptador.DanosCambiados() {

    @Override public void cuandoDanosCambiados(int danos) {
      if (declaracion != null) {
        if (propio) {
          declaracion.setDanosVehiculoPropio(danos);
        } else {
          declaracion.setDanosVehiculoContrario(danos);
        }
      }
    }

  };

  /**
   * Set by each onViewCreated so that the next context update builds the adapter and list only
   * once per view.
   */
  private boolean nuevaVista;
  /**
   * While one of these flags is true, the matching checkbox listener returns at once.
   * cuandoDeclaracionActualizada raises all three while it checks buttons itself, and each
   * listener raises its own while it changes sibling buttons.
   */
  private boolean progejeReentradaTipoV = false;
  private boolean protejeReentradaDanos = false;
  private boolean protejeReentradaDanosMateriales = false;

  public static DescripcionDanosFragment nuevaInstancia(boolean propios) {
    final DescripcionDanosFragment f = new DescripcionDanosFragment();
    final Bundle args = new Bundle();
    args.putBoolean("propios", propios);
    f.setArguments(args);
    return f;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    propio = getArguments().getBoolean("propios");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_danos, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    // The vehicle type and material damage options apply only to the other party.
    opcionesContrario.setVisibility(propio ? View.GONE : View.VISIBLE);

    // Pre-checks the car button on a first creation. If adaptador and declaracion are still unset,
    // checkTipoVehiculo then only unchecks the moto button.
    if (!propio && savedInstanceState == null) {
      for (CompoundButton b : tiposV) {
        if (b.getId() == R.id.opcion_coche) {
          b.setChecked(true);
          break;
        }
      }
    }

    nuevaVista = true;
  }

  /**
   * Only delegates; the fragment saves nothing of its own.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override protected void cuandoContextoActualizado(ContextoDeclararSiniestro c) {

    // A null context is ignored, and the previous contexto and declaracion stay in use.
    if (c == null) {
      return;
    }

    this.contexto = c;
    this.declaracion = c.getDeclaracion();

    if (nuevaVista) {
      configuraInterfazDesdeContexto();
      nuevaVista = false;
    }
    cuandoDeclaracionActualizada();
  }

  /**
   * Needs adaptador, which configuraInterfazDesdeContexto creates, and a non-null declaracion. The
   * finally block clears the flags even if a getter throws, so the listeners are not left muted.
   */
  private void cuandoDeclaracionActualizada() {

    FlagNivelDanos danos;

    protejeReentradaDanos = true;
    progejeReentradaTipoV = true;
    protejeReentradaDanosMateriales = true;
    try {
      if (propio) {
        danos = declaracion.getDanosPropios();
      } else {
        danos = declaracion.getDanosContrario();
      }

      opcionLeve.setChecked(danos.tieneDano(NivelDanos.Leves));
      opcionGrave.setChecked(danos.tieneDano(NivelDanos.Graves));
      opcionFallecidos.setChecked(danos.tieneDano(NivelDanos.Fallecidos));

      // This replaces the adapter's whole mask instead of merging it.
      adaptador.setNivelDanos(propio ?
              declaracion.getDanosVehiculoPropio() :
              declaracion.getDanosVehiculoContrario());

      if (!propio) {
        boolean esCoche;
        final CategoriaVehiculo cv = declaracion.getCatVehiculoContrario();

        final int idSiCoche;
        // Motocicletas and Ciclomotores show the motorcycle; every other category, null included,
        // shows the car.
        if (cv == CategoriaVehiculo.Motocicletas || cv == CategoriaVehiculo.Ciclomotores) {
          idSiCoche = R.id.opcion_moto;
          esCoche = false;
        } else {
          idSiCoche = R.id.opcion_coche;
          esCoche = true;
        }

        // Checks only the button that matches the category and unchecks the other one.
        for (CompoundButton b : tiposV) {
          b.setChecked(b.getId() == idSiCoche);
        }

        // Reloading the rows keeps the mask set just above, so the selected sides survive the
        // switch.
        cargaListaPara(esCoche ? COCHE : MOTO);


        /*
         * Declaración de daños materiales
         */
        int idDanosMateriales = declaracion.tieneDanosMateriales() ? R.id.opcion_existen_danos : R.id.opcion_noexisten_danos;

        for (CompoundButton b : opcionesDanosMateriales) {
          b.setChecked(b.getId() == idDanosMateriales);
        }
      }

    } finally {
      protejeReentradaDanos = false;
      progejeReentradaTipoV = false;
      protejeReentradaDanosMateriales = false;
    }
  }

  private void configuraInterfazDesdeContexto() {

    // The string resource shown on the non-image "other damage" row.
    int titulo = contexto.otrosDanosTitulo();

    contexto.configuraVistasDanos(
            tituloVehiculo, tituloLesionados,
            extraVehiculos, extraLesionados,
            opcionLeve, opcionGrave, opcionFallecidos);

    adaptador = new Adaptador(titulo);
    adaptador.setEscuchador(danosCambiados);

    lista.setHasFixedSize(false);
    lista.setLayoutManager(new LinearLayoutManager(getContext()));
    // Adds a 2 dp separator between rows.
    lista.addItemDecoration(new Decorador(getActivity(), 2));
    lista.setAdapter(adaptador);

    // For the other party in an "Otros" claim, a yes/no material damage choice replaces the side
    // table.
    if (!propio && declaracion.getTipoSiniestro() == TipoSiniestro.Otros) {
      danosOpciones.setVisibility(View.VISIBLE);
      danosTabla.setVisibility(View.GONE);
    } else {
      danosTabla.setVisibility(View.VISIBLE);
      danosOpciones.setVisibility(View.GONE);
    }


    // For the own vehicle the list type comes from the declared category here; for the other
    // party, cuandoDeclaracionActualizada sets it.
    if (propio) {
      boolean esCoche;
      final CategoriaVehiculo cv = declaracion.getCategoriaVehiculo();

      // Desconocido (a risk without a known vehicle type) shows the car. Any other value throws,
      // and a null cv throws NullPointerException in the switch.
      switch (cv) {
        case Desconocido:
        case Autos:
        case VehiculosTransporteMercancias:
          esCoche = true;
          break;
        case Ciclomotores:
        case Motocicletas:
          esCoche = false;
          break;
        default:
          throw new IllegalStateException("No se debe producir este estado, revisar código");
      }

      cargaListaPara(esCoche ? COCHE : MOTO);
    }

  }

  /**
   * Adds or removes one injury level on the own or the other party's damage. It is ignored during
   * a sync or while no declaration is known.
   */
  @OnCheckedChanged({ R.id.opcion_leves, R.id.opcion_graves, R.id.opcion_fallecidos })
  public void checkLesionadosCambiado(CompoundButton b, boolean isChecked) {

    if (protejeReentradaDanos) {
      return;
    }

    if (declaracion == null) return;

    protejeReentradaDanos = true;
    try {

      NivelDanos nd;

      // Maps the button to its level; any other id throws.
      switch (b.getId()) {
        case R.id.opcion_fallecidos:
          nd = NivelDanos.Fallecidos;
          break;
        case R.id.opcion_graves:
          nd = NivelDanos.Graves;
          break;
        case R.id.opcion_leves:
          nd = NivelDanos.Leves;
          break;
        default:
          throw new IllegalArgumentException("No es posible, o revisa código por que no debería serlo");
      }

      if (propio) {
        if (isChecked) {
          declaracion.ponDanoPropio(nd);
        } else {
          declaracion.quitaDanoPropio(nd);
        }
      } else {
        if (isChecked) {
          declaracion.ponDanoContrario(nd);
        } else {
          declaracion.quitaDanoContrario(nd);
        }
      }
    } finally {
      protejeReentradaDanos =  false;
    }
  }

  /**
   * Makes the two buttons behave like a radio pair. Unchecking the checked button checks it again,
   * and checking one unchecks the other. For the other party, it records whether "existen daños"
   * is the checked button.
   */
  @OnCheckedChanged({ R.id.opcion_existen_danos, R.id.opcion_noexisten_danos })
  public void checkDanosMateriales(CompoundButton checked, boolean isChecked) {
    if (protejeReentradaDanosMateriales) return;

    protejeReentradaDanosMateriales = true;
    try {

      // setChecked(true) runs while the flag is raised, so this listener returns at once instead
      // of recursing.
      if (!isChecked) {
        checked.setChecked(true);
        return;
      }

      for (CompoundButton b : opcionesDanosMateriales) {
        if (b.getId() != checked.getId()) {
          b.setChecked(false);
        }

        if (!propio && declaracion != null) {
          declaracion.setDanosMateriales(checked.getId() == R.id.opcion_existen_danos);
        }
      }

    } finally {
      protejeReentradaDanosMateriales = false;
    }

  }

  /**
   * Keeps the car and moto buttons exclusive in the same way, reloads the side rows, and records
   * the other party's category. Choosing moto stores Motocicletas, so a Ciclomotores value is
   * replaced.
   */
  @OnCheckedChanged({ R.id.opcion_coche, R.id.opcion_moto })
  public void checkTipoVehiculo(CompoundButton checked, boolean isChecked) {

    if (progejeReentradaTipoV) {
      return;
    }

    progejeReentradaTipoV = true;
    try {

      if (!isChecked) {
        checked.setChecked(true);
        return;
      }

      for (CompoundButton b : tiposV) {
        if (b.getId() != checked.getId()) {
          b.setChecked(false);
        }
      }

      int p;

      if (checked.getId() == R.id.opcion_coche) {
        p = COCHE;
      } else {
        p = MOTO;
      }

      cargaListaPara(p);

      if (declaracion != null && !propio) {
        declaracion.setCategoriaVehiculoContrario((p == COCHE) ?
                CategoriaVehiculo.Autos :
                CategoriaVehiculo.Motocicletas);
      }

    } finally {
      progejeReentradaTipoV = false;
    }
  }

  /**
   * Does nothing before configuraInterfazDesdeContexto has created the adapter.
   */
  private void cargaListaPara(int tipo) {
    if (adaptador == null) {
      return;
    }
    if (tipo == COCHE) {
      adaptador.setInfo(Arrays.asList(DATOS_COCHE));
    } else {
      adaptador.setInfo(Arrays.asList(DATOS_MOTO));
    }
    lista.requestLayout();
  }

  /**
   * Draws a separator of heightDp dp in gris_apretado below every row except the last. For
   * example, 2 dp at a density of 2.0 gives off = 4 px.
   */
  private static class Decorador extends RecyclerView.ItemDecoration {

    private final int off;
    private final Paint paint;

    private Decorador(Context context, int heightDp) {
      off = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
              context.getResources().getDisplayMetrics());
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(context.getResources().getColor(R.color.gris_apretado));
    }

    /**
     * The decorated bottom includes the offset from getItemOffsets, so the rectangle from bottom -
     * off to bottom fills that gap.
     */
    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

      final int cantidad = parent.getChildCount();
      final RecyclerView.LayoutManager lm = parent.getLayoutManager();

      for (int i = 0; i < cantidad; i++) {
        View v = parent.getChildAt(i);
        if (v != null) {

          int left = lm.getDecoratedLeft(v);
          int right = lm.getDecoratedRight(v);
          int bottom = lm.getDecoratedBottom(v);

          c.drawRect(left, bottom - off, right, bottom, paint);
        }
      }
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
      outRect.setEmpty();

      // With 5 rows, only position 4 gets no bottom offset.
      boolean esUltimo = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
      if (!esUltimo) {
        outRect.bottom = off;
      }
    }
  }

  /**
   * A list row that shows either an icon or a text and reports its dano bit when it is clicked.
   */
  public static class HolderDeTipo extends RecyclerView.ViewHolder {

    public interface DanoClicado {
      void cuandoDanoClicado(int dano);
    }
    @BindView(R.id.icono) ImageView icono;
    @BindView(android.R.id.text1) TextView texto;

    private Adaptador.InfoShow info;
    private final DanoClicado escuchador;

    public HolderDeTipo(View itemView, DanoClicado escuchador) {
      super(itemView);
      this.escuchador = escuchador;
      ButterKnife.bind(this, itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Clicks that arrive before setInfo has run are ignored.
          if (escuchador != null && info != null) {
            escuchador.cuandoDanoClicado(info.dano);
          }
        }
      });
      // The row's background is kept so that configuraFondo can change its level.
      bg = itemView.getBackground();
    }

    private Drawable bg;

    public void configuraFondo(boolean primero, boolean ultimo) {

      if (bg == null) {
        return;
      }

      // Level 2 marks the first row, 1 the last and 0 any other row; a single row that is both
      // first and last gets 2.
      int l = 0;
      if (primero) {
        l = 2;
      } else {
        if (ultimo) {
          l = 1;
        }
      }

      bg.setLevel(l);
    }

    /**
     * t is used only for non-image rows, as their text resource.
     */
    public void setInfo(Adaptador.InfoShow i, int t) {
      info = i;

      if (info.esImagen) {
        setIcono(info.resId);
      } else {
        setTexto(t);
      }
    }

    private void setIcono(int res) {
      icono.setVisibility(View.VISIBLE);
      icono.setImageResource(res);
      texto.setVisibility(View.GONE);
    }

    private void setTexto(int res) {
      texto.setVisibility(View.VISIBLE);
      texto.setText(res);
      icono.setVisibility(View.GONE);
    }

    public void setSeleccionado(boolean seleccionado) {
      itemView.setSelected(seleccionado);
    }
  }

  /**
   * Holds the rows in a SparseArray keyed by dano, together with a bit mask of the selected sides.
   * A click toggles that row's bit, rebinds every row and reports the new mask to the listener.
   */
  private static class Adaptador extends RecyclerView.Adapter<HolderDeTipo>
          implements HolderDeTipo.DanoClicado {

    public interface DanosCambiados {
      void cuandoDanosCambiados(int danos);
    }

    private final int textoRes;

    private SparseArray<InfoShow> datos;

    private DanosCambiados escuchador;

    /**
     * The bit mask of selected sides; a row is selected when its dano shares a bit with this mask.
     */
    private int danos;

    private Adaptador(int titulo) {
      textoRes = titulo;
      datos = new SparseArray<>();
    }

    public void setEscuchador(DanosCambiados e) {
      escuchador = e;
    }

    public void setNivelDanos(int d) {
      danos = d;
      notifyDataSetChanged();
    }

    public void setInfo(Collection<? extends Adaptador.InfoShow> c) {
      datos.clear();

      for (InfoShow is : c) {
        datos.put(is.dano, is);
      }
      notifyDataSetChanged();
    }

    @Override public HolderDeTipo onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater inf = LayoutInflater.from(parent.getContext());
      final View vs = inf.inflate(R.layout.elemento_dano, parent, false);

      return new HolderDeTipo(vs, this);
    }

    @Override public void onBindViewHolder(HolderDeTipo holder, int position) {

      // The position indexes the keys in ascending order, so the row order follows the dano
      // values.
      final InfoShow is = datos.valueAt(position);

      holder.setInfo(is, textoRes);
      // For example, with danos = 5 a row whose dano is 4 is selected (5 & 4 = 4), and a row whose
      // dano is 2 is not (5 & 2 = 0).
      holder.setSeleccionado((is.dano & danos) != 0);
      holder.configuraFondo(position == 0, position == getItemCount() - 1);
    }

    @Override public int getItemCount() {
      return datos.size();
    }

    @Override public void cuandoDanoClicado(int dano) {
      // XOR toggles the row's bits: with danos = 5, clicking the dano 4 row gives 1, and clicking
      // it again gives 5.
      danos = danos ^ dano;

      notifyDataSetChanged();

      if (escuchador != null) {
        escuchador.cuandoDanosCambiados(danos);
      }
    }

    /**
     * esImagen chooses between the resId icon and the adapter's text; dano is both the mask bit
     * and the key in datos.
     */
    public static class InfoShow {

      final boolean esImagen;

      final int resId;
      final int dano;

      public InfoShow(boolean esImagen, int resId, int dano) {
        this.esImagen = esImagen;
        this.resId = resId;
        this.dano = dano;
      }
    }
  }

}
