/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** The media received from the other end. */
public abstract class RemoteMedia {

    private final boolean audioDisabled;
    private final boolean videoDisabled;

    protected RemoteMedia(boolean disableAudio, boolean disableVideo) {
        this.audioDisabled = disableAudio;
        this.videoDisabled = disableVideo;
    }
}
