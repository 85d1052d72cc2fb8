/*
 * Stand-in for the outside page-indicator library (no registry serves one for androidx): a row of
 * dots, one per page of a ViewPager, the current page's dot solid and the others faint; it follows
 * the pager's page changes and its adapter's changes. No XML attributes: colour is the theme's
 * accent colour.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintActual = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintResto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radio;
    private ViewPager viewPager;
    private PagerAdapter adaptador;
    private int paginaActual;

    private final DataSetObserver observadorAdaptador = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radio = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int color = Color.GRAY;
        TypedValue valor = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, valor, true)
                && valor.type >= TypedValue.TYPE_FIRST_COLOR_INT && valor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = valor.data;
        }
        paintActual.setColor(color);
        paintResto.setColor(color);
        paintResto.setAlpha(80);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (adaptador != null) {
            adaptador.unregisterDataSetObserver(observadorAdaptador);
        }
        viewPager = view;
        // A pager without an adapter is accepted here and simply draws no dots, whereas the
        // library's indicator throws IllegalStateException when the pager has no adapter.
        adaptador = view.getAdapter();
        if (adaptador != null) {
            adaptador.registerDataSetObserver(observadorAdaptador);
        }
        viewPager.addOnPageChangeListener(this);
        paginaActual = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        viewPager.setCurrentItem(initialPosition);
        paginaActual = initialPosition;
        invalidate();
    }

    private int numPaginas() {
        return adaptador == null ? 0 : adaptador.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = numPaginas();
        int ancho = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(n > 0 ? radio * (4 * n - 2) : 0);
        int alto = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radio);
        setMeasuredDimension(resolveSize(ancho, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = numPaginas();
        if (n == 0) {
            return;
        }
        // Dots 2r wide with 2r between them, centred in the view.
        float anchoTotal = radio * (4 * n - 2);
        float inicio = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - anchoTotal) / 2f + radio;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(inicio + i * 4 * radio, cy, radio, i == paginaActual ? paintActual : paintResto);
        }
    }

    /**
     * Left empty in this stub, so the solid dot only jumps once a page is selected; the library's
     * indicator moves it along with the swipe and passes these events on to a listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        paginaActual = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
