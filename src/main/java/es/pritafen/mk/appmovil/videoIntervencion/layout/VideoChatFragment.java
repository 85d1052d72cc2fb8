/*
 * Holds the video area of ChatActivity. On view creation the local-video zone is taken out of the
 * inflated layout, and its first instance is kept in a static field. That kept zone is added while
 * the fragment is resumed and removed while paused, with local video resumed or paused through
 * BaseController at the same time. onVideoReady tells the host the view exists, and the host must
 * implement the listener or attach fails.
 */
package es.pritafen.mk.appmovil.videoIntervencion.layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.videoIntervencion.controllers.BaseController;

public class VideoChatFragment extends Fragment {

    public static final String FRAGMENT_TAG = "VideoChat";

    /**
     * The static local-video zone is kept from the first view and reused by later fragment
     * instances, so a recreated screen shows the running local video; it is cleared when the
     * activity finishes.
     */
    public static RelativeLayout container;
    /**
     * Fetched with null, relying on the host having called getInstance(this) before this fragment
     * is created.
     */
    private BaseController baseController;
    private FrameLayout layout;

    interface OnVideoReadyListener {
        void onVideoReady();
    }

    private OnVideoReadyListener listener;

    public static VideoChatFragment getInstance() {
        return new VideoChatFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnVideoReadyListener) {
            listener = (OnVideoReadyListener) context;
        } else {
            // Attaching to a host that does not implement OnVideoReadyListener fails at once with
            // this exception.
            throw new ClassCastException(context.toString()
                    + " ha de implementar VideoChatFragment.OnVideoReadyListener");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseController = BaseController.getInstance(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layout = (FrameLayout) view.findViewById(R.id.layout);
        RelativeLayout localZone = (RelativeLayout) view.findViewById(R.id.container);
        // A zone kept from an earlier view wins over the newly inflated one, so local video
        // already placed in it stays on screen.
        if (container == null) {
            container = localZone;
        }
        // The zone is always taken out here, so onResume can add the kept zone without it already
        // having a parent in this layout.
        layout.removeView(localZone);
        // The host's onVideoReady then runs ChatActivity.start.
        listener.onVideoReady();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The kept zone is added before local video resumes, so the video has a place on screen
        // when it restarts.
        if(container != null){
            layout.addView(container);
        }

        baseController.resumeLocalVideo().waitForResult();

    }

    @Override
    public void onPause() {
        // This is the reverse of onResume: video is paused first, then the zone is detached.
        baseController.pauseLocalVideo().waitForResult();

        if (container != null) {
            layout.removeView(container);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The zone is kept across recreation, such as rotation, and is released only when the
        // activity itself is finishing.
        if (getActivity().isFinishing()) {
            container = null;
        }
        super.onDestroyView();
    }

}
