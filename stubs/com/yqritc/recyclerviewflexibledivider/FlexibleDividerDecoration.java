/*
 * Stand-in for the outside RecyclerView divider library (no registry serves it): base of the
 * divider decorations; a divider is a solid line of one colour and thickness after a row, unless
 * the visibility provider hides it.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Says for a row (adapter position) whether the divider after it is hidden. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Paint paint = new Paint();
    protected final int size;
    private final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(int color, int size, VisibilityProvider visibilityProvider) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.size = size;
        this.visibilityProvider = visibilityProvider;
    }

    /** No divider after the last row nor where the provider hides it. */
    protected boolean muestraDivisor(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1) {
            return false;
        }
        return visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent);
    }
}
