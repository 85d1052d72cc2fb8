/*
 * Collects a NIF and a matricula, sends them through one combined login-and-verify call, and hands
 * the resulting verification back to the host activity as an OK result before finishing it. The
 * Done key on the matricula field and the send button both run validar and then hazLoginDebil.
 * hazLoginDebil shows a progress dialog until a callback arrives on the main thread. The
 * verificado flag ties the success path to onDestroyView, and the service must already be injected
 * in onAttach before either of them runs.
 */
package es.pritafen.mk.appmovil.fragmentos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.datos.api.AdaptadorServicio;
import es.pritafen.mk.appmovil.datos.api.peticion.FactoriaPeticion;
import es.pritafen.mk.appmovil.datos.api.peticion.PeticionBase;
import es.pritafen.mk.appmovil.datos.api.respuesta.DatosVerificacion;
import es.pritafen.mk.appmovil.error.ApiError;
import es.pritafen.mk.appmovil.ui.dialogs.CreadorDialogs;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class LoginDebilFragment extends Fragment {

  @BindView(R.id.nif_tomador) EditText nif;
  @BindView(R.id.matricula) EditText matr;
  @BindView(R.id.titulo) View debug;

  @Inject
  AdaptadorServicio servicio;

  /**
   * Holds a value only while a request is in flight; the terminal callbacks clear it and
   * onDestroyView cancels it.
   */
  private Subscription suscripcion;

  private Activity parentActivity;

  /**
   * Set only on success, and read in onDestroyView to decide whether the token is kept.
   */
  private boolean verificado;
  /**
   * validar fills this in place, and the request callbacks capture it to copy both values into the
   * response.
   */
  private static class Datos {
    String nif;
    String matricula;
  }

  public static LoginDebilFragment nuevaInstancia() {
    return new LoginDebilFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    App.injector(activity).injecta(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login_debil, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    parentActivity = getActivity();
  }

  @Override public void onDestroyView() {
    // Passing true cancels a pending request, so its callbacks cannot reach a torn-down view or
    // finish the activity; the token is dropped unless the verification succeeded, because the
    // declaration sent afterwards needs it.
    finalizaSuscripcion(true);
    if (!verificado) servicio.encolaBorraToken();
    super.onDestroyView();
  }

  /**
   * Only IME_ACTION_DONE starts the login. Returning true when a field is empty consumes the
   * action, while false lets the default editor handling run.
   */
  @OnEditorAction(R.id.matricula) public boolean accionEditor (TextView v, int actionId) {
    Datos d = new Datos();
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (!validar(d)) {
        return true;
      }
      hazLoginDebil(d);
    }
    return false;
  }

  @OnClick(R.id.boton_enviar) public void envia() {
    Datos d = new Datos();
    if (validar(d)) {
      hazLoginDebil(d);
    }
  }

  // region privados

  private boolean validar(Datos d) {
      d.matricula = matr.getText().toString();
      d.nif = nif.getText().toString();

      // TextUtils.isEmpty treats null and zero length as empty, so a field holding only spaces
      // passes. Both fields are copied into d even when this returns false.
      return !TextUtils.isEmpty(d.matricula) && !TextUtils.isEmpty(d.nif);
  }

  private void hazLoginDebil(final Datos d) {

    PeticionBase peticionLoginDebil = FactoriaPeticion.loginDebil(d.nif, d.matricula);
    PeticionBase peticionVerificaLogin = FactoriaPeticion.verificaLogin(d.nif, d.matricula);
    CreadorDialogs.progressDialogTransparent(parentActivity);
    suscripcion = servicio.hazLoginDebilYVerifica(peticionLoginDebil, peticionVerificaLogin)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<DatosVerificacion>() {
          @Override
          public void call(DatosVerificacion verificacion) {

            CreadorDialogs.ocultarProgressDialog(parentActivity);
            // The response is completed with the values typed here before it is returned.
            verificacion.setNif(d.nif);
            verificacion.setMatricula(d.matricula);
            verificacionCompleta(verificacion);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            CreadorDialogs.ocultarProgressDialog(parentActivity);
            // The argument is false because the stream has already terminated, so only the
            // reference is dropped.
            finalizaSuscripcion(false);
            muestraError(throwable);
          }
        }, new Action0() {
          @Override
          public void call() {
            finalizaSuscripcion(false);
          }
        });
  }

  private void muestraError(Throwable th) {
    String mensaje = null;
    // ApiError messages are shown as they are; any other Throwable shows the generic login text.
    if (th instanceof ApiError) {
      mensaje = th.getMessage();
    } else {
      mensaje = getString(R.string.alerta_error_logindebil_generico_texto);
    }

    Log.e("MGSApi", "Error en login: ", th);
    Toast.makeText(parentActivity, mensaje, Toast.LENGTH_LONG).show();
  }

  /**
   * Pass true to cancel a live request and false when the stream has already ended. A second call
   * finds suscripcion null and does nothing.
   */
  private void finalizaSuscripcion(boolean hacerUnsubscribe) {
    if (suscripcion != null) {
      if (hacerUnsubscribe) {
        suscripcion.unsubscribe();
      }
      suscripcion = null;
    }
  }

  /**
   * Both this method and parseaResultado use the "verificacion" key, so a change in one must be
   * made in the other.
   */
  private static Intent generaRespuesta(DatosVerificacion verificacion) {
    Intent intent = new Intent();
    intent.putExtra("verificacion", verificacion);
    return intent;
  }

  /**
   * Reads the verification back from the Intent that the host activity receives as its result.
   */
  public static DatosVerificacion parseaResultado(Intent data) {
    return (DatosVerificacion) data.getParcelableExtra("verificacion");
  }

  private void verificacionCompleta(DatosVerificacion verificacion) {
    // Set before finish, so the onDestroyView that follows keeps the token.
    verificado = true;
    parentActivity.setResult(Activity.RESULT_OK, generaRespuesta(verificacion));
    parentActivity.finish();
  }

  // endregion
}
