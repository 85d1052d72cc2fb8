/*
 * Stores one claim declaration as an ORMLite table row. The row holds the policy and unit, where,
 * when and how the incident happened, the damage to both vehicles, the other party, the workshop
 * and a state. Setters trim text, and package-private checks tell whether the place, description,
 * declarant and workshop are filled in. Attached documents live only in an in-memory list.
 * nuevoDocumento adds to that list and marks it dirty, afterWriteCommon writes the list and its
 * link rows after the declaration is saved, and fillGapsFromDatabase reloads it. The nested finder
 * selects declarations by state, either as rows or as a count.
 */
package es.pritafen.mk.appmovil.datos.modelo.siniestro;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.inqbarna.inqorm.DataAccessor;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.DependentDatabaseObject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.datos.modelo.Aviso;
import es.pritafen.mk.appmovil.datos.modelo.CategoriaVehiculo;
import es.pritafen.mk.appmovil.datos.modelo.ChapaPintura;
import es.pritafen.mk.appmovil.datos.modelo.Compania;
import es.pritafen.mk.appmovil.datos.modelo.Notificacion;
import es.pritafen.mk.appmovil.datos.modelo.util.DateTimePersister;
import es.pritafen.mk.appmovil.datos.modelo.util.FlagDanosPersister;
import es.pritafen.mk.appmovil.fragmentos.siniestro.MiTallerFragment;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

@DatabaseTable
public class Declaracion implements DependentDatabaseObject, Aviso {

    /**
     * Finder that matches declarations whose estado column equals the given state. By default it
     * returns the rows; after cuenta() it runs a COUNT query instead.
     */
    public static class ConsultaDeclaracionEstado implements DataTool.Finder<Declaracion> {

        private final EstadoDeclaracion estado;
        /**
         * Starts false in the constructor, and cuenta() sets it to true. It then turns the same
         * WHERE clause into a count query.
         */
        private boolean cuenta;

        public ConsultaDeclaracionEstado(final EstadoDeclaracion estado) {
            this.estado = estado;
            cuenta = false;
        }

        public ConsultaDeclaracionEstado cuenta() {
            // Returns this so the call can be chained straight after the constructor.
            cuenta = true;
            return this;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }

        @Override
        public Class<Declaracion> getReturnType() {
            return Declaracion.class;
        }

        @Override
        public PreparedQuery<Declaracion> getQuery(final OrmLiteSqliteOpenHelper helper, final List<DataTool.OrderInstrucction> list) {
            // Builds the filter on the state column only; nothing from the ordering list passed in
            // is added to the query. A SQLException from building or preparing the query is
            // rethrown unchecked, so callers of the finder see a RuntimeException.
            final QueryBuilder<Declaracion, ?> qb = helper.getRuntimeExceptionDao(Declaracion.class).queryBuilder();
            try {
                qb.where().eq(COLUMNA_ESTADO, estado);
                if (cuenta) {
                    qb.setCountOf(true);
                }

                return qb.prepare();

            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

        }
    }
    /**
     * Kept in one constant so that the field annotation and ConsultaDeclaracionEstado use the same
     * column name.
     */
    private static final String COLUMNA_ESTADO = "estado";
    public static final String COLUMNA_ID = "idLocal";

    /**
     * Damage positions are distinct powers of two, so they can be combined as bits. For example,
     * DANO_FRENT | DANO_IZQ = 1 | 4 = 5.
     */
    public static final int DANO_FRENT = 1;
    public static final int DANO_DER = 2;
    public static final int DANO_IZQ = 4;
    public static final int DANO_TRAS = 8;
    public static final int DANO_OTROS = 16;

    /**
     * Generated by the database on insert, so it stays 0 until the row has been created.
     */
    @DatabaseField(generatedId = true, columnName = COLUMNA_ID)
    private long idLocal;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Compania compContrario;
    @DatabaseField
    private String descripcion;
    @DatabaseField(persisterClass = DateTimePersister.class)
    private DateTime fechaOcurrencia;
    @DatabaseField
    private TipoSiniestro tipoSiniestro;
    @DatabaseField
    private boolean danosMateriales;
    @DatabaseField
    private ModoOcurrencia modoOcurrencia;
    /**
     * lat and lon use 0 to mean "no position". The column default, olvidaPosicion and the validity
     * checks all rely on that value.
     */
    @DatabaseField(defaultValue = "0")
    private double lat;
    @DatabaseField(defaultValue = "0")
    private double lon;
    @DatabaseField
    private String lugarDireccion;
    @DatabaseField
    private String lugarPoblacion;
    @DatabaseField
    private String lugarProvincia;
    @DatabaseField
    private String lugarCodigoPostal;
    @DatabaseField
    private String lugarPais;
    @DatabaseField
    private String numPoliza;
    @DatabaseField
    private int numUnidadRiesgo;
    @DatabaseField
    private String nifSiniestro;
    @DatabaseField
    private String matriculaSiniestro;
    @DatabaseField
    private CategoriaVehiculo catVehiculoContrario;
    @DatabaseField
    private CategoriaVehiculo categoriaVehiculo;
    /**
     * Stored through FlagDanosPersister. Rows written without a value get the "Ninguno" default.
     */
    @DatabaseField(defaultValue = "Ninguno", persisterClass = FlagDanosPersister.class)
    private FlagNivelDanos danosPropios;
    /**
     * Plain int that holds the bit combination of the DANO_ constants for the own vehicle.
     */
    @DatabaseField
    private int danosVehiculoPropio;
    @DatabaseField(defaultValue = "Ninguno", persisterClass = FlagDanosPersister.class)
    private FlagNivelDanos danosContrario;
    @DatabaseField
    private int danosVehiculoContrario;
    @DatabaseField
    private String nombreDeclarante;
    @DatabaseField
    private String telefonoDeclarante;
    @DatabaseField
    private String nombreTaller;
    @DatabaseField
    private String codigoPostalTaller;
    @DatabaseField
    private String direccionTaller;
    @DatabaseField
    private String poblacionTaller;
    @DatabaseField
    private String provinciaTaller;
    /**
     * -1 means the workshop was not taken from the ChapaPintura catalogue. rellenaMiTaller uses
     * this value to choose how it rebuilds the workshop.
     */
    @DatabaseField(defaultValue = "-1")
    private long idChapaPintura;
    /**
     * When true, the workshop will be chosen later. tallerConfigurado then accepts the declaration
     * without workshop fields.
     */
    @DatabaseField
    private boolean masTarde;
    @DatabaseField
    private String matriculaContrario;
    @DatabaseField
    private String telefonoContrario;
    @DatabaseField(columnName = COLUMNA_ESTADO)
    private EstadoDeclaracion estado;
    @DatabaseField
    private String numExpediente;

    public int getNumUnidadRiesgo() {
        return numUnidadRiesgo;
    }

    public String getNumPoliza() {
        return numPoliza;
    }

    @SuppressWarnings("UnusedDeclaration")
    Declaracion() {
        // Constructor necesario para ORM
    }

    /**
     * Sets only the id and leaves every other field at its Java default; no damage flags are
     * created here.
     */
    Declaracion(final long idLocal) {
        this.idLocal = idLocal;
    }

    /**
     * A new declaration starts in state Iniciada with empty damage flags for both vehicles. The
     * other vehicle's category defaults to Autos.
     */
    public Declaracion(final TipoSiniestro tipo, final CategoriaVehiculo catPoliza, final String numPoliza, final int numUnidadRiesgo, final String nifSiniestro, final String matricula) {
        tipoSiniestro = tipo;
        estado = EstadoDeclaracion.Iniciada;
        danosContrario = new FlagNivelDanos();
        danosPropios = new FlagNivelDanos();
        categoriaVehiculo = catPoliza;
        this.numPoliza = numPoliza;
        this.numUnidadRiesgo = numUnidadRiesgo;
        this.nifSiniestro = nifSiniestro;
        matriculaSiniestro = matricula;
        catVehiculoContrario = CategoriaVehiculo.Autos;
    }

    public String getNifSiniestro() {
        return nifSiniestro;
    }

    public String getMatriculaSiniestro() {
        return matriculaSiniestro;
    }

    public TipoSiniestro getTipoSiniestro() {
        return tipoSiniestro;
    }

    public EstadoDeclaracion getEstado() {
        return estado;
    }

    /**
     * Package-private, so only code in this package can move a declaration between states.
     */
    void setEstado(final EstadoDeclaracion estado) {
        this.estado = estado;
    }


    public void setCompContrario(final Compania compContrario) {
        this.compContrario = compContrario;
    }

    /**
     * Dirty flag for the document list. afterWriteCommon writes the documents only while it is
     * set.
     */
    private boolean cambiosEnDocs;
    /**
     * Not a database column. It stays null until the first document is added or the list is loaded
     * by fillGapsFromDatabase, so every reader checks for null.
     */
    private List<Documento> documentos;
    /**
     * Static counter shared by every Declaracion instance. It feeds the low byte of the document
     * timestamps.
     */
    private static AtomicInteger contadorDocumentos = new AtomicInteger(0);

    void nuevoDocumento(final TipoDocumento tipo, final Uri uri) {
        // Only one result document is allowed. The existing one has to be removed with
        // eliminaDocumento before a new one can be added.
        if (tipo == TipoDocumento.DocResultadoDeclaracion && getDocumentoDeclaracion() != null) {
            throw new IllegalArgumentException("No se puede a\u00f1adir dos veces el documento de la declaracion, elimina el anterior");
        }
        // Each name is built from the policy, the risk unit and this timestamp. For example,
        // FotoParte with policy "P1", unit 2 and timestamp 812 gives "MGS_App_Daa_P1_2_812".
        final int timestamp = dameTimestamp();
        final String nombre;
        final String ext;
        final String content;
        switch (tipo) {
            case FotoDenuncia:
                nombre = String.format("MGS_App_Denuncia_%s_%d_%d", numPoliza, numUnidadRiesgo, timestamp);
                ext = "JPG";
                content = "image/jpeg";
                break;
            case FotoParte:
                nombre = String.format("MGS_App_Daa_%s_%d_%d", numPoliza, numUnidadRiesgo, timestamp);
                ext = "JPG";
                content = "image/jpeg";
                break;
            case FotoGenerica:
                nombre = String.format("MGS_App_Foto_%s_%d_%d", numPoliza, numUnidadRiesgo, timestamp);
                ext = "JPG";
                content = "image/jpeg";
                break;
            case DocResultadoDeclaracion:
                nombre = String.format("MGS_App_Declaracion_%s_%d_%d", numPoliza, numUnidadRiesgo, timestamp);
                ext = "PDF";
                content = "application/pdf";
                break;
            // Any document type without a case here is rejected with an IllegalArgumentException
            // before a Documento is created.
            default:
                throw new IllegalArgumentException("No deber\u00eda pasar");
        }

        final Documento nuevoDoc = new Documento(uri, tipo, nombre, ext, content);
        anadeDocumento(nuevoDoc);
    }

    /**
     * Keeps the upper 24 bits of the current epoch seconds and puts the low 8 bits of the shared
     * counter in the lowest byte. For example, with 1000 seconds and a counter at 300: 1000 &
     * 0xFFFFFF00 = 768, 300 & 0xFF = 44, so the result is 768 | 44 = 812.
     */
    private static int dameTimestamp() {
        // The counter wraps every 256 calls, so only the last byte changes between documents
        // created within the same 256-second block.
        final int sigEntero = contadorDocumentos.getAndIncrement() & 0x000000FF;
        // The epoch seconds are cast to int, so only their low 32 bits are kept.
        final int mark = (int) (System.currentTimeMillis()/1000);
        final int mask = 0xFFFFFF00;
        return (mark & mask) | sigEntero;
    }

    /**
     * Creates the list lazily and marks it dirty, so the next database write saves the new
     * document and its link row.
     */
    private synchronized void anadeDocumento(final Documento nuevoDoc) {
        if (documentos == null) {
            documentos = new ArrayList<>();
        }
        documentos.add(nuevoDoc);
        cambiosEnDocs = true;
    }

    public List<Documento> documentosPrimarios() {
        // Returns a new filtered list when the claim type has a primary document type. Otherwise
        // it returns the shared immutable empty list, which cannot be added to.
        final TipoDocumento tipodocprim = getTipoDocumentoPrimario();
        if (tipodocprim != null) {
            return getDocumentosTipo(tipodocprim);
        } else {
            return Collections.emptyList();
        }
    }

    public int cuentaDocumentos(final TipoDocumento tipo) {
        int cuenta = 0;
        // A null list counts as zero documents of any type.
        if (documentos != null) {
            for (final Documento documento : documentos) {
                if (documento.getTipoDocumento().equals(tipo)) {
                    cuenta++;
                }
            }
        }
        return cuenta;
    }

    public Documento getDocumentoDeclaracion() {
        return getDocumentoTipo(TipoDocumento.DocResultadoDeclaracion);
    }

    private Documento getDocumentoTipo(final TipoDocumento tipo) {
        // Returns the first match in insertion order, or null when the list is missing or has no
        // document of that type.
        if (documentos != null) {
            for (final Documento documento : documentos) {
                if (documento.getTipoDocumento() == tipo) {
                    return documento;
                }
            }
        }
        return null;
    }

    public List<Documento> fotosSiniestro() {
        return getDocumentosTipo(TipoDocumento.FotoGenerica);
    }

    private List<Documento> getDocumentosTipo(final TipoDocumento tipo) {
        // Always returns a new list, empty when nothing matches, so callers may change it without
        // touching documentos.
        List<Documento> docs = new ArrayList<>();
        if (documentos != null) {
            for (final Documento documento : documentos) {
                if (documento.getTipoDocumento() == tipo) {
                    docs.add(documento);
                }
            }
        }
        return docs;
    }
    /**
     * Devuelve el tipo de documento primario según el tipo de siniestro de esta declaracion
     * @return El tipo de documento o nulo si no hay ninguno primario
     */
    public TipoDocumento getTipoDocumentoPrimario() {
        // Colision maps to a photo of the accident report. SinSustraccion and Sustraccion map to a
        // photo of the police report. Every other type maps to null. tipoSiniestro must be set,
        // because switching on a null enum throws a NullPointerException.
        TipoDocumento tipoDoc = null;
        switch (tipoSiniestro) {
            case Colision:
                tipoDoc = TipoDocumento.FotoParte;
                break;
            case SinSustraccion:
            case Sustraccion:
                tipoDoc = TipoDocumento.FotoDenuncia;
                break;
            default:
                break;
        }
        return tipoDoc;
    }

    public void setDanosVehiculoPropio(final int danosVehiculoPropio) {
        // procesaDanos returns the new value unchanged, so this call replaces the stored bits
        // instead of merging with them.
        this.danosVehiculoPropio = procesaDanos(this.danosVehiculoPropio, danosVehiculoPropio);
    }

    public void setDanosVehiculoContrario(final int danosVehiculoContrario) {
        this.danosVehiculoContrario = procesaDanos(this.danosVehiculoContrario, danosVehiculoContrario);
    }

    public int getDanosVehiculoPropio() {
        return danosVehiculoPropio;
    }

    public int getDanosVehiculoContrario() {
        return danosVehiculoContrario;
    }

    public void borraDocumentos(final  DataTool dataTool) {
        // Deletes every document's file and database rows, but the list itself is not emptied here
        // and cambiosEnDocs is left as it is.
        if (documentos != null) {
            for (final Documento doc : documentos) {
                borraDocumentoInterno(dataTool, doc);
            }
        }
    }

    /**
     * Removes only the first document with the given local id: it deletes the file, the document
     * row and its link, then drops it from the list through the iterator. An id that is not found
     * does nothing.
     */
    protected synchronized void eliminaDocumento(final DataTool dataTool, final long id) {
        if (documentos != null) {
            Iterator<Documento> docsiter = documentos.iterator();
            while (docsiter.hasNext()) {
                final Documento doc = docsiter.next();
                if (doc.getIdLocal() == id) {
                    borraDocumentoInterno(dataTool, doc);
                    docsiter.remove();
                    return;
                }
            }
        }
    }

    private void borraDocumentoInterno(final DataTool dataTool, final Documento documento) {
        // The file on disk is deleted first, then the document row is deleted with the link row
        // registered as its dependent delete.
        documento.borraDeDisco();
        dataTool.deleteItems(new DataTool.DeleterWithDependency<Documento>() {

            @Override
            public List<DataTool.Deleter<?>> getDependentDeletes() {
                return Arrays.<DataTool.Deleter<?>>asList(eliminadorRelacion(documento));
            }

            @Override
            public PreparedDelete<Documento> getDelete(final OrmLiteSqliteOpenHelper helper) {
                final DeleteBuilder<Documento, ?> delbuild = helper.getRuntimeExceptionDao(Documento.class).deleteBuilder();
                try {
                    // Matches on the document's generated local id, so the document must have been
                    // written to the database for this to delete anything.
                    delbuild.where().eq("idLocal", documento.getIdLocal());
                    return delbuild.prepare();
                } catch (final SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<Documento> getItemType() {
                return Documento.class;
            }
        });
    }

    /**
     * Builds the delete for the single link row between this declaration and the given document.
     * The foreign columns are matched against the two objects, which ORMLite compares by their
     * ids.
     */
    private DataTool.Deleter<DocumentoDeclaracionRelacion> eliminadorRelacion(final Documento documento) {
        return new DataTool.Deleter<DocumentoDeclaracionRelacion>() {
            @Override
            public PreparedDelete<DocumentoDeclaracionRelacion> getDelete(final OrmLiteSqliteOpenHelper helper) {
                try {
                    final DeleteBuilder<DocumentoDeclaracionRelacion, ?> qb = helper.getRuntimeExceptionDao(DocumentoDeclaracionRelacion.class).deleteBuilder();
                    qb.where().eq("id_declaracion", Declaracion.this).and().eq("id_documento", documento);
                    return qb.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<DocumentoDeclaracionRelacion> getItemType() {
                return DocumentoDeclaracionRelacion.class;
            }
        };
    }

    public boolean tieneDanosMateriales() {
        return danosMateriales;
    }

    public void setDanosMateriales(final boolean danosMateriales) {
        this.danosMateriales = danosMateriales;
    }

    /**
     * Stamps the current moment in the device's default time zone.
     */
    public void ocurrenciaAhora() {
        fechaOcurrencia = DateTime.now(TimeZone.getDefault());
    }

    public void ocurrenciaFecha(final DateTime fecha) {
        fechaOcurrencia = fecha;
    }

    public DateTime getFechaOcurrencia() {
        return fechaOcurrencia;
    }

    public ModoOcurrencia getModoOcurrencia() {
        return modoOcurrencia;
    }

    public void setModoOcurrencia(final ModoOcurrencia modo) {
        modoOcurrencia = modo;
    }

    public void ocurrenciaCoords(final double lat, final double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void ocurrenciaDireccion(final String direccion, final String poblacion, final String codPostal, final String provincia, final String pais) {
        // Each part of the address is trimmed, and null stays null. esLugarOcurrenciaValido needs
        // address, town and province to be non-empty in Manual mode.
        lugarDireccion = direccion != null ? direccion.trim() : null;
        lugarPoblacion = poblacion != null ? poblacion.trim() : null;
        lugarCodigoPostal = codPostal != null ? codPostal.trim() : null;
        lugarProvincia = provincia != null ? provincia.trim() : null;
        lugarPais = pais != null ? pais.trim() : null;
    }

    /**
     * Fields are trimmed, the catalogue id is reset to -1 and masTarde is cleared.
     * codigoPostalTaller is cleared, so no previous value remains.
     */
    public void configuraTaller(final MiTallerFragment.MiTaller taller) {
        nombreTaller = taller.getNombre();
        codigoPostalTaller = null;
        direccionTaller = taller.getDireccion();
        poblacionTaller = taller.getPoblacion();
        provinciaTaller = taller.getProvincia();
        nombreTaller = nombreTaller != null ? nombreTaller.trim() : null;
        direccionTaller = direccionTaller != null ? direccionTaller.trim() : null;
        poblacionTaller = poblacionTaller != null ? poblacionTaller.trim() : null;
        provinciaTaller = provinciaTaller != null ? provinciaTaller.trim() : null;
        idChapaPintura = -1;
        masTarde = false;
    }

    boolean esLugarOcurrenciaValido() {
        // The place is valid in Coords mode when neither coordinate is 0. It is valid in Manual
        // mode when address, town and province are non-empty. With no mode set it is invalid. A
        // position exactly on the equator or the prime meridian therefore counts as missing.
        if (modoOcurrencia == ModoOcurrencia.Coords) {
            return lat != 0 && lon != 0;
        } else if (modoOcurrencia == ModoOcurrencia.Manual) {
            return !TextUtils.isEmpty(lugarDireccion) && !TextUtils.isEmpty(lugarPoblacion)
                    && !TextUtils.isEmpty(lugarProvincia);
        } else {
            return false;
        }
    }

    boolean esDescripcionCorrecta() {
        return !TextUtils.isEmpty(descripcion);
    }

    /**
     * Copies the catalogue workshop, including its postcode, without trimming. It stores the
     * catalogue id, so rellenaMiTaller later rebuilds the workshop from that id.
     */
    void configuraTaller(final ChapaPintura chapaPintura) {
        nombreTaller = chapaPintura.getNombre();
        direccionTaller = chapaPintura.getDireccion();
        codigoPostalTaller = chapaPintura.getCodPostal();
        poblacionTaller = chapaPintura.getPoblacion();
        provinciaTaller = chapaPintura.getProvincia();
        idChapaPintura = chapaPintura.getId();
        masTarde = false;
    }

    public void limpiaTaller() {
        // Returns the workshop to its unconfigured state, so tallerConfigurado is false until a
        // workshop is set again or masTarde is chosen.
        direccionTaller = codigoPostalTaller = nombreTaller = provinciaTaller = poblacionTaller = null;
        masTarde = false;
        idChapaPintura = -1;
    }

    public void setDescripcion(final String desc) {
        descripcion = desc != null ? desc.trim() : null;
    }

    void tallerMasTarde(final boolean masTarde) {
        this.masTarde = masTarde;
    }

    public boolean tallerConfigurado() {
        // True when the user chose to pick the workshop later, or when name, address, town and
        // province are all non-empty. The postcode is not required.
        return masTarde || camposTallerValidos();
    }

    public void datosContrario(final String matricula, final String telefono) {

        matriculaContrario = matricula;
        telefonoContrario = telefono;
    }

    public long getIdLocal() {
        return idLocal;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public LatLng ocurrenciaCoords() {
        // Returns a position only in Coords mode with both coordinates non-zero. Otherwise it
        // returns null, even if the coordinates are stored.
        if (modoOcurrencia == ModoOcurrencia.Coords && lat != 0 && lon != 0) {
            return new LatLng(lat, lon);
        } else {
            return null;
        }
    }

    public void olvidaPosicion() {
        // Resets to the 0 sentinel, so ocurrenciaCoords returns null and Coords mode stops being
        // valid.
        lat = lon = 0;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getLugarDireccion() {
        return lugarDireccion;
    }

    public String getLugarPoblacion() {
        return lugarPoblacion;
    }

    public String getLugarCodigoPostal() {
        return lugarCodigoPostal;
    }

    public String getLugarProvincia() {
        return lugarProvincia;
    }

    public String getLugarPais() {
        return lugarPais;
    }

    public CategoriaVehiculo getCategoriaVehiculo() {
        return categoriaVehiculo;
    }

    public FlagNivelDanos getDanosPropios() {
        return danosPropios;
    }

    public String getNombreTaller() {
        return nombreTaller;
    }

    public String getDireccionTaller() {
        return direccionTaller;
    }

    public String getPoblacionTaller() {
        return poblacionTaller;
    }

    public String getCodigoPostalTaller() {
        return codigoPostalTaller;
    }

    public String getProvinciaTaller() {
        return provinciaTaller;
    }

    public boolean isMasTarde() {
        return masTarde;
    }

    public String getMatriculaContrario() {
        return matriculaContrario;
    }

    public String getTelefonoContrario() {
        return telefonoContrario;
    }

    public Compania getCompContrario() {
        return compContrario;
    }

    public CategoriaVehiculo getCatVehiculoContrario() {
        return catVehiculoContrario;
    }

    public FlagNivelDanos getDanosContrario() {
        return danosContrario;
    }

    public String getNombreDeclarante() {
        return nombreDeclarante;
    }

    public void setNombreDeclarante(final String nombre) {
        // Trimmed before storing, so a name of only spaces becomes empty and fails
        // esNombreDeclaranteValido.
        nombreDeclarante = nombre != null ? nombre.trim() : null;
    }

    public void setTelefonoDeclarante(final String telefono) {
        telefonoDeclarante = telefono != null ? telefono.trim() : null;
    }

    public String getTelefonoDeclarante() {
        return telefonoDeclarante;
    }

    boolean esNombreDeclaranteValido() {
        return !TextUtils.isEmpty(nombreDeclarante);
    }

    void setNumExpediente(final String numexp) {
        numExpediente = numexp;
    }

    public String getNumExpediente() {
        return numExpediente;
    }

    boolean esTelefonoDeclaranteValido() {
        // The phone is stored trimmed, and at least 9 characters are needed, spaces inside
        // included. "12345678" fails and "123456789" passes.
        return !TextUtils.isEmpty(telefonoDeclarante) && telefonoDeclarante.length() >= 9;
    }

    private int procesaDanos(final int danos, final int nuevoFlag) {
        // Ignores the previous value and returns the new flag unchanged.
        return nuevoFlag;
    }

    private boolean camposTallerValidos() {
        return !TextUtils.isEmpty(nombreTaller) && !TextUtils.isEmpty(direccionTaller)
                && !TextUtils.isEmpty(poblacionTaller) && !TextUtils.isEmpty(provinciaTaller);
    }

    public MiTallerFragment.MiTaller rellenaMiTaller() {
        // Returns null unless name, address, town and province are all set. A catalogue workshop
        // is rebuilt from its id only.
        if (camposTallerValidos()) {
            MiTallerFragment.MiTaller mitaller;
            if (idChapaPintura != -1) {
                mitaller = new MiTallerFragment.MiTaller(idChapaPintura);
            } else {
                // A manual workshop gets postcode and town joined with ", ". For example, "28001"
                // and "Town" give "28001, Town", and "Town" alone stays "Town".
                StringBuilder poblaciontotal = new StringBuilder();
                if (!TextUtils.isEmpty(codigoPostalTaller)) {
                    poblaciontotal.append(codigoPostalTaller);
                }
                if (!TextUtils.isEmpty(poblacionTaller)) {
                    if (poblaciontotal.length() > 0) {
                        poblaciontotal.append(", ");
                    }
                    poblaciontotal.append(poblacionTaller);
                }
                mitaller = new MiTallerFragment.MiTaller(nombreTaller, direccionTaller, poblaciontotal.toString(), provinciaTaller);
            }
            return mitaller;
        } else {
            return null;
        }
    }

    public void ponDanoPropio(final NivelDanos nivel) {
        // Works on the flag object created by the public constructor. A declaration built by the
        // id-only constructor has no flags until they are loaded.
        danosPropios.ponDano(nivel);
    }

    public void quitaDanoPropio(final NivelDanos nivel) {
        danosPropios.quitaDano(nivel);
    }

    public void setCategoriaVehiculoContrario(final CategoriaVehiculo seguro) {
        catVehiculoContrario = seguro;
    }

    public void ponDanoContrario(final NivelDanos nivel) {
        danosContrario.ponDano(nivel);
    }

    public void quitaDanoContrario(final NivelDanos nivel) {
        danosContrario.quitaDano(nivel);
    }

    @Override
    public void beforeDBWrite(final DataAccessor dataAccessor) { }

    @Override
    public void afterWriteCommon(final DataAccessor dataAccessor) {
        // Runs only when documents were added since the last save or load. The documents are
        // written first, then all link rows for this declaration are deleted and one is recreated
        // per listed document with its type. A document no longer in the list therefore loses its
        // link.
        if (cambiosEnDocs && documentos != null) {
            dataAccessor.createOrUpdateMany(Documento.class, documentos);
            dataAccessor.deleteItems(new DataTool.Deleter<DocumentoDeclaracionRelacion>() {
                @Override
                public PreparedDelete<DocumentoDeclaracionRelacion> getDelete(final OrmLiteSqliteOpenHelper helper) {
                    try {
                        final DeleteBuilder<DocumentoDeclaracionRelacion, ?> qb = helper.getRuntimeExceptionDao(DocumentoDeclaracionRelacion.class).deleteBuilder();
                        qb.where().eq("id_declaracion", idLocal); // sin join porque ahí no hay join.
                        return qb.prepare();
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public Class<DocumentoDeclaracionRelacion> getItemType() {
                    return DocumentoDeclaracionRelacion.class;
                }
            });

            // Each link row records the document type as well, taken from the document at the time
            // of the write.
            final List<DocumentoDeclaracionRelacion> rels = new ArrayList<>();
            for (final Documento doc : documentos) {
                rels.add(new DocumentoDeclaracionRelacion(Declaracion.this, doc, doc.getTipoDocumento()));
            }

            dataAccessor.createOrUpdateMany(DocumentoDeclaracionRelacion.class, rels);
            // Cleared only after both writes, so a failure part way leaves the list marked dirty
            // for the next save.
            cambiosEnDocs = false;
        }
    }

    @Override
    public void afterCreated(final DataAccessor dataAccessor) { }

    @Override
    public void afterUpdated(final DataAccessor dataAccessor) { }

    @Override
    public void fillGapsFromDatabase(final DataAccessor dataAccessor) {
        // Replaces the in-memory list with the documents linked to this declaration, with no
        // ordering requested. The flag is cleared so that loading alone does not cause the links
        // to be rewritten.
        documentos = dataAccessor.findMany(new Documento.ConsultaDocsDeclaracion(this), null);
        cambiosEnDocs = false;
    }

    @Override
    public boolean esDeclaracion() {
        // A declaration always answers as a declaration.
        return true;
    }

    @Override
    public boolean esNotificacion() {
        return false;
    }

    @Override
    public Declaracion comoDeclaracion() {
        // Returns itself, while comoNotificacion returns null, so callers should check
        // esDeclaracion or esNotificacion before converting.
        return this;
    }

    @Override
    public Notificacion comoNotificacion() {
        return null;
    }
}
