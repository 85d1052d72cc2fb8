/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** Raw bytes of a frame. */
public class DataBuffer {

    private final byte[] data;

    private DataBuffer(byte[] data) {
        this.data = data;
    }

    public static DataBuffer wrap(byte[] data) {
        return new DataBuffer(data);
    }

    public byte[] getData() {
        return data;
    }
}
