/*
 * Mutable record for one device: serial, MAC, two calibration values, a firmware stream and its
 * manufacturing data, all filled through setters.
 */
package es.pritafen.mk.autoguardian.entity;

import java.io.InputStream;

public class MgsAutoGuardian {
    private String serial;
    private String mac;
    /**
     * calibrat starts at -1 but calibrat2 starts at 0. Since enviaCalibrado sends only the first
     * value when the second is -1, an unset calibrat2 is still sent as a second value of zero.
     */
    private long calibrat = -1;
    private long calibrat2;
    private InputStream firmware;
    private DatosFabricacionAG datosFabricacionAG;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getCalibrat() {
        return calibrat;
    }

    public void setCalibrat(long calibrat) {
        this.calibrat = calibrat;
    }

    public long getCalibrat2() {
        return calibrat2;
    }

    public void setCalibrat2(long calibrat2) {
        this.calibrat2 = calibrat2;
    }

    public InputStream getFirmware() {
        return firmware;
    }

    public void setFirmware(InputStream firmware) {
        this.firmware = firmware;
    }

    public DatosFabricacionAG getDatosFabricacionAG() {
        return datosFabricacionAG;
    }

    public void setDatosFabricacionAG(DatosFabricacionAG datosFabricacionAG) {
        this.datosFabricacionAG = datosFabricacionAG;
    }
}
