/*
 * Stand-in for the video-call SDK (fm.icelink): not the real SDK. Only the classes and members the
 * app's video code calls, with no media engine and no network. Its licence check refuses every key.
 */
package fm.icelink.websync4;

import fm.icelink.Connection;
import fm.icelink.Future;
import fm.icelink.IAction2;
import fm.icelink.IFunction1;
import fm.icelink.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client of a conference (WebSync) server. This stand-in reaches no server: the members of a
 * channel are the clients of this process joined to the same server address and channel. Joining
 * opens a connection with every other member, built by each side's connection factory.
 */
public class Client {

    private static final Map<String, List<Client>> CHANNELS = new HashMap<>();

    private final String serverUrl;
    private String channelKey;
    private String name;
    private IFunction1<PeerClient, Connection> connectionFactory;
    private IAction2<String, String> onMessage;
    private final Map<Client, Connection> connections = new HashMap<>();

    public Client(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public Future<Object> joinConference(String channel, String name,
                                         IFunction1<PeerClient, Connection> connectionFactory,
                                         IAction2<String, String> onMessage) {
        Promise<Object> result = new Promise<>();
        try {
            synchronized (CHANNELS) {
                this.channelKey = serverUrl + "#" + channel;
                this.name = name;
                this.connectionFactory = connectionFactory;
                this.onMessage = onMessage;
                List<Client> members = CHANNELS.computeIfAbsent(channelKey, k -> new ArrayList<>());
                for (Client other : new ArrayList<>(members)) {
                    other.connectTo(this);
                    connectTo(other);
                }
                members.add(this);
            }
            result.resolve(null);
        } catch (Exception e) {
            result.reject(e);
        }
        return result;
    }

    public Future<Object> leaveConference() {
        synchronized (CHANNELS) {
            List<Client> members = CHANNELS.get(channelKey);
            if (members != null) {
                members.remove(this);
                for (Client other : members) {
                    Connection toMe = other.connections.remove(this);
                    if (toMe != null) {
                        toMe.close();
                    }
                }
            }
            for (Connection connection : connections.values()) {
                connection.close();
            }
            connections.clear();
        }
        return Promise.resolveNow();
    }

    /** Sends a text to every other member of the channel. */
    public void publish(String message) {
        List<Client> others;
        synchronized (CHANNELS) {
            others = new ArrayList<>(CHANNELS.getOrDefault(channelKey, new ArrayList<>()));
            others.remove(this);
        }
        for (Client other : others) {
            other.onMessage.invoke(name, message);
        }
    }

    /** Replaces a failed connection with the given member by a new one. */
    public void reconnect(PeerClient remoteClient, Connection failed) {
        failed.close();
        synchronized (CHANNELS) {
            for (Client other : CHANNELS.getOrDefault(channelKey, new ArrayList<>())) {
                if (other != this && connections.get(other) == failed) {
                    connectTo(other);
                }
            }
        }
    }

    private void connectTo(Client other) {
        Connection connection = connectionFactory.invoke(new PeerClient(other.name));
        connections.put(other, connection);
        connection.open();
    }
}
