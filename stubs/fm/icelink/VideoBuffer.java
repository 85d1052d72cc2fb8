/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** Pixels of one video frame: width, height, format name (e.g. "NV21") and bytes. */
public class VideoBuffer {

    private final int width;
    private final int height;
    private final String format;
    private final DataBuffer dataBuffer;

    public VideoBuffer(int width, int height, String format, DataBuffer dataBuffer) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.dataBuffer = dataBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }
}
