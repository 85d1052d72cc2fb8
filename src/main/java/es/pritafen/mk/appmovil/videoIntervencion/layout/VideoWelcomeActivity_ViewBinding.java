/*
 * Binds the continue button of VideoWelcomeActivity. It finds the view, stores it in the
 * activity's continuar field and attaches a debouncing click listener that calls onClick. unbind
 * reverses all three steps.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.pritafen.mk.appmovil.R;

public class VideoWelcomeActivity_ViewBinding implements Unbinder {
  private VideoWelcomeActivity target;

  private View botonContinuarView;

  public VideoWelcomeActivity_ViewBinding(VideoWelcomeActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public VideoWelcomeActivity_ViewBinding(final VideoWelcomeActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method that need this view and is used in the error
    // raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.boton_continuar, "field 'continuar' and method 'onClick'");
    target.continuar = Utils.castView(view, R.id.boton_continuar, "field 'continuar'", Button.class);
    botonContinuarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoWelcomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continuar = null;

    botonContinuarView.setOnClickListener(null);
    botonContinuarView = null;
  }
}
