/*
 * Maps one row of the AutoGuardian table through ORMLite: a device tied to a Vehiculo, with its
 * serial number, MAC address, contact details, two calibration values, a communication hash,
 * firmware bytes, an active flag and strings read from the device EPROM. The nested
 * AutoGuardianFinder builds the DataTool query that looks rows up by MAC, by id, or returns them
 * all, and getSoftwareVersion derives a number from the serial. Column names live in constants so
 * the field annotations and the finder's where clauses name the same columns.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class AutoGuardian {

    private static final String COL_ID = "id";
    private static final String COL_VEHICULO = "id_vehiculo";
    private static final String COL_NUMERO_SERIE = "numeroSerie";
    private static final String COL_MAC = "direccionMac";
    private static final String COL_NOMBRE_CONTACTO = "nombreContacto";
    private static final String COL_TELEFONO_CONTACTO = "telefonoContacto";
    private static final String COL_CALIBRADO = "calibrado";
    private static final String COL_CALIBRADO2 = "calibrado2";
    private static final String COL_FIRMWARE = "firmware";
    private static final String COL_HASH_COMUNICACION = "hashComunicacion";
    private static final String COL_ACTIVO = "activo";

    //Campos leidos desde la EPROM
    private static final String COL_EPROM_VERSION_HWSW = "versionHwSw";
    private static final String COL_EPROM_FECHA_FABRICA = "fechaFabricacion";
    private static final String COL_EPROM_MODELO_ACC = "versionAcelerometro";
    private static final String COL_EPROM_MAC = "versionMac";
    private static final String COL_EPROM_VERSION_SW = "versionSwActual";
    private static final String COL_EPROM_ESTADO = "estado";


    /**
     * generatedId makes the database assign the id on insert, so a record built with the public
     * constructor keeps id 0 until it is saved.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private long id;

    /**
     * As a foreign field only the Vehiculo's id is stored in id_vehiculo, so a loaded AutoGuardian
     * holds a Vehiculo carrying that id rather than its other columns unless it is refreshed.
     */
    @DatabaseField(columnName = COL_VEHICULO, foreign = true)
    private Vehiculo vehiculo;

    @DatabaseField(columnName = COL_NUMERO_SERIE)
    private String numeroSerie;

    @DatabaseField(columnName = COL_MAC)
    private String direccionMac;

    @DatabaseField(columnName = COL_NOMBRE_CONTACTO)
    private String nombreContacto;

    @DatabaseField(columnName = COL_TELEFONO_CONTACTO)
    private String telefonoContacto;

    @DatabaseField(columnName = COL_CALIBRADO)
    private long calibrado;

    @DatabaseField(columnName = COL_CALIBRADO2)
    private long calibrado2;

    @DatabaseField(columnName = COL_HASH_COMUNICACION)
    private String hashComunicacion;

    /**
     * Stored as a raw blob, so the whole firmware image is read and written along with the row.
     */
    @DatabaseField(columnName =  COL_FIRMWARE, dataType = DataType.BYTE_ARRAY)
    private byte[] firmware;

    @DatabaseField(columnName = COL_ACTIVO)
    private boolean isActivo;

    //Campos correspondientes a la información leida parcialmente de la EPROM del AutoGuardian
    @DatabaseField(columnName = COL_EPROM_VERSION_HWSW)
    private String epromVersionHwSw;

    @DatabaseField(columnName = COL_EPROM_FECHA_FABRICA)
    private String epromFechaFabricacion;

    @DatabaseField(columnName = COL_EPROM_MODELO_ACC)
    private String epromModeloAcelerometro;

    @DatabaseField(columnName = COL_EPROM_MAC)
    private String epromMac;

    @DatabaseField(columnName = COL_EPROM_VERSION_SW)
    private String epromSw;

    @DatabaseField(columnName = COL_EPROM_ESTADO)
    private String epromEstado;

    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows; it is
     * package-private, so other code uses the public constructor.
     */
    AutoGuardian () {}

    /**
     * Builds an instance carrying only an id, with every other field at its default.
     */
    AutoGuardian(long id) {
        this.id = id;
    }

    /**
     * Creates a device record ready to insert: the id is left for the database to assign and the
     * device starts active.
     */
    public AutoGuardian (String numeroSerie, String direccionMac, String nombreContacto,
                         String telefonoContacto, long calibrado, long calibrado2,
                         String hashComunicacion, Vehiculo vehiculo) {
        this.vehiculo = vehiculo;
        this.numeroSerie = numeroSerie;
        this.direccionMac = direccionMac;
        this.nombreContacto = nombreContacto;
        this.telefonoContacto = telefonoContacto;
        this.calibrado = calibrado;
        this.calibrado2 = calibrado2;
        this.hashComunicacion = hashComunicacion;

        this.isActivo = true;
    }

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public Vehiculo getVehiculo () {
        return vehiculo;
    }

    public void setVehiculo (Vehiculo vehiculo) {
        this.vehiculo = vehiculo;
    }

    public String getNumeroSerie () {
        return numeroSerie;
    }

    public void setNumeroSerie (String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    /**
     * getMac/setMac and getDireccionMac/setDireccionMac read and write the same direccionMac
     * field, so either pair can be used.
     */
    public String getMac () {
        return direccionMac;
    }

    public void setMac (String direccionMac) {
        this.direccionMac = direccionMac;
    }

    public String getNombreContacto () {
        return nombreContacto;
    }

    public void setNombreContacto (String nombreContacto) {
        this.nombreContacto = nombreContacto;
    }

    public String getTelefonoContacto () {
        return telefonoContacto;
    }

    public void setTelefonoContacto (String telefonoContacto) {
        this.telefonoContacto = telefonoContacto;
    }

    public long getCalibrado () {
        return calibrado;
    }

    public void setCalibrado (long calibrado) {
        this.calibrado = calibrado;
    }

    public long getCalibrado2 () {
        return calibrado2;
    }

    public void setCalibrado2 (long calibrado2) {
        this.calibrado2 = calibrado2;
    }

    public String getHashComunicacion () {
        return hashComunicacion;
    }

    public void setHashComunicacion (String hashComunicacion) {
        this.hashComunicacion = hashComunicacion;
    }

    public byte[] getFirmware () {
        return firmware;
    }

    public void setFirmware (byte[] firmware) {
        this.firmware = firmware;
    }

    public boolean isActivo () {
        return isActivo;
    }

    public void setActivo (boolean activo) {
        isActivo = activo;
    }

    public String getDireccionMac() {
        return direccionMac;
    }

    public void setDireccionMac(String direccionMac) {
        this.direccionMac = direccionMac;
    }

    public String getEpromVersionHwSw() {
        return epromVersionHwSw;
    }

    public void setEpromVersionHwSw(String epromVersionHwSw) {
        this.epromVersionHwSw = epromVersionHwSw;
    }

    public String getEpromFechaFabricacion() {
        return epromFechaFabricacion;
    }

    public void setEpromFechaFabricacion(String epromFechaFabricacion) {
        this.epromFechaFabricacion = epromFechaFabricacion;
    }

    public String getEpromModeloAcelerometro() {
        return epromModeloAcelerometro;
    }

    public void setEpromModeloAcelerometro(String epromModeloAcelerometro) {
        this.epromModeloAcelerometro = epromModeloAcelerometro;
    }

    public String getEpromMac() {
        return epromMac;
    }

    public void setEpromMac(String epromMac) {
        this.epromMac = epromMac;
    }

    public String getEpromSw() {
        return epromSw;
    }

    public void setEpromSw(String epromSw) {
        this.epromSw = epromSw;
    }

    public String getEpromEstado() {
        return epromEstado;
    }

    public void setEpromEstado(String epromEstado) {
        this.epromEstado = epromEstado;
    }

    /**
     * Takes the serial number from its seventh character on and parses it as a decimal int; for
     * example a serial of ABCDEF0123 gives 123. A null serial throws NullPointerException, one
     * shorter than six characters throws StringIndexOutOfBoundsException, and exactly six
     * characters or any non-digit in the tail throws NumberFormatException.
     */
    public int getSoftwareVersion(){
        int idx = 6; //la versión va a partir del séptimo carácter del número de serie
        String genVersion =  this.getNumeroSerie().substring(idx);
        return Integer.parseInt(genVersion);
    }

    /**
     * Finder for DataTool: configure it with conMac or conIdAG, then DataTool calls getQuery and
     * isMultiRowQuery to run it. With neither set it matches every row.
     */
    public static class AutoGuardianFinder implements DataTool.Finder<AutoGuardian>{

        private String mac;
        private long id;
        private boolean conMac = false;
        private boolean conId = false;

        public AutoGuardianFinder () {
        }

        /**
         * Selects by MAC address; it takes precedence over conIdAG when both are called.
         */
        public AutoGuardianFinder conMac (String mac) {
            this.mac = mac;
            conMac = true;
            return this;
        }

        /**
         * Returns the finder unchanged; it sets no field.
         */
        public AutoGuardianFinder sinMac () {
            return this;
        }

        /**
         * Selects by generated id; ignored if conMac has also been called.
         */
        public AutoGuardianFinder conIdAG (long id) {
            this.id = id;
            conId = true;
            return this;
        }

        /**
         * {@inheritDoc}
         *
         * @param openHelper   The {@link OrmLiteSqliteOpenHelper} from which to retrieve the {@link RuntimeExceptionDao}.
         * @param mOrderItemes List of order instructions to include in the query.
         */
        @Override
        public PreparedQuery<AutoGuardian> getQuery(OrmLiteSqliteOpenHelper openHelper, List<DataTool.OrderInstrucction> mOrderItemes) {
            final RuntimeExceptionDao<AutoGuardian, Long> dao = openHelper.getRuntimeExceptionDao(AutoGuardian.class);
            final QueryBuilder<AutoGuardian, Long> queryBuilder = dao.queryBuilder();
            try {
                // Only one filter is applied, MAC first, then id; with neither flag set the query
                // has no where clause and returns the whole table. The order list passed in is not
                // applied to the query.
                if (conMac) {
                    queryBuilder.where().eq(COL_MAC, mac);
                } else if (conId) {
                    queryBuilder.where().eq(COL_ID, id);
                }
                return queryBuilder.prepare();
            } catch (SQLException e) {
                // The SQLException is rethrown unchecked so it propagates to whoever asked
                // DataTool to run the finder.
                throw new RuntimeException(e);
            }
        }

        /**
         * Reports a single-row query whenever a MAC or id filter is set, and a multi-row query
         * only for the unfiltered case that lists all devices.
         */
        @Override
        public boolean isMultiRowQuery() {
            return !conMac && !conId;
        }

        @Override
        public Class<AutoGuardian> getReturnType() {
            return AutoGuardian.class;
        }

    }
}
