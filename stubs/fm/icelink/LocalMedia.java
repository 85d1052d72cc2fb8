/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/**
 * The media this end sends. Subclasses create the video source; starting needs a valid licence.
 */
public abstract class LocalMedia {

    private final boolean audioDisabled;
    private final boolean videoDisabled;
    private VideoSource videoSource;

    protected LocalMedia(boolean disableAudio, boolean disableVideo) {
        this.audioDisabled = disableAudio;
        this.videoDisabled = disableVideo;
    }

    /** Creates the sources; subclasses call it once their own fields are set. */
    protected void initialize() {
        if (!videoDisabled) {
            videoSource = createVideoSource();
        }
    }

    protected abstract VideoSource createVideoSource();

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public Future<LocalMedia> start() {
        try {
            License.check();
        } catch (Exception e) {
            return Promise.rejectNow(e);
        }
        return withSelf(videoSource != null ? videoSource.start() : Promise.resolveNow());
    }

    public Future<LocalMedia> stop() {
        return withSelf(videoSource != null && videoSource.getState() == MediaSourceState.Started
                ? videoSource.stop() : Promise.resolveNow());
    }

    public Future<Object> changeVideoSourceInput(SourceInput input) {
        return videoSource != null ? videoSource.changeInput(input) : Promise.resolveNow();
    }

    public void destroy() {
        videoSource = null;
    }

    private Future<LocalMedia> withSelf(Future<Object> future) {
        return future.then(o -> Promise.resolveNow(this), e -> { });
    }
}
