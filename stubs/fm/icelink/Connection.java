/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A peer connection carrying the given streams. The signalling opens and closes it; every state
 * change is told to the listeners.
 */
public class Connection {

    private final Stream[] streams;
    private IceServer[] iceServers = new IceServer[0];
    private volatile ConnectionState state = ConnectionState.New;
    private final List<IAction1<Connection>> onStateChange = new CopyOnWriteArrayList<>();

    public Connection(Stream[] streams) {
        this.streams = streams;
    }

    public void setIceServers(IceServer[] iceServers) {
        this.iceServers = iceServers;
    }

    public ConnectionState getState() {
        return state;
    }

    public void addOnStateChange(IAction1<Connection> value) {
        onStateChange.add(value);
    }

    /** Connects to the remote peer; throws without a valid licence. */
    public void open() {
        License.check();
        setState(ConnectionState.Connected);
    }

    public void close() {
        if (state != ConnectionState.Closed) {
            setState(ConnectionState.Closed);
        }
    }

    private void setState(ConnectionState newState) {
        state = newState;
        for (IAction1<Connection> listener : onStateChange) {
            listener.invoke(this);
        }
    }
}
