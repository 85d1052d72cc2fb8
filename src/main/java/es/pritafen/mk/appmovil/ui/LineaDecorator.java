package es.pritafen.mk.appmovil.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clase ItemDecorator para dibujar una línea separadora de los items de una tabla.
 */
public class LineaDecorator extends RecyclerView.ItemDecoration {

    /** Datos que definen la línea */
    private final int colorDivisor;
    private final int ancho;

    /** Objeto que se usa interiormente para pintar la línea */
    private Paint paint;

    /**
     * Constructor
     * @param colorDivEx Color de la línea
     * @param anchoEx Ancho de la línea
     */
    public LineaDecorator(int colorDivEx, int anchoEx) {
        super();
        colorDivisor = colorDivEx;
        ancho = anchoEx;
        // The stroke width equals ancho, the same number of pixels that getItemOffsets reserves
        // below each row, so the line fills that gap.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorDivisor);
        paint.setStrokeWidth(ancho);
    }

    /**
     * Al dibujar, dibuja una línea horizontal en el botton.
     * @param c Canvas que controla el dibujado
     * @param parent Tabla donde pintar
     * @param state Lo ignora
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutmgr = parent.getLayoutManager();
        for (int i = 0; i < layoutmgr.getItemCount(); i++) {
            View child = layoutmgr.getChildAt(i);
            // Indices past the currently attached children return null and are skipped.
            if (child == null) continue;
            float left = layoutmgr.getDecoratedLeft(child);
            float right = layoutmgr.getDecoratedRight(child);
            float top = layoutmgr.getDecoratedTop(child);
            float botton = layoutmgr.getDecoratedBottom(child);
            // The line starts after the child's left padding and runs to the decorated right edge,
            // at the decorated bottom, which includes the reserved offset.
            c.drawLine(left + child.getPaddingLeft(), botton, right, botton, paint);
        }
    }

    /**
     * No se usa
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * @param outRect Rectangulo a retocar
     * @param view Tabla aludida
     * @param parent Padre de la vista
     * @param state Lo ignora
     */
    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        // The rect may arrive with values already set, so it is zeroed first; only the bottom is
        // set below.
        outRect.setEmpty();
        // Views whose adapter position is below itemCount - 1 get ancho pixels of space
        // underneath; the rest get none.
        if (position < state.getItemCount() - 1)
            outRect.bottom = ancho;
    }
}
