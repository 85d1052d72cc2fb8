package es.pritafen.mk.appmovil.fragmentos.siniestro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.ContextoDeclararSiniestro;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Paso del formulario del siniestro donde se introduce la descripción del accidente
 */

public class DescripcionFragment extends FormularioFragment {
  /**
   * Null until the first non-null context arrives. Until then textoCambiado stores nothing.
   */
  private Declaracion declaracion;
  @BindView(R.id.entrada_desc)
  EditText entrada;
  @BindView(R.id.extra_info)
  TextView extraInfo;
  @BindView(R.id.btn_fotos1)
  Button botonFotos1;
  @BindView(R.id.btn_fotos2)
  Button botonFotos2;
  private ContextoDeclararSiniestro contexto;

  private Subscription subscripcion;
  private ContextoDeclararSiniestro.ProcesadoFuturo procesadoFuturo;

  public static DescripcionFragment nuevaInstancia() {
    return new DescripcionFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_descripcion, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
  }

  @Override
  protected void cuandoContextoActualizado(ContextoDeclararSiniestro contexto) {
    // A null context is ignored, and the view keeps what it last showed.
    if (contexto != null) {
      this.contexto = contexto;
      configuraVistaConContexto();
      // declaracion is assigned before setText because setText triggers textoCambiado. The echoed
      // text must go into the new declaration, not the old one.
      declaracion = contexto.getDeclaracion();
      declaracionActualizada(declaracion);

      // procesadoFuturo holds an activity result that arrived while there was no context yet.
      if (procesadoFuturo != null) {
        subscripcion = contexto.procesaPendiente(procesadoFuturo).observeOn(AndroidSchedulers
            .mainThread()).doOnCompleted(new Action0() {
          @Override
          public void call() {
            // Cleared on completion, so onDestroyView only unsubscribes work that is still
            // pending.
            subscripcion = null;
            configuraVistaConContexto();
            declaracionActualizada(declaracion);
          }
        }).subscribe();
        procesadoFuturo = null;
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Unsubscribing stops the completion step from touching the views after they are destroyed.
    if (subscripcion != null) {
      subscripcion.unsubscribe();
      subscripcion = null;
    }
    super.onDestroyView();
  }

  private void configuraVistaConContexto() {
    // Button 1 is hidden when the context has no use for it. Button 2's visibility is never
    // changed here.
    if (contexto.tieneBotonDescripcion1()) {
      botonFotos1.setVisibility(View.VISIBLE);
      contexto.ponTextoBotonDescripcion1(botonFotos1);
    } else {
      botonFotos1.setVisibility(View.GONE);
    }
    contexto.ponTextoBotonDescripcion2(botonFotos2);
    contexto.ponEtiquetaDescripcionTexto(extraInfo);
  }

  /**
   * Actualiza la información de la descripción del accidente
   *
   * @param declaracion declaración cuya descripción se muestra
   */
  private void declaracionActualizada(Declaracion declaracion) {

    entrada.setText(declaracion.getDescripcion());
  }

  /**
   * Observador de cambios de estado del texto
   */
  @OnTextChanged(value = R.id.entrada_desc, callback = OnTextChanged.Callback
      .AFTER_TEXT_CHANGED)
  public void textoCambiado(Editable texto) {
    // Text typed before a context exists is not saved anywhere.
    if (declaracion != null) {
      declaracion.setDescripcion(texto.toString());
    }
  }

  /**
   * Abre el visor de documentos al pulsar uno de los botones de fotos
   *
   * @param vista componente de interfaz que ha originado el evento
   */
  @OnClick({R.id.btn_fotos1, R.id.btn_fotos2})
  public void fotos1(View vista) {
    if (contexto != null) {
      // Both photo buttons land here, and the id picks which documents the viewer opens.
      boolean esBoton1 = vista.getId() == R.id.btn_fotos1;

      contexto.abreVisorDocumentos(this, esBoton1);
    }
  }

  /**
   * Procesa los resultados de las actividades lanzadas desde este paso
   *
   * @param requestCode id de la llamada
   * @param resultCode  id de respuesta
   * @param data        datos de la operación
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (contexto != null) {
      Observable<Boolean> procesado = contexto.onActivityResult(requestCode, resultCode, data);
      // Null means the context did not handle this request code, so it falls through to the
      // default handling.
      if (procesado == null) {
        super.onActivityResult(requestCode, resultCode, data);
      } else {
        subscripcion = procesado.observeOn(AndroidSchedulers
            .mainThread()).doOnCompleted(new Action0() {
          @Override
          public void call() {
            subscripcion = null;
            configuraVistaConContexto();
            declaracionActualizada(declaracion);
          }
        }).subscribe();
      }
    } else {
      // Sin contexto todavía: se guarda el resultado para procesarlo cuando llegue
      procesadoFuturo = ContextoDeclararSiniestro.generaProcesadoFuturo(requestCode, resultCode,
          data);
      // Null means the result does not need deferring and is passed on unchanged.
      if (procesadoFuturo == null) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
}
