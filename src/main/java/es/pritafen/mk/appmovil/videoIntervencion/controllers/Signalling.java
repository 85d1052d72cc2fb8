package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import fm.icelink.Connection;
import fm.icelink.Future;
import fm.icelink.IAction2;
import fm.icelink.IFunction1;
import fm.icelink.websync4.Client;
import fm.icelink.websync4.PeerClient;

/**
 * Señalización de la llamada a través del servidor WebSync: entrar y salir de la sala, rehacer
 * una conexión caída y enviar texto al otro extremo.
 */
public abstract class Signalling {

    protected final Client client;
    protected final String channel;
    protected final String name;
    protected final IFunction1<PeerClient, Connection> connectionFactory;
    protected final IAction2<String, String> onMessage;

    Signalling(String websyncServerUrl, String channel, String name,
               IFunction1<PeerClient, Connection> connectionFactory, IAction2<String, String> onMessage) {
        this.client = new Client(websyncServerUrl);
        this.channel = channel;
        this.name = name;
        this.connectionFactory = connectionFactory;
        this.onMessage = onMessage;
    }

    public abstract Future<Object> joinAsync();

    public Future<Object> leaveAsync() {
        return client.leaveConference();
    }

    public void reconnect(PeerClient remoteClient, Connection connection) {
        client.reconnect(remoteClient, connection);
    }

    /** Envía una línea de texto a los demás miembros de la sala. */
    public void writeLine(String message) {
        client.publish(message);
    }
}
