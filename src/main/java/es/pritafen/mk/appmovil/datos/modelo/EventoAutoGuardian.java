/*
 * Stores, through ORMLite, one event tied to an AutoGuardian: a position, a text timestamp, a raw
 * byte payload, and a response with its own text timestamp. Instances come from the public
 * constructor for new events, or from the package-private constructors when ORMLite or
 * same-package code rebuilds them. The nested finder plugs into DataTool and gives a multi-row
 * query over the whole table.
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
public class EventoAutoGuardian {

    /**
     * These names are used only by the field annotations below, so renaming one renames the table
     * column and breaks existing databases.
     */
    private static final String COL_ID = "id";
    private static final String COL_AUTOGUARDIAN = "id_autoGuardian";
    private static final String COL_LATITUD = "latitud";
    private static final String COL_LONGITUD = "longitud";
    private static final String COL_TIMESTAMP = "timeStamp";
    private static final String COL_DATOS = "datos";
    private static final String COL_RESPUESTA = "respuesta";
    private static final String COL_TIMESTAMP_RESPUESTA = "timeStampRespuesta";

    /**
     * The database assigns this key on insert; until then an event built with the public
     * constructor keeps id 0.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private long id;

    /**
     * Only the AutoGuardian's id is stored, in id_autoGuardian. A loaded event gets an
     * AutoGuardian object with just that id filled, unless it is refreshed separately.
     */
    @DatabaseField(columnName = COL_AUTOGUARDIAN, foreign = true)
    private AutoGuardian autoGuardian;

    @DatabaseField(columnName = COL_LATITUD)
    private double latitud;

    @DatabaseField(columnName = COL_LONGITUD)
    private double longitud;

    /**
     * Both timestamps are stored as plain text, and no format is checked here.
     */
    @DatabaseField(columnName = COL_TIMESTAMP)
    private String timestamp;

    /**
     * ORMLite needs BYTE_ARRAY declared explicitly for a byte[] field so that it is stored as a
     * blob.
     */
    @DatabaseField(columnName = COL_DATOS, dataType = DataType.BYTE_ARRAY)
    private byte[] datos;

    @DatabaseField(columnName = COL_RESPUESTA)
    private String respuesta;

    @DatabaseField(columnName = COL_TIMESTAMP_RESPUESTA)
    private String timestampRespuesta;

    EventoAutoGuardian() {
        // Necesario para ORMLite
    }

    /**
     * Builds an event that holds only an id; every other field keeps its default of null or 0.0.
     */
    EventoAutoGuardian(long id) {
        this.id = id;
    }

    public EventoAutoGuardian(AutoGuardian autoGuardian, double latitud, double longitud, String timestamp, byte[] datos, String respuesta, String timestampRespuesta) {
        this.autoGuardian = autoGuardian;
        this.latitud = latitud;
        this.longitud = longitud;
        this.timestamp = timestamp;
        this.datos = datos;
        this.respuesta = respuesta;
        this.timestampRespuesta = timestampRespuesta;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public AutoGuardian getAutoGuardian() {
        return autoGuardian;
    }

    public void setAutoGuardian(AutoGuardian autoGuardian) {
        this.autoGuardian = autoGuardian;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter this event.
     */
    public byte[] getDatos() {
        return datos;
    }

    public void setDatos(byte[] datos) {
        this.datos = datos;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public String getTimestampRespuesta() {
        return timestampRespuesta;
    }

    public void setTimestampRespuesta(String timestampRespuesta) {
        this.timestampRespuesta = timestampRespuesta;
    }

    public static class EventoAutoGuardianFinder implements DataTool.Finder<EventoAutoGuardian> {

        @Override
        public PreparedQuery<EventoAutoGuardian> getQuery(OrmLiteSqliteOpenHelper dbRuntimeProvider, List<DataTool.OrderInstrucction> sorts) {

            RuntimeExceptionDao<EventoAutoGuardian, Long> runtimeExceptionDao = dbRuntimeProvider.getRuntimeExceptionDao(EventoAutoGuardian.class);
            QueryBuilder<EventoAutoGuardian, Long> builder = runtimeExceptionDao.queryBuilder();

            try {
                return builder.prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<EventoAutoGuardian> getReturnType() {
            return EventoAutoGuardian.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }

        /**
         * Returns this same finder without changing the query, so the call can only be chained.
         */
        public EventoAutoGuardianFinder sinNumeroSerie() {
            return this;
        }
    }

}
