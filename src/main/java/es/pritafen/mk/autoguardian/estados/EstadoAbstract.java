/*
 * Shared base for the connection states. Each state holds one Comunicacion, which it asks to
 * switch states, and one IntermediarioBluetooth, whose callbacks it receives. By default a "0"
 * state change goes to the zero state, a timeout goes to reset, and data and search results are
 * ignored, so subclasses override only the events their part of the protocol uses.
 */
package es.pritafen.mk.autoguardian.estados;

import android.bluetooth.BluetoothDevice;

import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

import java.util.ArrayList;

public abstract class EstadoAbstract implements IntermediarioBluetooth.IIntermediarioBluetooth {
    private Comunicacion comunicacion;
    private IntermediarioBluetooth intermediarioBluetooth;

    /**
     * Hands this object to setHelperInterface, the hook through which the intermediary's callbacks
     * reach a state.
     */
    EstadoAbstract(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        this.intermediarioBluetooth = intermediarioBluetooth;
        this.intermediarioBluetooth.setHelperInterface(this);
        this.comunicacion = comunicacion;
    }

    Comunicacion getComunicacion() {
        return comunicacion;
    }

    IntermediarioBluetooth getIntermediarioBluetooth() {
        return intermediarioBluetooth;
    }

    @Override
    public void onNewDataReceived(byte[] tramaRecibida) {

    }

    @Override
    public void onStateChange(String newState) {
        switch (newState) {
            case "0":
                comunicacion.setEstadoZero();
                break;
        }
    }

    @Override
    public void onSearchFinish(ArrayList<BluetoothDevice> arrayList) {
    }

    @Override
    public void onTimeOut() {
        comunicacion.setEstadoReset();
    }

    @Override
    public void debug(String texto) {
        comunicacion.comunicaDebug(texto);
    }

    /**
     * Reads the bytes as a big-endian unsigned number: each byte is masked to 0..255 and shifted
     * in after the earlier ones, so {0x01, 0x2C} gives 300. An empty array gives 0, and past eight
     * bytes the oldest bytes are shifted out.
     */
    long byteToLong(byte[] bytes) {
        long valor = 0;
        for (int i = 0; i < bytes.length; i++) {
            valor = (valor << 8) | (bytes[i] & 0xFF);
        }

        return valor;
    }

    /**
     * Blocks the calling thread; an interruption ends the wait early and is only logged.
     */
    void duerme(int milis) {
        try {
            Thread.sleep(milis);
        } catch (InterruptedException e) {
            Log.d("Se ha interrumpido el sueño");
        }
    }
}
