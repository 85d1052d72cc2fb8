/*
 * Receives a collision event over Bluetooth through a step-numbered state machine driven by
 * onNewDataReceived. The steps are idle keep-alive and battery handling, the event announcement, a
 * size header, a checksummed pre-packet and a run of indexed, checksummed data packets written
 * into one buffer. A second header after the first burst repeats the header, pre-packet and data
 * steps for a second buffer. Every packet is answered through the intermediary. On
 * end-of-transmission the pieces are concatenated and passed to Comunicacion.
 */
package es.pritafen.mk.autoguardian.estados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.comunicacionEstados.Comunicacion;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.autoguardian.entity.DatosBateria;

import java.util.Arrays;
import java.util.Date;

public class EstadoXoc extends EstadoAbstract {
	private byte[] prePaquete;
	private byte[] prePaquete2;
	private byte[] dadesAccelerometre;
	private byte[] dadesAccelerometre2;
	private byte[] recopiladordades;
	private int tamanyDePaquets;
	/**
	 * Byte offset expected for the next data packet. It advances by the payload size and returns
	 * to zero after the last packet or an error.
	 */
	private int proximPaquet;
	/**
	 * True during the first accelerometer burst; it selects which pre-packet and buffer fields
	 * receive the data.
	 */
	private boolean isRebentDadesAcc1;
	private int step;
	private Date dataIniciClasse;
	/**
	 * Set when the battery request is sent and never cleared here, so the request goes out at most
	 * once per object.
	 */
	private boolean hePedidoBateria=false;
	/**
	 * Milliseconds that must pass after stanby before a collision packet is accepted.
	 */
	private final  static int TIEMPO_ENTRE_EVENTOS = 7000;

	public EstadoXoc(Comunicacion comunicacion,
			IntermediarioBluetooth intermediarioBluetooth) {
		super(comunicacion, intermediarioBluetooth);
	}

	public void stanby() {
		step = 0;
		dataIniciClasse = new Date();
	}
	
	/**
	 * When tieneCalibrado is true, this jumps straight to step 2 with a confirmation; otherwise
	 * the communication is told to reset.
	 */
	public void xoqueDirecto(){
		// Se salta directamente al inicio del envio de los datos del evento.
		if(getComunicacion().tieneCalibrado()){
			step = 2;
			getIntermediarioBluetooth().enviaConfirmacion(false);
		}else{
			getComunicacion().setEstadoReset();
		}
	}

	@Override
	public void onNewDataReceived(byte[] newData) {
		switch (step) {
		// cada caso es como un estado de la maquina de estados
		case 0: // READY, esperando evento
			if (newData[0] == Constantes.RECIBO_ESTAS_VIVO) { //LLEGA PAQUETE T
				// The battery request replaces the plain confirmation, but only on the first
				// eligible keep-alive and only when the serial starts with none of the listed
				// prefixes.
				if(!hePedidoBateria && puedoPedirDatosBateria()){
					confirmarIPedirDatosBateria();
				} else {
					getIntermediarioBluetooth().enviaConfirmacion(false);
				}
			} else if (newData[0] == Constantes.RECIBO_BATERIA) { //LLEGA PAQUETE BA
				if(datosBateriaValidos(newData)){
					getComunicacion().comunicaDatosBateria(parserDatos(newData));
				}
				// independientemente de si los reconoce o no, debemos confirmar
				getIntermediarioBluetooth().enviaConfirmacion(false);
			} else if (newData.length == Constantes.LONGITUD_DIRECCION_MAC) {
				step++;
			}
			break;
		case 1: // SE ESPERA AL PAQUETE P o X
			if (newData[0] == Constantes.RECIBO_ESTADO_AG_XOC) { //PAQUETE X (0x58)
				// Inside the interval after stanby the event is not confirmed; the communication
				// switches to its precipitated-event state and the step stays at 1.
				if(isIntervaloEventoPrecipitadoSuperado()){
					getIntermediarioBluetooth().enviaConfirmacion(false);
					step ++;
				} else {
					getComunicacion().setEstadoEventoPrecipitado();
				}
			} else if (newData[0] == Constantes.RECIBO_ESTADO_ERROR) {
				getComunicacion().setErrorGenerico(Arrays.toString(newData));
			} else { //LLEGA PAQUETE P
				getIntermediarioBluetooth().enviaNoConfirmacion();
				step = 0;
			}
			break;
		case 2: // SE DEBE EMPEZAR EL ENVIO DE LOS DATOS DEL EVENTO
			getComunicacion().comunicaInfo("Se empieza a enviar un evento de colision");
			step++;
			getIntermediarioBluetooth().enviaConfirmacion(false);
			break;
		case 3: // INICIO
			step ++;
			isRebentDadesAcc1 = true;
			getIntermediarioBluetooth().enviaConfirmacion(false);
			break;
		case 4: // INFO ACELEROMETRO
			// The header holds four bytes of total buffer size, read through byteToLong, and one
			// signed byte of packet size including the checksum. The size must be positive and fit
			// an int. The packet size must exceed 1, so byte values above 127, which arrive
			// negative, fail.
			if (newData.length == 5) {
				long tamanyConf = byteToLong(new byte[] { newData[0],
						newData[1], newData[2], newData[3] });
				int tamanyPaquetsRebut = newData[4];
				if (tamanyConf > 0 && tamanyConf <= Integer.MAX_VALUE
						&& tamanyPaquetsRebut > 1) {
					recopiladordades = new byte[(int) tamanyConf];
					tamanyDePaquets = tamanyPaquetsRebut;
					step++;
					getIntermediarioBluetooth().enviaConfirmacion(false);
				} else {
					getIntermediarioBluetooth().enviaNoConfirmacion();
				}
			} else {
				getIntermediarioBluetooth().enviaNoConfirmacion();
			}
			break;
		case 5: // PRE PAQUETE
			// The pre-packet must have exactly the packet size and a valid checksum, and its
			// stored copy drops the checksum byte.
			if (isCrcKO(newData, tamanyDePaquets)) {
				getIntermediarioBluetooth().enviaNoConfirmacion();
			} else {
				getIntermediarioBluetooth().enviaConfirmacion(true);
				if (isRebentDadesAcc1) {
					prePaquete = new byte[newData.length - 1];
					System.arraycopy(newData, 0, prePaquete, 0,
							newData.length - 1);
				} else {
					prePaquete2 = new byte[newData.length - 1];
					System.arraycopy(newData, 0, prePaquete2, 0,
							newData.length - 1);
				}
				step++;
			}
			break;
		case 6: // DATOS
			if (isCrcKO(newData, tamanyDePaquets)) {
				getIntermediarioBluetooth().enviaNoConfirmacion();
				break;
			} else {
				// Example with packet size 9: each packet stores its first 8 bytes, so indexes 0,
				// 1 and 2 map to byteinicial 0, 8 and 16, and proximPaquet must match them in
				// order.
				int recopilador = (int) byteToLong(new byte[] { newData[0],
						newData[1] });
				int byteinicial = recopilador * 8;
				// Confirmamos la recepcion solo si es la esperada.
				if (byteinicial != proximPaquet || byteinicial < 0
						|| (long) byteinicial + newData.length - 1 > recopiladordades.length) {
					getIntermediarioBluetooth().enviaError();
					step = 0;
					proximPaquet = 0;
				} else {
					System.arraycopy(newData, 0, recopiladordades, byteinicial,
							newData.length - 1);

					proximPaquet += tamanyDePaquets - 1;

					// The last packet starts payload-size bytes before the end. For example, a
					// 24-byte buffer with packet size 9 finishes at byteinicial 16, which gets the
					// final confirmation and moves to step 7.
					if (byteinicial == recopiladordades.length
							- (tamanyDePaquets - 1)) {
						// ultimo paquete confirmacion
						getIntermediarioBluetooth().enviaConfirmacion(true);
						proximPaquet = 0;
						step++;
						if (isRebentDadesAcc1) {
							dadesAccelerometre = recopiladordades;
						} else {
							dadesAccelerometre2 = recopiladordades;
						}
					} else {
						getIntermediarioBluetooth().enviaConfirmacion(false);
					}
				}
				break;
			}
		case 7: // FIN DATOS
			if (newData.length == 1 && newData[0] == Constantes.RECIBO_EOT) {
				step = 0;
				notifica();
			} else if (isRebentDadesAcc1 && newData.length == 5) {
				step = 4;
				isRebentDadesAcc1 = false;
				onNewDataReceived(newData);
			} else {
				getComunicacion().setEstadoReset();
			}
			break;
		}
	}
	
	/**
	 * Clearing the buffers means a later event without a second burst builds a single-burst file.
	 */
	private void notifica(){
		getComunicacion().nuevoEvento(generaFitxerXoc());
		//se vacian las variables ya no se  van a usar
		dadesAccelerometre = null;
		dadesAccelerometre2 = null;
	}
	
	/**
	 * The layout is prePaquete followed by the first buffer, then, only if a second burst arrived,
	 * prePaquete2 followed by the second buffer.
	 */
	private byte[] generaFitxerXoc(){
		byte[] packet = null;
		if(dadesAccelerometre2==null){
			packet = concatArrays(prePaquete, dadesAccelerometre);
		} else {
			packet = concatArrays(prePaquete, dadesAccelerometre);
			packet = concatArrays(packet, concatArrays(prePaquete2, dadesAccelerometre2));
		}
		return packet;
	}
	
	private byte[] concatArrays(byte[] arr1, byte[] arr2) {
		byte[] newdata = new byte[arr1.length + arr2.length];
		System.arraycopy(arr1, 0, newdata, 0, arr1.length);
		System.arraycopy(arr2, 0, newdata, arr1.length, arr2.length);

		return newdata;
	}

	/**
	 * Rejects null or wrong-length packets, then XORs every byte except the last and compares the
	 * result with the last byte. Example: {0x01, 0x02, 0x03} with size 3 gives 0x01 ^ 0x02 = 0x03,
	 * which matches. At least two bytes are needed, which step 4's size check guarantees.
	 */
	private boolean isCrcKO(byte[] newData, int tamanyDePaquets) {
		boolean isCrcKO = false;
		if (newData == null) {
			isCrcKO = true;
		} else if (newData.length != tamanyDePaquets) {
			isCrcKO = true;
		} else {
			byte xorcrc = (byte) (newData[0] ^ newData[1]);
			int i = 2;
			while (i < tamanyDePaquets - 1) {
				xorcrc = (byte) (xorcrc ^ newData[i]);
				i++;
			}

			// When the XOR equals either of these two values, a zero last byte is accepted as well
			// as the matching one.
			if (xorcrc == 0x24) { // si el crc es $
				if (newData[tamanyDePaquets - 1] == xorcrc
						|| newData[tamanyDePaquets - 1] == 0x00
				) { 
					isCrcKO = false;
				} else {
					isCrcKO = true;
				}
			} else if (xorcrc == 0x53) { // si el crc es S
				if (newData[tamanyDePaquets - 1] == xorcrc
						|| newData[tamanyDePaquets - 1] == 0x00
				) { 
					isCrcKO = false;
				} else {
					isCrcKO = true;
				}
			} else {
				if (newData[tamanyDePaquets - 1] == xorcrc) { // caso normal
					isCrcKO = false;
				} else {
					isCrcKO = true;
				}
			}
		}
		return isCrcKO;
	}
	
	private boolean isIntervaloEventoPrecipitadoSuperado() {
		boolean isSuperado = false;
		// control eventus precipitats
		Date now = new Date();
		// With no start time recorded, the interval counts as already passed.
		if (dataIniciClasse == null || now.getTime()
				- dataIniciClasse.getTime() >= TIEMPO_ENTRE_EVENTOS) {
			isSuperado = true;
		}
		return isSuperado;
	}
	
	private boolean puedoPedirDatosBateria(){
		boolean puedo = true;
		String serial = getComunicacion().getMgsAutoGuardianConectado().getSerial();
		for (String version : Constantes.VERSIONES_AG_SIN_DATOS_BATERIA_STARTS_WITH) {
			if(serial.startsWith(version)){
				puedo = false;
			}
		}
		
		return puedo;
	}
	
	private void confirmarIPedirDatosBateria(){	
		hePedidoBateria = true;
		getIntermediarioBluetooth().enviaGetDatosBateria();
	}
	
	private boolean datosBateriaValidos(byte[] newData){
		boolean valido = true;
		// A reading needs five bytes, and one whose bytes 1 to 4 are all -1 (0xFF) is rejected.
		if(newData.length < 5){
			valido = false;
		} else if(newData[1] ==-1 && newData[2] ==-1 && newData[3] ==-1 && newData[4] ==-1){
			valido = false;
		}
		return valido;
	}
	
	private DatosBateria parserDatos(byte[] newData){
		// Bytes 1-2 give the voltage and bytes 3-4 the current, each converted by byteToLong; byte
		// 0 is the packet type checked in step 0.
		int voltaje = (int) byteToLong(new byte[] { newData[1], newData[2]});
		int amperaje = (int) byteToLong(new byte[] { newData[3], newData[4]});
		return new DatosBateria(voltaje, amperaje);
	}
	
}
