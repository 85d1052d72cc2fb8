/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/**
 * The SDK's licence. No key is valid for this stand-in: setKey refuses every key, and media and
 * connections do not start without a valid one.
 */
public final class License {

    private License() {
    }

    public static void setKey(String key) {
        throw new IllegalArgumentException("Licence key refused.");
    }

    /** Throws unless a valid key was set, which never happens here. */
    static void check() {
        throw new IllegalStateException("No valid licence key.");
    }
}
