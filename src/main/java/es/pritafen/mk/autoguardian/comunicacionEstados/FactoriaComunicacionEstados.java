/*
 * Turns the state changes recorded in a Comunicacion object into protocol work and into messages
 * for an IFactoriaComunicacionEstados listener. Public methods ask Comunicacion for a new state,
 * and Comunicacion calls back onCambioEstado. The factory compares that state with the last one it
 * acted on (estadoActual), sends any user notification, and then, unless the change must wait,
 * builds the matching Estado* handler with the shared Comunicacion and Bluetooth intermediary and
 * runs it. A "connected" notice is delayed on a worker thread so that a later reset or early-crash
 * event can cancel it.
 */
package es.pritafen.mk.autoguardian.comunicacionEstados;

import android.content.Context;

import es.pritafen.mk.autoguardian.base.Log;
import es.pritafen.mk.autoguardian.comunicacionExterna.IntermediarioBluetooth;
import es.pritafen.mk.autoguardian.entity.Configuracion;
import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;
import es.pritafen.mk.autoguardian.estados.EstadoBootloader;
import es.pritafen.mk.autoguardian.estados.EstadoBuscarDispositivo;
import es.pritafen.mk.autoguardian.estados.EstadoCalibracion;
import es.pritafen.mk.autoguardian.estados.EstadoConectar;
import es.pritafen.mk.autoguardian.estados.EstadoDatosFabrica;
import es.pritafen.mk.autoguardian.estados.EstadoDesconecta;
import es.pritafen.mk.autoguardian.estados.EstadoEnviarUmbrales;
import es.pritafen.mk.autoguardian.estados.EstadoEventoPrecipitado;
import es.pritafen.mk.autoguardian.estados.EstadoReset;
import es.pritafen.mk.autoguardian.estados.EstadoSayHello;
import es.pritafen.mk.autoguardian.estados.EstadoTest;
import es.pritafen.mk.autoguardian.estados.EstadoXoc;

import java.io.InputStream;
import java.util.ArrayList;

public class FactoriaComunicacionEstados implements Comunicacion.Retorno{

    private IntermediarioBluetooth intermediarioBluetooth;
    private Comunicacion comunicacion;
    private Context context;
    /**
     * Worker thread holding a pending "connected" notice. notificaConectado interrupts the
     * previous one before starting a new one, so only the newest can still fire.
     */
    private Thread espera;
    private IFactoriaComunicacionEstados iFactoriaComunicacionEstados;
    /**
     * Last state this factory acted on. It can lag behind comunicacion.getEstado() when a change
     * is held back by cambioEstadoRequiereValidacion, because the field is then left unchanged.
     */
    private Comunicacion.Estado estadoActual;
    /**
     * True between entering XOC straight from CON_DISPOSITIVO_CONECTADO and the next nuevoEvento.
     * While true, the "connected" notice is postponed.
     */
    private boolean eventoDirecto;

    private FactoriaComunicacionEstados(Context context, Builder builder){
        this.context = context;
        iFactoriaComunicacionEstados = builder.iFactoriaComunicacionEstados;
        // The Bluetooth intermediary is created before Comunicacion, because the Estado handlers
        // built in onCambioEstado receive both.
        inicializarIntermediarioBluetooth();
        comunicacion = new Comunicacion(this);
        estadoActual = Comunicacion.Estado.ZERO;
    }

    private void inicializarIntermediarioBluetooth(){
        if(intermediarioBluetooth == null ){
            intermediarioBluetooth = new IntermediarioBluetooth.Builder().build(context);
        }
    }

    public void setConfiguracion(Configuracion configuracion){
        comunicacion.setConfiguracion(configuracion);
    }

    /**
     * Inicia la maquina de protocolo, 1er Paso
     */
    public void buscaIConecta(){
        Log.d("Es demana buscar i conectar");
        comunicacion.setEstadoBuscarDispositivo();
    }

    /**
     * Inicia el simplement conectar
     * @param list llista de candidats a connectar
     */
    public void conecta(ArrayList<MgsAutoGuardian> list) {
        Log.d("Es demana conectar a llista");
        comunicacion.setEstadoConCandidatosAConectar(list);
    }

    /**
     * Inicia la calibracio
     */
    public void calibrate(){
        Log.d("Es demana calibracio");
        // estadoActual is set before the request so the change is seen as CALIBRACION ->
        // CALIBRACION. That change is not held back by cambioEstadoRequiereValidacion, so the
        // calibration handler really runs.
        estadoActual = Comunicacion.Estado.CALIBRACION;
        comunicacion.setEstadoCalibracion();
    }

    /**
     * Inicia la desconexio
     */
    public void desconecta(){
        Log.d("Es demana desconexio");
        comunicacion.desconecta();
    }

    /**
     * Inicia Test
     * @param mgsAutoGuardian dades del autoguardian a conectar
     */
    public void realizaTest(MgsAutoGuardian mgsAutoGuardian){
        Log.d("Es demana realitzar test");
        comunicacion.setEstadoTest(mgsAutoGuardian.getMac());
    }

    /**
     * Inicia l'actualitzacio del firmware del autoguardian actualment conectat
     * @param fileFirmware
     */
    public void actualizaFirmware(InputStream fileFirmware){
        Log.d("Es demana actualitzar el firmware");
        // As in calibrate, this makes the change BOOT -> BOOT, so the bootloader handler runs
        // instead of only sending the bootloader notice. The null serial is stored on the
        // connected device.
        estadoActual = Comunicacion.Estado.BOOT;
        comunicacion.setEstadoActualizarFirmware(null, fileFirmware);
    }

    /**
     * Nothing happens, and no notice is sent, when the connected serial starts with "AUTOAL". A
     * serial must already be stored, for example by a HELLO or READY step.
     */
    public void pedirDatosFabricacion(){
        Log.d("Es demana les dades de fabricacio");
        if(isDatosFabricaDisponibles()){
            comunicacion.setEstadoDatosFabrica();
        }
    }

    @Override
    public void finalTest(Comunicacion.TestResult resultado) {
        // Only OK reports success, together with the connected device. Any other result reaches
        // the listener as an error carrying the enum name, for example "ERROR_BLUETOOTH".
        if(resultado.equals(Comunicacion.TestResult.OK)){
            iFactoriaComunicacionEstados.conectionState("Test del dispositivo realizado con exito", comunicacion.getMgsAutoGuardianConectado());
        }else{
            iFactoriaComunicacionEstados.errorNoEsperado("Error en el test del dispositivo", resultado.name());
        }
    }

    @Override
    public void progresoBootLoader(int bloque, int total) {
        iFactoriaComunicacionEstados.progressoBootloader(bloque, total);
    }

    /**
     * The event is handed to the listener first. Only then does the first event after a direct
     * crash start the delayed "connected" notice.
     */
    @Override
    public void nuevoEvento(byte[] data) {
        iFactoriaComunicacionEstados.nuevoEvento(data);
        if(eventoDirecto){
            eventoDirecto = false;
            notificaConectado();
        }
    }

    @Override
    public void onError(Comunicacion.Error error, String parametro) {
        // Each error kind is mapped to a fixed description, and the parameter is passed through
        // unchanged; for ESTADO_E it is null.
        switch(error){
            case CALIBRADO:
                iFactoriaComunicacionEstados.errorNoEsperado("Error de calibrado", parametro);
                break;
            case GENERICO:
                iFactoriaComunicacionEstados.errorNoEsperado("Error del dispositivo: envia E", parametro);
                break;
            case ESTADO_E:
                iFactoriaComunicacionEstados.errorNoEsperado("Dispositivo devuelve estado E", parametro);
                break;
        }
    }

    @Override
    public void debug(String cadena) {
        iFactoriaComunicacionEstados.debug(cadena);
    }

    @Override
    public void datosBateria(DatosBateria datosBateria) {
        iFactoriaComunicacionEstados.datosBateria(datosBateria);
    }

    @Override
    public void onInfoData(String data) {
        iFactoriaComunicacionEstados.informacion(data);
    }

    @Override
    public void onCambioEstado(){
        // Notifications are sent before the gate check, so the listener hears about a change even
        // when the handler is held back. Example: HELLO -> CALIBRACION on an uncalibrated device
        // only sends "waiting to calibrate".
        Comunicacion.Estado estadoNuevo = comunicacion.getEstado();
        Log.d("Hi ha un canvi d'estat " + estadoActual + " -> " +estadoNuevo);
        tratarNotificacionEstados(estadoActual, estadoNuevo);
        if(!cambioEstadoRequiereValidacion(estadoActual, estadoNuevo)){
            // The previous state is kept because the XOC case needs it after estadoActual has been
            // overwritten.
            Comunicacion.Estado estadoAnterior = estadoActual;
            estadoActual = estadoNuevo;
            // Each accepted change creates a new handler object. No handler instance is reused
            // between states.
            switch(estadoNuevo){
                case DESCONEXION:
                    EstadoDesconecta estadoDesconecta = new EstadoDesconecta(comunicacion, intermediarioBluetooth);
                    estadoDesconecta.desconecta();
                    break;
                case RESET:
                    EstadoReset estadoReset = new EstadoReset(comunicacion, intermediarioBluetooth);
                    estadoReset .realizarReset();
                    break;
                case ZERO:
                    break;
                case BUSCAR_DISPOSITIVO:
                    EstadoBuscarDispositivo estadoBuscarDispositivo = new EstadoBuscarDispositivo(comunicacion, intermediarioBluetooth);
                    estadoBuscarDispositivo.buscarDispositivo();
                    break;
                case CONECTAR:
                    EstadoConectar estadoConectar = new EstadoConectar(comunicacion, intermediarioBluetooth);
                    estadoConectar.conectarDispositivo();
                    break;
                case CON_DISPOSITIVO_CONECTADO:
                    EstadoSayHello estadoSayHello = new EstadoSayHello(comunicacion, intermediarioBluetooth);
                    estadoSayHello.iniciarComunicacion();
                    break;
                case HELLO:
                case READY:
                    EstadoEnviarUmbrales estadoEnviarUmbrales = new EstadoEnviarUmbrales(comunicacion, intermediarioBluetooth);
                    estadoEnviarUmbrales.enviarUmbrales();
                    break;
                case CALIBRACION:
                    EstadoCalibracion estadoCalibracion = new EstadoCalibracion(comunicacion, intermediarioBluetooth);
                    estadoCalibracion.calibracion();
                    break;
                case XOC:
                    EstadoXoc estadoXoc = new EstadoXoc(comunicacion, intermediarioBluetooth);
                    // Entering XOC straight after connecting runs the direct crash path. Entering
                    // it from any other state runs standby.
                    if(estadoAnterior.equals(Comunicacion.Estado.CON_DISPOSITIVO_CONECTADO)){
                        estadoXoc.xoqueDirecto();
                    }else{
                        estadoXoc.stanby();
                    }
                    break;
                case DATOS_FABRICA:
                    EstadoDatosFabrica estadoDatosFabrica = new EstadoDatosFabrica(comunicacion, intermediarioBluetooth);
                    estadoDatosFabrica.pedirDatos();
                    break;
                case TEST:
                    EstadoTest estadoTest = new EstadoTest(comunicacion, intermediarioBluetooth);
                    estadoTest.realizarTest();
                    break;
                case BOOT:
                    EstadoBootloader estadoBootloader = new EstadoBootloader(comunicacion, intermediarioBluetooth);
                    estadoBootloader.actualizaFirmware();
                    break;
                case EVENTO_PRECIPITADO:
                    EstadoEventoPrecipitado estadoEventoPrecipitado = new EstadoEventoPrecipitado(comunicacion, intermediarioBluetooth);
                    estadoEventoPrecipitado.onEventoPrecipitado();
                    break;
            }
        }
    }

    /**
     * Decides which listener messages a change causes. It uses only the previous and new state,
     * plus the calibration flag for CALIBRACION.
     */
    private void tratarNotificacionEstados(Comunicacion.Estado estadoAnterior, Comunicacion.Estado estadoNuevo){
        switch(estadoNuevo){
            case RESET:
                cancelarNotificacionConectado();
                break;
            case CONECTAR:
                // A device counts as found only when CONECTAR follows a search. Explicit conecta()
                // calls from ZERO send nothing.
                if(estadoAnterior.equals(Comunicacion.Estado.BUSCAR_DISPOSITIVO)){
                    notificaDispositivoEncontrado();
                }
                break;
            case CALIBRACION:
                // This must match the CALIBRACION condition in cambioEstadoRequiereValidacion, so
                // the "waiting to calibrate" message goes out exactly when the handler is held
                // back.
                if(estadoAnterior.equals(Comunicacion.Estado.HELLO) && !comunicacion.tieneCalibrado()){
                    notificaReadyForCalibrate();
                }
                break;
            // Coming from DATOS_FABRICA, XOC delivers the manufacturing data. Straight after
            // connecting, the pending crash is transferred first and the delayed "connected"
            // notice starts once it has been delivered (nuevoEvento). From any other state it
            // starts now.
            case XOC:
                eventoDirecto = estadoAnterior.equals(Comunicacion.Estado.CON_DISPOSITIVO_CONECTADO);
                if(estadoAnterior.equals(Comunicacion.Estado.DATOS_FABRICA)){
                    notificaDatosFabrica();
                }else if(!eventoDirecto){
                    notificaConectado();
                }
                break;
            case BOOT:
                // The notice goes out only when BOOT arrives from another state, which is also the
                // case the gate holds back until actualizaFirmware is called.
                if(!estadoAnterior.equals(Comunicacion.Estado.BOOT)){
                    notificaBootloader();
                }
                break;
            case EVENTO_PRECIPITADO:
                cancelarNotificacionConectado();
                notificaEventoPrecipitado();
                break;
            case ZERO:
                // ZERO after a search means nothing was found. Any other route into ZERO is
                // reported as a disconnection.
                if(estadoAnterior.equals(Comunicacion.Estado.BUSCAR_DISPOSITIVO)){
                    notificaDispositivoNoEncontrado();
                }else{
                    notificaDesconectado();
                }
                break;
        }
    }

    /**
     * Returns true when the change must wait for an explicit user call before running: CALIBRACION
     * from HELLO without calibration, or BOOT from any state other than BOOT. In that case
     * estadoActual is not updated.
     */
    private boolean cambioEstadoRequiereValidacion(Comunicacion.Estado estadoAnterior, Comunicacion.Estado estadoNuevo){
        boolean result = false;
        switch(estadoNuevo){
            case CALIBRACION:
                if(estadoAnterior.equals(Comunicacion.Estado.HELLO) && !comunicacion.tieneCalibrado()){
                    result = true;
                }
                break;
            case BOOT:
                if(!estadoAnterior.equals(Comunicacion.Estado.BOOT)){
                    result = true;
                }
                break;
        }
        return result;
    }

    private void notificaConectado(){
        cancelarNotificacionConectado();
        espera = new esperaEnvio();
        espera.start();
    }

    /**
     * Interrupting makes the sleeping worker log the cancellation instead of notifying. Calling
     * interrupt on a thread that has already finished has no effect.
     */
    private void cancelarNotificacionConectado(){
        if(espera != null){
            espera.interrupt();
        }
    }


    private void notificaDispositivoEncontrado(){
        notificarIProtocol("Se ha encontrado un dispositivo");
    }

    private void notificaDispositivoNoEncontrado(){
        notificarIProtocol("No se ha encontrado un dispositivo AG");
    }

    private void notificaReadyForCalibrate(){
        notificarIProtocol("El dispositivo esta a la espera de calibrarse");
    }

    private void notificaDesconectado(){
        notificarIProtocol("Dispositivo desconectado");
    }

    private void notificaBootloader(){
        notificarIProtocol("El dispositivo esta en modo bootloader, necesita actualizacon");
    }

    /**
     * Reported as an error that carries the device MAC without colons. It is sent after any
     * pending "connected" notice has been cancelled.
     */
    private void notificaEventoPrecipitado(){
        String mac = comunicacion.getMac();
        iFactoriaComunicacionEstados.errorNoEsperado("Evento precipitado", mac);
    }

    /**
     * Every connection-state message carries the current connected-device object from
     * Comunicacion.
     */
    private void notificarIProtocol(String cadena){
        iFactoriaComunicacionEstados.conectionState(cadena, comunicacion.getMgsAutoGuardianConectado());
    }

    private void notificaDatosFabrica(){
        iFactoriaComunicacionEstados.datosFabricacion(comunicacion.getMgsAutoGuardianConectado().getDatosFabricacionAG());
    }

    // Notifica "conectado" tras 7 segundos si no se cancela antes
    private class esperaEnvio extends Thread{
        @Override
        public void run() {
            try {
                // Waits 7000 ms. An interrupt during this wait skips the notice.
                Thread.sleep(7000);
                notificarIProtocol("Dispositivo conectado");
            } catch (InterruptedException e) {
                Log.d("S'ha cancelat l'enviament de conectado");
            }
        }
    }

    private boolean isDatosFabricaDisponibles(){
        return !comunicacion.getMgsAutoGuardianConectado().getSerial().startsWith("AUTOAL") ;
    }

    public static class Builder{
        /**
         * Stays null unless setIProtocolComunicacio is called before build, and every listener
         * callback in the factory uses it without a null check.
         */
        private IFactoriaComunicacionEstados iFactoriaComunicacionEstados = null;

        public FactoriaComunicacionEstados build(Context context){
            return new FactoriaComunicacionEstados(context, this);
        }

        public Builder setIProtocolComunicacio(IFactoriaComunicacionEstados iFactoriaComunicacionEstados){
            this.iFactoriaComunicacionEstados  = iFactoriaComunicacionEstados;
            return this;
        }
    }

}
