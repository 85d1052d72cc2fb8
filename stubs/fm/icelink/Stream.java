/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

/** One kind of media between the local and the remote media, with its directions. */
public abstract class Stream {

    private final LocalMedia localMedia;
    private final RemoteMedia remoteMedia;
    private boolean localSend = true;
    private boolean localReceive = true;

    protected Stream(LocalMedia localMedia, RemoteMedia remoteMedia) {
        this.localMedia = localMedia;
        this.remoteMedia = remoteMedia;
    }

    public void setLocalSend(boolean localSend) {
        this.localSend = localSend;
    }

    public void setLocalReceive(boolean localReceive) {
        this.localReceive = localReceive;
    }
}
