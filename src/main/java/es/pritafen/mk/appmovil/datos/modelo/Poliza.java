/*
 * Describes one policy as mapped from JSON, including its dates, mediator contact, risks, pending
 * payments and collection details, and maps it as an ORMLite table with a generated local id. The
 * Perfil and the Siniestro list are attached by the app afterwards and are not read from JSON.
 * Several methods derive answers from the risk list: a direct declaration is offered only when the
 * policy allows it and has exactly one risk, and all risk descriptions can be joined into one
 * text.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.datos.modelo.util.DateTimeDeserializer;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@DatabaseTable
public class Poliza implements Iterable<Riesgo> {

    @JsonIgnore
    @DatabaseField(generatedId = true)
    private long localId;

    @JsonProperty("numPoliza")
    private String numPoliza;

    @JsonProperty("descProducto")
    private String descProducto;

    /**
     * DateTimeDeserializer parses these JSON dates into date4j DateTime values.
     */
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private DateTime fechaEfecto;

    @JsonDeserialize(using = DateTimeDeserializer.class)
    private DateTime fechaRenovacion;

    @JsonDeserialize(using = DateTimeDeserializer.class)
    private DateTime fechaProximaFacturacion;

    @JsonProperty("objPrincipal")
    private int objPrincipal;

    @JsonProperty("enlaceDocPoliza")
    private boolean enlaceDocPoliza;

    @JsonProperty("nombreMediador")
    private String nombreMediador;

    @JsonProperty("telefonoMediador")
    private String telefonoMediador;

    @JsonProperty("emailMediador")
    private String emailMediador;

    @JsonProperty("permiteDeclararSiniestro")
    private boolean permiteDeclararSiniestro;

    @JsonProperty("riesgos")
    private List<Riesgo> riesgos;

    @JsonProperty("pagosPendientes")
    private List<PagosPendientes> pagosPendientes;

    /**
     * The JSON key is numOrder, while the field is named numOrden.
     */
    @JsonProperty("numOrder")
    private int numOrden;

    @JsonProperty("cuentaBancariaCobro")
    private String cuentaBancariaCobro;

    @JsonProperty("permiteModificarDatosCobro")
    private boolean permiteModificarDatosCobro;

    @JsonIgnore
    private Perfil perfil;

    @JsonIgnore
    private List<Siniestro> siniestros;

    Poliza() {
    }

    long getLocalId() {
        return localId;
    }

    public String getNumPoliza() {
        return numPoliza;
    }

    public String getDescProducto() {
        return descProducto;
    }

    public DateTime getFechaEfecto() {
        return fechaEfecto;
    }

    public DateTime getFechaRenovacion() {
        return fechaRenovacion;
    }

    public DateTime getFechaProximaFacturacion() {
        return fechaProximaFacturacion;
    }

    public int getObjPrincipal() {
        return objPrincipal;
    }

    public boolean tieneDocumento() {
        return enlaceDocPoliza;
    }

    public List<PagosPendientes> getPagosPendientes() { return pagosPendientes;}
    /**
     * True only when the list is non-null and non-empty.
     */
    public boolean tienePagoPendiente() {
        return pagosPendientes != null && pagosPendientes.size()>0;
    }

    /**
     * Starts with the mediator name, then adds the phone and the email on new lines, skipping
     * whichever is empty. A name and a phone alone give two lines.
     */
    public String dameAtendidoPor() {
        StringBuilder sb = new StringBuilder();
        sb.append(nombreMediador);
        if(!TextUtils.isEmpty(telefonoMediador)){
            sb.append("\n" ).append(telefonoMediador);
        }
        if(!TextUtils.isEmpty(emailMediador)){
            sb.append("\n" ).append(emailMediador);
        }
        return sb.toString();
    }

    public boolean permiteDeclararSiniestro() {
        // Needs both the JSON flag and exactly one risk. With zero risks or several risks the
        // result is false even when the flag is set.
        return permiteDeclararSiniestro && riesgos != null && riesgos.size() == 1;
    }

    public Riesgo riesgoAutoDeclararSiniestro() {
        // Returns the single risk when permiteDeclararSiniestro() holds, and null otherwise.
        return permiteDeclararSiniestro()
                ? riesgos.get(0)
                : null;
    }

    public Perfil getPerfil() {
        return perfil;
    }

    public void setPerfil(Perfil perfil) {
        this.perfil = perfil;
    }

    //region siniestros
    public List<Siniestro> getSiniestros() {
        // Returns a read-only view, which is empty until ponSiniestro adds the first item.
        return siniestros == null ? Collections.<Siniestro>emptyList() : Collections.unmodifiableList(siniestros);
    }

    public void ponSiniestro(Siniestro siniestro) {
        // The list is created on the first add.
        if(siniestros == null) {
            siniestros = new ArrayList<Siniestro>();
        }

        siniestros.add(siniestro);
    }

    public List<Riesgo> getRiesgos(){
        return riesgos;
    }

    @Override
    public Iterator<Riesgo> iterator() {
        // Iteration is read-only, so remove on this iterator throws. A missing list yields no
        // elements.
        return riesgos == null ? Collections.<Riesgo>emptyIterator() : Collections.unmodifiableList(riesgos).iterator();
    }

    public String getRiesgoString() {
        List<Riesgo> riesgoList = getRiesgos();
        // Returns null for a missing or empty list. Otherwise it joins the descriptions with CRLF,
        // so risks A and B give A, CRLF, B.
        if(riesgoList == null || riesgoList.size() == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        result.append(riesgoList.get(0).getDescripcion());
        for (int i = 1; i < riesgoList.size(); i++) {
            result.append("\r\n");
            result.append(riesgoList.get(i).getDescripcion());
        }

        return result.toString();
    }

    public String getCuentaBancariaCobro(){
        return cuentaBancariaCobro;
    }


    public boolean isPermiteModificarDatosCobro() {
        return permiteModificarDatosCobro;
    }
    //endregion
}
