/*
 * Fills a FlowPanel with views produced by a ListAdapter and reports taps on them by adapter
 * position. setAdapter moves the DataSetObserver to the new adapter and rebuilds the children at
 * once. After that, every onChanged from the adapter calls reloadDataFromAdapter, which removes
 * all children and asks the adapter for a new view per position. When click detection is on, each
 * child gets a listener that passes its position to dispatchItemClick, which looks up the item id
 * and calls the ItemClickListener.
 */
package com.inqbarna.commonwidgets.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.inqbarna.commonwidgets.R;

/**
 * A Flowing panel with click detection delegated to an adapter
 */
public class FlowAdaperPanel extends FlowPanel {


    /**
     * Listener to receive clicks on elements
     */
    public interface ItemClickListener {
        void OnItemClicked(ListAdapter adapter, int position, long itemId);
    }
    private ListAdapter adapter;
    private ItemClickListener listener;

    /**
     * Observer to detect changes on data adapter
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadDataFromAdapter();
        }
    };
    /**
     * Read from the enableItemClickDetection attribute and defaults to true. It is only checked
     * while children are built, so a change takes effect at the next reload.
     */
    private boolean enableClickListeners = true;

    public ListAdapter getAdapter() {
        return adapter;
    }

    public FlowAdaperPanel(Context context) {
        this(context, null);
    }

    public FlowAdaperPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowAdaperPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null != attrs) {
            TypedArray typedRes = context.obtainStyledAttributes(attrs, R.styleable.FlowAdaperPanel);
            enableClickListeners = typedRes.getBoolean(R.styleable.FlowAdaperPanel_enableItemClickDetection, enableClickListeners);
            typedRes.recycle();
        }
    }

    /**
     * Allows external components to know when an element has been clicked
     * @param listener
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Allows to re-enable click detection or disable it at runtime
     * @param enableClickListeners
     */
    public void setEnableClickListeners(boolean enableClickListeners) {
        this.enableClickListeners = enableClickListeners;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter first stops its changes from rebuilding this panel.
        // Passing null leaves the current children in place.
        if (null != this.adapter) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (null != this.adapter) {
            this.adapter.registerDataSetObserver(observer);
            reloadDataFromAdapter();
        }
    }

    private void reloadDataFromAdapter() {
        removeAllViews();

        int childCount = null != adapter ? adapter.getCount() : 0;
        for (int i = 0; i < childCount; i++) {
            // convertView is always null, so the adapter is never offered an old view to reuse on
            // a reload.
            final View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Params that are not MarginLayoutParams are converted, because FlowPanel's measure
            // and layout cast each child's params to that type.
            if (null == params || !checkLayoutParams(params)) {
                final ViewGroup.LayoutParams layoutParams = generateLayoutParams(params);
                child.setLayoutParams(layoutParams);
            }
            addView(child);
            if (enableClickListeners) {
                // The index is copied into a final local so that each listener reports its own
                // position.
                final int position = i;
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemClick(position);
                    }
                });
            }
        }
    }

    private void dispatchItemClick(int position) {
        // A click is ignored when no listener is set or the adapter has since been cleared.
        if (null != listener && null != adapter) {
            final long itemId = adapter.getItemId(position);
            listener.OnItemClicked(adapter, position, itemId);
        }
    }

}
