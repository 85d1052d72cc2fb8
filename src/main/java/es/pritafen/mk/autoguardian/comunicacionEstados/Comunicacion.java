package es.pritafen.mk.autoguardian.comunicacionEstados;

import es.pritafen.mk.autoguardian.base.Constantes;
import es.pritafen.mk.autoguardian.entity.Configuracion;
import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the current protocol state and the connected device. Every setEstado* method stores the
 * new state before notifying, because the listener reads it back through getEstado() during the
 * callback.
 */
public class Comunicacion {
    private Configuracion configuracion;

    void setConfiguracion(Configuracion configuracion){
        this.configuracion = configuracion;
    }

    public enum Error{
        CALIBRADO,
        GENERICO,
        ESTADO_E
    }

    public enum Estado{
        DESCONEXION,
        RESET,
        ZERO,
        BUSCAR_DISPOSITIVO,
        CONECTAR,
        CON_DISPOSITIVO_CONECTADO,
        HELLO,
        READY,
        XOC,
        BOOT,
        CALIBRACION,
        TEST,
        DATOS_FABRICA,
        EVENTO_PRECIPITADO
    }

    public enum TestResult{
        ERROR_BLUETOOTH,
        ERROR_DISPOSITIVO,
        OK
    }

    public interface Retorno{
        void onCambioEstado();
        void onError(Error error, String parametro);
        void nuevoEvento(byte[] evento);
        void finalTest(TestResult resultado);
        void progresoBootLoader(int progreso, int total);
        void debug(String cadena);
        void onInfoData(String data);
        void datosBateria(DatosBateria datosBateria);
    }

    private Retorno interficieRetorno;
    private ArrayList<MgsAutoGuardian> candidatosAConectar;
    private MgsAutoGuardian mgsAutoGuardianConectado;
    private Estado estado;

    /**
     * Starts in ZERO without notifying, so no handler runs until the first explicit request.
     */
    Comunicacion(Retorno interficieRetorno){
        this.interficieRetorno = interficieRetorno;
        candidatosAConectar = new ArrayList<>();
        mgsAutoGuardianConectado = new MgsAutoGuardian();
        estado = Estado.ZERO;
    }

    void desconecta(){
        estado = Estado.DESCONEXION;
        notificarCambioEstado();
    }

    /**
     * Fija l'estat ZERO
     * Es notifica el canvi d'estat
     */
    public void setEstadoZero(){
        // Fresh instances replace the candidate list and the device. References handed out earlier
        // keep the old data.
        candidatosAConectar = new ArrayList<>();
        mgsAutoGuardianConectado = new MgsAutoGuardian();
        estado = Estado.ZERO;
        notificarCambioEstado();
    }

    /**
     * Demana buscar un dispositiu
     */
    void setEstadoBuscarDispositivo(){
        estado = Estado.BUSCAR_DISPOSITIVO;
        candidatosAConectar = new ArrayList<>();
        mgsAutoGuardianConectado = new MgsAutoGuardian();
        notificarCambioEstado();
    }

    /**
     * Defineix l'adreca MAC a que volem connectar
     * @param macCandidato son 12 caracters hexa sense dos punts
     */
    public void setEstadoConCandidatosAConectar(String macCandidato){
        // The MAC is stored as given and its format is not checked here. The list is rebuilt, so
        // exactly one candidate remains.
        estado = Estado.CONECTAR;
        MgsAutoGuardian candidato = new MgsAutoGuardian();
        candidato.setMac(macCandidato);
        candidatosAConectar = new ArrayList<>();
        candidatosAConectar.add(candidato);
        notificarCambioEstado();
    }

    /**
     * Posa en el estat conectar amb el candidat que esta conectat actualment
     */
    public void setEstadoConCandidatosAConectarDeReset(){
        estado = Estado.CONECTAR;
        candidatosAConectar = new ArrayList<>();
        // Reuses the current device object, so its serial and calibration carry into the new
        // connection attempt.
        candidatosAConectar.add(mgsAutoGuardianConectado);
        notificarCambioEstado();
    }

    /**
     * Defineix la llista de candidats a conectar
     * @param candidatosAConectar MgsAutoGuardian en mac son 12 caracters hexa sense dos punts
     */
    void setEstadoConCandidatosAConectar(ArrayList<MgsAutoGuardian> candidatosAConectar){
        estado = Estado.CONECTAR;
        // The caller's list is kept by reference, not copied. Later changes by the caller are
        // visible here.
        this.candidatosAConectar = candidatosAConectar;
        notificarCambioEstado();
    }

    /**
     * Defineix l'estat i el candidat conectat
     * @param mgsAutoGuardianConectado autoguardian conectat
     */
    public void setEstadoConDispositivoConectado(MgsAutoGuardian mgsAutoGuardianConectado){
        estado = Estado.CON_DISPOSITIVO_CONECTADO;
        this.mgsAutoGuardianConectado = mgsAutoGuardianConectado;
        notificarCambioEstado();
    }

    /**
     * Rep el Hello del dispositiu
     * @param serial es el serial del dispositiu actual conectat que contesta amb el Hello
     */
    public void setEstadoHello(String serial){
        estado = Estado.HELLO;
        mgsAutoGuardianConectado.setSerial(serial);
        notificarCambioEstado();
    }

    /**
     * Passa el estat a READY
     * @param serial
     */
    public void setEstadoReady(String serial){
        estado = Estado.READY;
        mgsAutoGuardianConectado.setSerial(serial);
        notificarCambioEstado();
    }

    /**
     * Es fa una calibracio
     */
    public void setEstadoCalibracion(){
        estado = Estado.CALIBRACION;
        notificarCambioEstado();
    }

    /**
     * Posa el estat en xoc
     */
    public void setEstadoXoc(){
        estado = Estado.XOC;
        notificarCambioEstado();
    }

    /**
     * Passa el estat a xoc informant de la calibracio feta
     * @param calibrado dada del calibrat
     * @param calibrado2 dada del calibrat2
     */
    public void setEstadoXoc(long calibrado, long calibrado2){
        estado = Estado.XOC;
        mgsAutoGuardianConectado.setCalibrat(calibrado);
        mgsAutoGuardianConectado.setCalibrat2(calibrado2);
        notificarCambioEstado();
    }

    /**
     * Passa el estat a xoc guardant les dades de fabricacio
     * @param datosFabricacionAG datos de fabricacion
     */
    public void setEstadoXoc(DatosFabricacionAG datosFabricacionAG){
        estado = Estado.XOC;
        mgsAutoGuardianConectado.setDatosFabricacionAG(datosFabricacionAG);
        notificarCambioEstado();
    }

    void setEstadoDatosFabrica(){
        estado = Estado.DATOS_FABRICA;
        notificarCambioEstado();
    }

    /**
     * Posa el estat en test
     * @param adrecaMac  MAC addrees del dispositiu a testejar
     */
    void setEstadoTest(String adrecaMac){
        estado = Estado.TEST;
        mgsAutoGuardianConectado.setMac(adrecaMac);
        notificarCambioEstado();
    }

    /**
     * Demana actualitzar el firmware del dispositiu
     * @param serial del dispositiu, pot ser null
     * @param fileFirmware
     */
    public void setEstadoActualizarFirmware(String serial, InputStream fileFirmware){
        // A null serial overwrites any serial stored earlier.
        estado = Estado.BOOT;
        mgsAutoGuardianConectado.setSerial(serial);
        mgsAutoGuardianConectado.setFirmware(fileFirmware);
        notificarCambioEstado();
    }

    /**
     * Fa un reset del dispositiu
     */
    public void setEstadoReset(){
        estado = Estado.RESET;
        notificarCambioEstado();
    }

    /**
     * El dispositiu es troba amb un estat Precipitado
     */
    public void setEstadoEventoPrecipitado(){
        estado = Estado.EVENTO_PRECIPITADO;
        notificarCambioEstado();
    }

    /**
     * The callback is synchronous, and the listener may start the next state's work inside it.
     * Code after a notifying call can therefore run after further state changes.
     */
    private void notificarCambioEstado(){
        interficieRetorno.onCambioEstado();
    }

    /**
     * Error de calibrat amb les constants rebudes
     * @param constantes constants PCB
     */
    public void setErrorCalibrado(byte[] constantes){
        // The constants are passed as text, for example {1, 2} gives "[1, 2]". A null array gives
        // "null".
        interficieRetorno.onError(Error.CALIBRADO, Arrays.toString(constantes));
    }

    public void setErrorGenerico(String trama){
        interficieRetorno.onError(Error.GENERICO, trama);
    }

    /**
     * El dispositiu retorna estat E
     */
    public void setErrorDispositivoKO(){
        // This error carries no detail, so the listener receives null as the parameter.
        interficieRetorno.onError(Error.ESTADO_E, null);
    }

    public void nuevoEvento(byte[] data){
        interficieRetorno.nuevoEvento(data);
    }

    public void resultadoTest(TestResult resultado){
        // Changes the state without notifying. No handler runs, and the listener keeps its
        // previous state until the next notified change.
        estado = Estado.CONECTAR;
        interficieRetorno.finalTest(resultado);
    }

    public void progresoBootLoader(int bloque, int total){
        interficieRetorno.progresoBootLoader(bloque, total);
    }

    public void comunicaDebug(String info){
        interficieRetorno.debug(info);
    }

    public void comunicaInfo(String info){
        interficieRetorno.onInfoData(info);
    }

    public void comunicaDatosBateria(DatosBateria datosBateria){
        interficieRetorno.datosBateria(datosBateria);
    }

    /**
     * @return llista de candidats a conectar
     */
    public ArrayList<MgsAutoGuardian> getCandidatosAConectar() {
        return candidatosAConectar;
    }

    /**
     * Informa que el dispositiu ja esta calibrat
     * @return true si ja esta calibrat
     */
    public boolean tieneCalibrado(){
        // -1 is the "not calibrated" marker, so a real calibration equal to -1 would read as
        // uncalibrated.
        return mgsAutoGuardianConectado.getCalibrat() != -1;
    }

    /**
     * 12 caracters hexa sense dos punts
     * @param mac
     * @return mac amb dosspunts
     */
    public String insertaPuntosDireccionMac(String mac){
        // Only exactly 12 characters are accepted, so the colon form (17 characters) returns null.
        // Hex digits are not checked, and a null mac throws. Example: "A1B2C3D4E5F6" becomes
        // "A1:B2:C3:D4:E5:F6".
        if(mac.length() == Constantes.LONGITUD_DIRECCION_MAC){
            return mac.substring(0,2)+":"+mac.substring(2,4)+":"+mac.substring(4,6)+":"+mac.substring(6,8)+":"+mac.substring(8,10)+":"+mac.substring(10,12);
        }else{
            return null;
        }
    }

    /**
     * Obtenim una adreca MAC sense els dos punts
     * 12 caracters hexa sense dos punts
     * @return
     */
    public String getMac() {
        return getMgsAutoGuardianConectado().getMac();
    }

    /**
     * 12 caracters hexa afegint els dos punts
     * @return MAC amb dos punts
     */
    public String getMacConPuntos(){
        // Null when the stored MAC is not 12 characters.
        return insertaPuntosDireccionMac(getMgsAutoGuardianConectado().getMac());
    }

    /**
     * Obte l'ultim calibrat
     * @return Obte el calibrat o -1 si encara no s'ha calibrat
     */
    public long getCalibrado(){
        return mgsAutoGuardianConectado.getCalibrat();
    }

    /**
     * Obte l'ultim calibrat2
     * @return Obte el calibrat2
     */
    public long getCalibrado2(){
        return mgsAutoGuardianConectado.getCalibrat2();
    }

    /**
     * OBte la var amb el dispositiu conectat
     * @return
     */
    public MgsAutoGuardian getMgsAutoGuardianConectado() {
        return mgsAutoGuardianConectado;
    }

    public Estado getEstado(){
        return estado;
    }

    public byte[] getConstantes(){
        // Null until setConfiguracion has been called.
        if(configuracion == null){
            return null;
        }else{
            return configuracion.getConstantesPcb();
        }
    }

}
