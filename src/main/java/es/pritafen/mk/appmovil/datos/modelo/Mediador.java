/*
 * Holds contact data for a Mediador and its branch, filled from JSON and stored by ORMLite under a
 * local generated key. The tiene* methods let callers check whether a phone or email value is
 * usable before showing or acting on it.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Mediador
{
    /**
     * Identificador del mediador (local).
     */
    @JsonIgnore
    @DatabaseField (generatedId = true)
    private long localId;

    @JsonProperty ("nombreMediador")
    @DatabaseField
    private String nombre;

    @JsonProperty ("emailMediador")
    @DatabaseField
    private String email;

    @JsonProperty ("telefonoMediador")
    @DatabaseField
    private String telefono;

    @JsonProperty ("enlaceFotoMediador")
    @DatabaseField
    private String enlaceFoto;

    /**
     * mgsClub is mapped from JSON but has no DatabaseField, so it is not stored, and an instance
     * read back from the database has it false.
     */
    @JsonProperty ("mgsClub")
    private boolean mgsClub;

    /**
     * The branch fields are stored columns, but unlike the mediator fields above they carry no
     * JsonProperty.
     */
    @DatabaseField
    private String nombreSucursal;

    @DatabaseField
    private String telefonoSucursal;

    @DatabaseField
    private String emailSucursal;

    /**
     * geoSucursal has no DatabaseField, so it is not persisted, and an instance read back from the
     * database has it null.
     */
    private Geolocalizacion geoSucursal;

    Mediador () {}

    public long getLocalId () { return localId; }

    void setLocalId (long id) { localId = id; }

    public String getNombre ()
    {
        return nombre;
    }

    /**
     * A value counts as present only when it is non-null and longer than five characters: "12345"
     * gives false and "123456" gives true. The other three tiene* methods apply the same rule to
     * their own field.
     */
    public boolean tieneTelefono ()
    {
        return (telefono != null && telefono.length () > 5);
    }

    public String getTelefono ()
    {
        return telefono;
    }

    public boolean tieneEmail ()
    {
        return (email != null && email.length () > 5);
    }

    public String getEmail ()
    {
        return email;
    }

    public String getEnlaceFoto ()
    {
        return enlaceFoto;
    }

    public String getNombreSucursal ()
    {
        return nombreSucursal;
    }

    public boolean tieneTelefonoSucursal ()
    {
        return (telefonoSucursal != null && telefonoSucursal.length () > 5);
    }

    public String getTelefonoSucursal ()
    {
        return telefonoSucursal;
    }

    public boolean tieneEmailSucursal ()
    {
        return (emailSucursal != null && emailSucursal.length () > 5);
    }

    public String getEmailSucursal ()
    {
        return emailSucursal;
    }

    public boolean isMgsClub ()
    {
        return mgsClub;
    }

    public Geolocalizacion getGeoSucursal ()
    {
        return geoSucursal;
    }

}
