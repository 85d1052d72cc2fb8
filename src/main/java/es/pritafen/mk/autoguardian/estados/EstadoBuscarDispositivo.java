/*
 * Scans for nearby Bluetooth devices and picks one to connect to. buscarDispositivo starts the
 * scan, and onSearchFinish chooses the first device named "AutoGuardian" and passes its MAC,
 * without colons, to Comunicacion as the candidate. If no device matches, it falls back to the
 * zero state.
 */
package es.pritafen.mk.autoguardian.estados;

import android.bluetooth.BluetoothDevice;

import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

import java.util.ArrayList;

public class EstadoBuscarDispositivo extends EstadoAbstract {
    public EstadoBuscarDispositivo(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void buscarDispositivo() {
        Log.d("EstadoBuscarDispositivo es demana buscar dispositius");
        getIntermediarioBluetooth().getAvailableDevices();
    }

    @Override
    public void onSearchFinish(ArrayList<BluetoothDevice> arrayList) {
        Log.d("EstadoBuscarDispositivo acaba la cerca de dispositius");
        BluetoothDevice dispositivoEncontrado = obtenerDispositivoAConectar(arrayList);
        if (isDispositivoEncontrado(dispositivoEncontrado)) {
            String mac = obtenerMacAddress(dispositivoEncontrado);
            getComunicacion().setEstadoConCandidatosAConectar(mac);
        }
        else
            getComunicacion().setEstadoZero();
    }

    private BluetoothDevice obtenerDispositivoAConectar(ArrayList<BluetoothDevice> arrayList) {
        BluetoothDevice dispositivo = null;
        // Keeps the first match in list order; devices without a name are skipped, so equals is
        // never called on null.
        for (BluetoothDevice item : arrayList) {
            if (dispositivo == null)
                if (item.getName() != null && item.getName().equals("AutoGuardian"))
                    dispositivo = item;
        }
        return dispositivo;
    }

    private String obtenerMacAddress(BluetoothDevice dispositivo) {
        // Strips the separators: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return dispositivo.getAddress().replace(":", "");
    }

    private boolean isDispositivoEncontrado(BluetoothDevice dispositivo) {
        return dispositivo != null;
    }
}
