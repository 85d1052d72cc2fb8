/*
 * Serializable holder for the connected device's serial number, MAC, two calibration values and a
 * crash event the device had pending. ConectividadAutoGuardian fills it and passes it on to
 * ServicioAutoGuardian.
 */
package es.pritafen.mk.appmovil.ag.service;

import java.io.Serializable;

public class AutoGuardianServicio implements Serializable {

    private String numeroSerie;
    private String mac;
    /**
     * Java defaults them to 0 before any setter runs; limpiarDatos sets them to -1.
     */
    private long calibrado1;
    private long calibrado2;
    /** A crash event the device sent before this data was handed to ServicioAutoGuardian. */
    private byte[] eventoPendiente;

    /**
     * Package-private, so it can only be created inside this package, as
     * ServeiBaseAutoGuardian.onCreate does.
     */
    AutoGuardianServicio() {
    }

    /**
     * Resets identity to null and both calibration values to -1. eventoPendiente is not touched,
     * so a stored event survives a clear.
     */
    void limpiarDatos() {
        numeroSerie = null;
        mac = null;
        calibrado1 = -1;
        calibrado2 = -1;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getCalibrado1() {
        return calibrado1;
    }

    public void setCalibrado1(long calibrado1) {
        this.calibrado1 = calibrado1;
    }

    public byte[] getEventoPendiente() {
        return eventoPendiente;
    }

    public void setEventoPendiente(byte[] eventoPendiente) {
        this.eventoPendiente = eventoPendiente;
    }

    public long getCalibrado2() {
        return calibrado2;
    }

    public void setCalibrado2(long calibrado2) {
        this.calibrado2 = calibrado2;
    }

}
