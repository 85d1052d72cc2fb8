/*
 * Connects to the candidate devices held by Comunicacion, in list order. Each candidate gets up to
 * REINTENTOS_CONEXION connect calls, with a pause before each retry. A "1" state change hands the
 * current candidate to Comunicacion as connected. Running out of candidates, or finding one with
 * no MAC, returns to the zero state.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

import java.util.ArrayList;

public class EstadoConectar extends EstadoAbstract {
    private ArrayList<MgsAutoGuardian> candidatos;
    private int indiceCandidatos;
    private int intentosConexion;

    public EstadoConectar(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void conectarDispositivo() {
        Log.d("EstadoConectar es demana conectar dispositiu");
        indiceCandidatos = 0;
        // Counts the connect call made just below as the first attempt.
        intentosConexion = 1;
        candidatos = getComunicacion().getCandidatosAConectar();
        lanzaConexion();
    }

    @Override
    public void onStateChange(String newState) {
        Log.d("EstadoConectar onStateChange " + newState);
        switch (newState) {
            case "1":
                getComunicacion().setEstadoConDispositivoConectado(candidatos.get(indiceCandidatos));
                break;
            case "0":
                if (intentosConexion < Constantes.REINTENTOS_CONEXION) {
                    intentosConexion++;
                    duerme(Constantes.MILLIS_PARA_CONECTAR_EN_REINTENTO);
                    lanzaConexion();
                }
                else {
                    // The attempt counter restarts before moving to the next candidate.
                    intentosConexion = 0;
                    // indiceCandidatos + 1 is the next index, so with three candidates this moves
                    // on only while the index is 0 or 1.
                    if (candidatos.size() > indiceCandidatos + 1) {
                        indiceCandidatos++;
                        lanzaConexion();
                    }
                    else
                        getComunicacion().setEstadoZero();
                }
                break;
        }
    }

    private void lanzaConexion() {
        String mac = candidatos.get(indiceCandidatos).getMac();
        // A candidate with no MAC ends the whole attempt instead of skipping to the next
        // candidate.
        if (mac != null) {
            String macAdreça = getComunicacion().insertaPuntosDireccionMac(mac);
            getIntermediarioBluetooth().connect(macAdreça);
        }
        else
            getComunicacion().setEstadoZero();
    }
}
