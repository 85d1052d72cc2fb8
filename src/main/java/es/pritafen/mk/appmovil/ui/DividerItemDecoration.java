/*
 * Paints a line below every visible row of a RecyclerView and leaves that line's height free under
 * each row. The drawable is fixed in the constructor. When neither the argument nor the theme
 * supplies one, nothing is painted and no space is reserved.
 */
package es.pritafen.mk.appmovil.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Dibuja un divisor horizontal bajo cada elemento de una lista vertical. Sin drawable se usa el
 * divisor de lista del tema (android.R.attr.listDivider).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divisor;

    public DividerItemDecoration(Context context, Drawable divisor) {
        if (divisor == null) {
            // obtainStyledAttributes reads the attribute from the context's theme, and the
            // TypedArray is recycled as soon as the drawable has been taken from it.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divisor = a.getDrawable(0);
            a.recycle();
        }
        this.divisor = divisor;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divisor == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children currently laid out are visited. Each line spans the list inside its
        // horizontal padding and starts under the child's bottom margin: a child ending at y=200
        // with bottomMargin 8 gets a line from 208 to 208 plus the intrinsic height.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            divisor.setBounds(left, top, right, top + divisor.getIntrinsicHeight());
            divisor.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space added under each item equals the line height that onDraw paints, so the line
        // sits in that gap instead of over the next row.
        outRect.set(0, 0, 0, divisor == null ? 0 : divisor.getIntrinsicHeight());
    }
}
