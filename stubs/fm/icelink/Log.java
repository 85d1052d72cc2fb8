/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** The SDK's log, written to the Android log. */
public final class Log {

    private static final String TAG = "fm.icelink";

    private Log() {
    }

    public static void error(String message, Exception ex) {
        android.util.Log.e(TAG, message, ex);
    }
}
