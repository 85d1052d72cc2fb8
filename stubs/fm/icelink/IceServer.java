/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** A STUN or TURN server, with credentials for TURN. */
public class IceServer {

    private final String url;
    private final String userName;
    private final String password;

    public IceServer(String url) {
        this(url, null, null);
    }

    public IceServer(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }
}
