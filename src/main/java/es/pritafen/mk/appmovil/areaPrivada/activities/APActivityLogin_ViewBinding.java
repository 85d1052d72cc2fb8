/*
 * Wires the login screen's views to the activity by looking up the two text fields and three
 * clickable views under a root view and storing or listening on them. The constructor writes the
 * text fields straight into the activity's package-private fields and routes each click,
 * debounced, to the matching activity method. The clickable views are kept here so that unbind can
 * later detach their listeners and null every reference; unbind may run only once per instance.
 */
package es.pritafen.mk.appmovil.areaPrivada.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

/**
 * Enlace de vistas de la actividad de login
 *
 **/
public class APActivityLogin_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is also how a repeated unbind is detected.
     */
    private APActivityLogin target;

    private View viewSolicitarClaves;
    private View viewRecuperarClaves;
    private View viewBotonOk;

    public APActivityLogin_ViewBinding(APActivityLogin target) {
        // Uses the window's decor view as the root, so the lookups cover the whole inflated
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public APActivityLogin_ViewBinding(final APActivityLogin target, View source) {
        this.target = target;

        // Fails with a message naming the field if the id is absent or the view is not an
        // EditText.
        target.nombreUsuario = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nombreUsuario'", EditText.class);
        target.passwordUsuario = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'passwordUsuario'", EditText.class);

        viewSolicitarClaves = Utils.findRequiredView(source, R.id.solicitar_claves, "method 'onClickSolicitarClavesAcceder'");
        viewSolicitarClaves.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View vista) {
                target.onClickSolicitarClavesAcceder();
            }
        });
        viewRecuperarClaves = Utils.findRequiredView(source, R.id.recuperar_claves, "method 'onClickRecuperarClavesAcceder'");
        viewRecuperarClaves.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View vista) {
                target.onClickRecuperarClavesAcceder();
            }
        });
        viewBotonOk = Utils.findRequiredView(source, R.id.boton_ok, "method 'botonOkApretado'");
        viewBotonOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View vista) {
                target.botonOkApretado();
            }
        });
    }

    @Override
    public void unbind() {
        APActivityLogin target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nombreUsuario = null;
        target.passwordUsuario = null;

        // Clearing each listener drops the anonymous listener's captured reference to the
        // activity.
        viewSolicitarClaves.setOnClickListener(null);
        viewSolicitarClaves = null;
        viewRecuperarClaves.setOnClickListener(null);
        viewRecuperarClaves = null;
        viewBotonOk.setOnClickListener(null);
        viewBotonOk = null;
    }
}
