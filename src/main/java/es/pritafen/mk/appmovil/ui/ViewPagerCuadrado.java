package es.pritafen.mk.appmovil.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Clase para definir un ViewPager que se muestra con un aspecto cuadrado en la app.
 *
 * Para ello fuerza a que tanto el alto como el ancho del contenido sea el mismo
 *
 */
public class ViewPagerCuadrado extends ViewPager {
    public ViewPagerCuadrado(Context context) {
        super(context);
    }

    public ViewPagerCuadrado(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as both specs makes the height follow the width, so the pager is
        // measured square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
