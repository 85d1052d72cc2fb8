/*
 * Base holder around one view. The constructor optionally stores the holder as the view's tag,
 * then binds the subclass's annotated fields through ButterKnife. Subclass constructors can use
 * bound fields right after calling super.
 */
package es.pritafen.mk.appmovil.ui.holders.standar;

import android.view.View;
import android.view.ViewDebug;

import butterknife.ButterKnife;

public class ViewHolder {
    protected final View vista;
    public ViewHolder(View vista){
        // The one-argument form always tags the view, so getHolder works for it.
        this(vista, true);
    }
    public ViewHolder(View vista, boolean ponTag){
        this.vista = vista;
        if(ponTag) {
            vista.setTag(this);
        }
        ButterKnife.bind(this, vista);
    }

    public final View getVista() {
        return vista;
    }

    public static <T extends ViewHolder> T getHolder(View vista){
        // Returns null for an untagged view. A tag of another type throws ClassCastException at
        // the caller's assignment.
        return (T) vista.getTag();
    }

    public void setVisibility(int vendibilidad){
        vista.setVisibility(vendibilidad);
    }

    @ViewDebug.ExportedProperty(mapping = {@ViewDebug.IntToString(from = 0, to = "VISIBLE"),
            @ViewDebug.IntToString(from = 4, to = "INVISIBLE"), @ViewDebug.IntToString(from = 8, to = "GONE")})
    public int getVisibility(){
        return vista.getVisibility();
    }

    public void resetea(){

    }


}
