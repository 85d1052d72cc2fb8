package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import fm.icelink.Connection;
import fm.icelink.Future;
import fm.icelink.IAction2;
import fm.icelink.IFunction1;
import fm.icelink.websync4.PeerClient;

/**
 * Señalización automática: al entrar en la sala se abre una conexión con cada participante,
 * creada por connectionFactory; los textos que llegan van a onMessage.
 */
public class AutoSignalling extends Signalling {

    public AutoSignalling(String websyncServerUrl, String channel, String name,
                          IFunction1<PeerClient, Connection> connectionFactory, IAction2<String, String> onMessage) {
        super(websyncServerUrl, channel, name, connectionFactory, onMessage);
    }

    @Override
    public Future<Object> joinAsync() {
        return client.joinConference(channel, name, connectionFactory, onMessage);
    }
}
