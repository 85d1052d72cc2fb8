/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink.websync4;

/** Another member of a conference channel, as seen by this client. */
public class PeerClient {

    private final String name;

    PeerClient(String name) {
        this.name = name;
    }
}
