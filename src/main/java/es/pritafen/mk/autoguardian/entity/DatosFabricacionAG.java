/*
 * Mutable holder for a device's manufacturing data: firmware version, MAC, accelerometer model,
 * manufacture date and hardware/software version as strings, plus a bootloader flag. Nothing is
 * validated or converted. Strings stay null and the flag stays false until their setters run.
 */
package es.pritafen.mk.autoguardian.entity;

public class DatosFabricacionAG {
    private String versionFirmware;
    private String mac;
    private String modeloAcelerometro;
    private String fechaFabricacion;
    private String versionHWSWFabricacion;
    private boolean estaEnModoBootloader;

    public String getVersionHWSWFabricacion() {
        return versionHWSWFabricacion;
    }

    public void setVersionHWSWFabricacion(String versionHWSWFabricacion) {
        this.versionHWSWFabricacion = versionHWSWFabricacion;
    }

    public String getFechaFabricacion() {
        return fechaFabricacion;
    }

    public void setFechaFabricacion(String fechaFabricacion) {
        this.fechaFabricacion = fechaFabricacion;
    }

    public String getModeloAcelerometro() {
        return modeloAcelerometro;
    }

    public void setModeloAcelerometro(String modeloAcelerometro) {
        this.modeloAcelerometro = modeloAcelerometro;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getVersionFirmware() {
        return versionFirmware;
    }

    public void setVersionFirmware(String versionFirmware) {
        this.versionFirmware = versionFirmware;
    }

    public boolean isEstaEnModoBootloader() {
        return estaEnModoBootloader;
    }

    public void setEstaEnModoBootloader(boolean estaEnModoBootloader) {
        this.estaEnModoBootloader = estaEnModoBootloader;
    }
}
