/*
 * Gives RecyclerView context menu info: when a child asks for a context menu, it records the
 * child's adapter position and item id, and getContextMenuInfo returns that record to the menu
 * callbacks.
 */
package es.pritafen.mk.appmovil.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContextMenuRecyclerView extends RecyclerView {

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {

        /**
         * The position in the list for which the context menu is being displayed.
         */
        public final int position;

        /**
         * The item id of the item for which the context menu is being displayed.
         */
        public final long id;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }

    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuRecyclerView(Context context) {
        super(context);
    }

    /**
     * Last long-pressed item; null until the first successful request.
     */
    private RecyclerContextMenuInfo mContextMenuInfo;

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        int longPressPosition = getChildAdapterPosition(originalView);
        // A view with no adapter position, such as one not yet bound, gets no menu.
        if (longPressPosition >= 0) {
            // This is RecyclerView.NO_ID unless the adapter overrides getItemId.
            long longPressId = getAdapter().getItemId(longPressPosition);
            mContextMenuInfo = new RecyclerContextMenuInfo(longPressPosition, longPressId);
            return super.showContextMenuForChild(originalView);
        }
        return false;
    }
}
