/*
 * Connects AlertFingerprintFragment's icon and status fields and its cancel button to the inflated
 * layout, and undoes that on unbind. The constructor looks each view up by id, failing when a
 * required view is missing, and routes debounced clicks on the cancel button to onClickCancel.
 * unbind nulls the fields and the listener and throws if called a second time.
 */
package es.pritafen.mk.appmovil.fragmentos.alertas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class AlertFingerprintFragment_ViewBinding implements Unbinder {
  private AlertFingerprintFragment target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View cancelButton;

  public AlertFingerprintFragment_ViewBinding(final AlertFingerprintFragment target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.fingerprint_icono, "field 'icon'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.fingerprint_status, "field 'status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    AlertFingerprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.status = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
