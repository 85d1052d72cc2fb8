/*
 * Holds a person's profile as mapped from JSON (code, name, nif, phone, email), together with
 * links the app sets itself: a Mediador, the Poliza list and the DocumentoBuzon list, none of
 * which Jackson reads. Policies can be looked up by number or by position.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Perfil {

    @JsonProperty("codPersona")
    private int codPersona;
    @JsonProperty("nombre")
    private String nombre;
    @JsonProperty("nif")
    private String nif;
    @JsonProperty("telefono")
    private String telefono;
    @JsonProperty("email")
    private String email;
    @JsonIgnore
    @DatabaseField(generatedId = true)
    private long localId;
    @JsonIgnore
    private Mediador mediador;
    @JsonIgnore
    private List<Poliza> polizas;
    @JsonIgnore
    private List<DocumentoBuzon> buzon;

    Perfil() {
    }

    public String getNombre() {
        return nombre;
    }

    public String getNif() {
        return nif;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getEmail() {
        return email;
    }

    public Mediador getMediador() {
        return mediador;
    }

    public void setMediador(Mediador mediador) {
        // When one mediator replaces another, the new object takes over the old one's local id.
        // The first mediator set, or a null, is stored as it is.
        if(this.mediador != null && mediador != null) {
            mediador.setLocalId(this.mediador.getLocalId());
        }
        this.mediador = mediador;
    }

    public List<Poliza> getPolizas() {
        return polizas;
    }

    public void setPolizas(List<Poliza> polizas) {
        this.polizas = polizas;
    }

    /**
     * Linear search that returns the first policy whose number equals numPoliza, or null if none
     * matches. polizas must be set before this is called.
     */
    public Poliza getPoliza(String numPoliza) {
        for(Poliza poliza: polizas) {
            if(poliza.getNumPoliza().equals(numPoliza)) {
                return poliza;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. Otherwise indice must lie within the list, or
     * List.get throws.
     */
    public Poliza getPolizaEnIndice(int indice) {
        Poliza poliza = null;
        if(polizas != null && polizas.size() > 0) {
            poliza = polizas.get(indice);
        }
        return poliza;
    }

    public void setBuzon(List<DocumentoBuzon> buzon) {
        this.buzon = buzon;
    }

    public List<DocumentoBuzon> getBuzon() {
        return buzon;
    }
}
