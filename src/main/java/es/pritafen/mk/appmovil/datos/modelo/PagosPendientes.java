/*
 * Holds one pending payment mapped from JSON: a numeric ocp, three date strings and an amount.
 * Equality and hashCode depend on ocp alone, while sorting follows fechaVencimiento.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Objects;

public class PagosPendientes implements Comparable<PagosPendientes>{

    @JsonProperty("ocp")
    private int ocp;

    @JsonProperty("fechaVencimiento")
    private String fechaVencimiento;

    @JsonProperty("fechaHasta")
    private String fechaHasta;

    @JsonProperty("fechaLimiteCobro")
    private String fechaLimiteCobro;

    @JsonProperty("importe")
    private BigDecimal importe;

    PagosPendientes() {
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public String getFechaLimiteCobro() {
        return fechaLimiteCobro;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public int getOcp() {
        return ocp;
    }

    //region equals y hashCode
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PagosPendientes that = (PagosPendientes) obj;
        // The other fields are ignored, so two payments with the same ocp but different amounts or
        // dates count as equal.
        return ocp == that.ocp;
    }

    @Override
    public int hashCode() {
        // Hashes ocp alone, which keeps it consistent with equals.
        return Objects.hash(ocp);
    }

    /**
     * Orders by fechaVencimiento ("dd-MM-yyyy"), oldest first. A null fechaVencimiento on either
     * side throws.
     */
    @Override
    public int compareTo(PagosPendientes another) {
        return enOrden(this.getFechaVencimiento()).compareTo(enOrden(another.getFechaVencimiento()));
    }

    /** "dd-MM-yyyy" as "yyyyMMdd", whose text order is the date order. */
    private static String enOrden(String fecha) {
        // Takes the year from character 6 onward, the month from characters 3-4 and the day from
        // characters 0-1. A string shorter than six characters throws
        // StringIndexOutOfBoundsException.
        return fecha.substring(6) + fecha.substring(3, 5) + fecha.substring(0, 2);
    }
    //endregion
}
