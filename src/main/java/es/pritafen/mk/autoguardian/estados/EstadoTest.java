/*
 * Runs a Bluetooth link test driven by connection callbacks. realizarTest disconnects, and each
 * disconnection then triggers a reconnect. The first connection sends the test command, and later
 * connections disconnect again until five cycles have passed. The device's reply and a timeout can
 * end the test early with an error. Counters and the finished flag persist in fields between
 * callbacks, and nothing here resets them.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;

public class EstadoTest extends EstadoAbstract {
    
    private static final int iteracionesTest = 5;
    private int countConections ;
    private int countDisconections;
    private boolean isTestFinalizado;
    private Comunicacion.TestResult resultadoTest;

    public EstadoTest(Comunicacion comunicacion, IntermediarioBluetooth intermediarioBluetooth) {
        super(comunicacion, intermediarioBluetooth);
    }

    public void realizarTest() {
        getIntermediarioBluetooth().disconnect();
    }

    @Override
    public void onStateChange(String newState) {
        switch (newState) {
            case "1": // CONECTED
            	duerme(Constantes.MILLIS_DE_ESPERA_EN_TEST);
            	countConections ++;
                if (countConections == 1) {
                    getIntermediarioBluetooth().enviaTest();
                } else if (countConections < iteracionesTest) {
                    getIntermediarioBluetooth().disconnect();
                } else {
                    // On the fifth connection the result is computed; that sets the finished flag
                    // and disconnects, so the following "0" event delivers it.
                    calculaResultatTest();
                }
                break;
            case "0": // DISCONECTED
            	// Once finished, the disconnection caused by calculaResultatTest reports the
            	// stored result instead of reconnecting.
            	if(isTestFinalizado){
            		comunicaResultat(resultadoTest);
            	} else {
            		duerme(Constantes.MILLIS_DE_ESPERA_EN_TEST);
            		if(countDisconections < iteracionesTest){
            			countDisconections++;
            			getIntermediarioBluetooth().connect(getComunicacion().getMacConPuntos());
            		} else {
            			calculaResultatTest();
            		}
            	}
            default:
                break;
        }
    }

    @Override
    public void onNewDataReceived(byte[] newData) {
        // Only a single zero byte counts as a correct answer to the test command, and the cycle
        // continues by disconnecting.
        if (newData.length == 1 && newData[0] == 0x00) {
        	getIntermediarioBluetooth().disconnect();   
        } else {
            comunicaResultat(Comunicacion.TestResult.ERROR_DISPOSITIVO);
        }
    }

	@Override
	public void onTimeOut() {
		comunicaResultat(Comunicacion.TestResult.ERROR_BLUETOOTH);
	}
	
	private void calculaResultatTest(){
		// Example: five connections and five disconnections give umbral 0.7 * 4 = 2.8, and 5 >=
		// 2.8 gives OK. If only 2 connections happened by the time the disconnect count reached 5,
		// then 2 < 2.8 gives ERROR_BLUETOOTH.
		double umbral = 0.7 * (countDisconections -1);
		if(countConections >= umbral){
			resultadoTest = Comunicacion.TestResult.OK;
		} else {
			resultadoTest = Comunicacion.TestResult.ERROR_BLUETOOTH;
		}
		isTestFinalizado = true;
		getIntermediarioBluetooth().disconnect();		
	}
	
	private void comunicaResultat(Comunicacion.TestResult resultat){
		getComunicacion().resultadoTest(resultat);
	}

}
