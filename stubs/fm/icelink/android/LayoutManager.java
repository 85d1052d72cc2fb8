/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink.android;

import android.view.View;
import android.view.ViewGroup;

/** Places the local and remote video views in a container. */
public class LayoutManager {

    private final ViewGroup container;
    private View localView;

    public LayoutManager(ViewGroup container) {
        this.container = container;
    }

    public void setLocalView(View view) {
        unsetLocalView();
        localView = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void unsetLocalView() {
        if (localView != null) {
            container.removeView(localView);
            localView = null;
        }
    }

    /** Removes every view but the local one. */
    public void removeRemoteViews() {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) != localView) {
                container.removeViewAt(i);
            }
        }
    }
}
