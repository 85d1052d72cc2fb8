/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

public class VideoFrame {

    private final VideoBuffer buffer;

    public VideoFrame(VideoBuffer buffer) {
        this.buffer = buffer;
    }

    public VideoBuffer getBuffer() {
        return buffer;
    }
}
