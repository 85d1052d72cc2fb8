/*
 * Collects the package-private settings the controller reads: the signalling server and session
 * name, photo size and JPEG quality, the JSON keys and values used in peer messages, the marker
 * that ends a photo message, and the ICE servers.
 */
package es.pritafen.mk.appmovil.videoIntervencion.controllers;

import fm.icelink.IceServer;

interface ConstantesVideoIntervencion {
    String WEBSYNC_SERVER_URL = "https://v4.websync.fm/websync.ashx";
    String SESSION_NAME = "MGS-VIDEO-INTERVENCION";
    String PRIVATE_DOMAIN_KEY = "YOUR_PRIVATE_DOMAIN_KEY";
    /**
     * The photo encoder reads every frame as NV21 at 640x480, whatever size the camera actually
     * delivers.
     */
    int resolucionWidth = 640;
    int resolucionHeigh = 480;
    int jpegCompressQuality = 70;
    int frameRate = 24;

    //Claves y valores para poder tratar los mensajes en las comunicaciones entre peers (ZOOM, FLASH, HACER_FOTO, etc.).
    String ACCION_KEY = "accion";
    /**
     * Read together with ACCION_KEY: the action decides whether this value is read at all.
     */
    String VALOR_KEY = "valor";
    String ACCION_ZOOM = "ZOOM";
    String VALOR_ZOOM_IN = "IN";
    String VALOR_ZOOM_OUT = "OUT";
    String ACCION_FLASH = "FLASH";
    String VALOR_FLASH_ON = "ON";
    String VALOR_FLASH_OFF = "OFF";
    String ACCION_FOTO = "REALIZAR_FOTO";

    String FIN_TRAMA_FOTO = "###--FIN-TRAMA--###";


    /**
     * Set on every Connection. It holds one STUN entry and TURN entries over UDP, TCP and TLS on
     * several ports, so a relay can be reached when a port is blocked.
     */
    IceServer[] ICE_SERVERS = new IceServer[]{
            new IceServer("stun:eu-turn2.xirsys.com"),
            new IceServer("turn:eu-turn2.xirsys.com:80?transport=udp", "TURN_USERNAME", "TURN_CREDENTIAL"),
            new IceServer("turn:eu-turn2.xirsys.com:3478?transport=udp", "TURN_USERNAME", "TURN_CREDENTIAL"),
            new IceServer("turn:eu-turn2.xirsys.com:80?transport=tcp", "TURN_USERNAME", "TURN_CREDENTIAL"),
            new IceServer("turn:eu-turn2.xirsys.com:3478?transport=tcp", "TURN_USERNAME", "TURN_CREDENTIAL"),
            new IceServer("turns:eu-turn2.xirsys.com:443?transport=tcp", "TURN_USERNAME", "TURN_CREDENTIAL"),
            new IceServer("turns:eu-turn2.xirsys.com:5349?transport=tcp", "TURN_USERNAME", "TURN_CREDENTIAL")
    };
}
