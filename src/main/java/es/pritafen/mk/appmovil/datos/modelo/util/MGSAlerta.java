package es.pritafen.mk.appmovil.datos.modelo.util;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.Log;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Clase que representa cualquier alerta en el sistema.
 */
@DatabaseTable(tableName = "mgsalertamantenimiento")
public class MGSAlerta {

    private static final String COLUMN_FECHA_AVISO = "fecha_aviso";
    private static final String COLUMN_ALARMA = "alarma";
    private static final String COLUMN_TITULO = "titulo";
    private static final String COLUMN_FECHA = "fecha";
    private static final String COLUMNA_AVISADA = "avisada";
    private static final String COLUMNA_MEDICA = "medica";
    private static final String COLUMNA_REP_SEGUNDOS = "repeticion_secs";
    private static final String COLUMNA_NUM_AVISOS = "num_avisos";
    private static final String COLUMNA_MAX_AVISOS = "max_avisos";
    private static final String COLUMNA_OFFSET_AVISO = "offset_aviso";
    private static final String COLUMN_ACTIVO = "activo";

    /** Id de tabla en bdd */
    @DatabaseField(generatedId = true)
    private long id;

    /** Estado del switch alerta activa/desactivada */
    @DatabaseField(columnName = COLUMN_ACTIVO)
    private boolean activo;

    @DatabaseField(columnName = COLUMNA_MEDICA)
    private boolean medica;

    @DatabaseField(columnName = COLUMNA_REP_SEGUNDOS)
    private long repeticionSecs;

    @DatabaseField(columnName = COLUMNA_OFFSET_AVISO)
    private long offsetAviso;

    /** Número de avisos ya realizados. */
    @DatabaseField(columnName = COLUMNA_NUM_AVISOS)
    private long numAvisos;

    /**
     * -1 Para mantenimiento anual.
     * X Para avisos solo X veces.
     */
    @DatabaseField(columnName = COLUMNA_MAX_AVISOS)
    private long maxAvisos;

    @DatabaseField(columnName = COLUMN_TITULO)
    private String titulo;


    /** Flag que indica que la instancia representa una alarma del sistema */
    @DatabaseField(columnName = COLUMN_ALARMA)
    @Deprecated
    private boolean alarma;

    /** Fecha en la que se notificará una Alerta. */
    @DatabaseField(columnName = COLUMN_FECHA)
    private Date fecha;

    /** Fecha (opcional) en la que se notificará una Alerta. */
    @DatabaseField(columnName = COLUMN_FECHA_AVISO)
    @Deprecated
    private Date fechaAviso;

    /**
     * Flag que indica si ya ha sido avisada
     */
    @DatabaseField(columnName = "avisada")
    @Deprecated
    protected boolean avisada;

    /** Constructor vacío estándar de las librerías de ORM Lite. No debe utilizarse */
    MGSAlerta() {
        // vacío para que utilice ORM Lite.
    }

    /** Constructor privado; las alertas se crean mediante crearAlerta.
     *  Lanza IllegalArgumentException si el offset es negativo.
     */
    private MGSAlerta(Date fecha, String titulo, boolean medica, long repeticionSecs, long numAvisos,
                      long maxAvisos, long offsetAviso) {
        this.fecha = fecha;
        this.titulo = titulo;
        this.activo = true;
        this.medica = medica;
        this.repeticionSecs = repeticionSecs;
        this.numAvisos = numAvisos;
        this.maxAvisos = maxAvisos;
        this.offsetAviso = offsetAviso;
        // getFechaAviso always subtracts the offset, so a negative value would move the notice
        // past fecha. The fields are already set here, but the object is never returned.
        if (offsetAviso < 0) {
            throw new IllegalArgumentException("No puede ser un offset negativo, ya se hace la resta intrínsecamente");
        }
    }

    /** Diferencia en ms entre la fecha y la fecha de aviso; nunca negativa. */
    private static long calculaOffsetDesdeFechasMs(Date fecha, Date fechaAviso) {
        // Clamped at 0 to keep offsetAviso non-negative, as the constructor requires.
        final long offset = fecha.getTime() - fechaAviso.getTime();
        if (offset < 0L) {
            return 0L;
        } else {
            return offset;
        }
    }

    /**
     * Crea una nueva alerta activa y sin avisos realizados.
     * @param titulo
     * @param fecha
     * @param repeticionSecs
     * @param offsetAviso
     * @param medica
     * @param maxAvisos
     */
    public static MGSAlerta crearAlerta(String titulo, Date fecha, long repeticionSecs, long offsetAviso, boolean medica, long maxAvisos) {
        // Starts with numAvisos 0 and activo true. offsetAviso is in milliseconds, because
        // getFechaAviso subtracts it from milliseconds.
        return new MGSAlerta(fecha, titulo, medica, repeticionSecs, 0, maxAvisos, offsetAviso);
    }

    /**
     * Indica si una alerta debe considerarse avisada, ya sea por completa o porque ya avisó.
     *
     * @return
     */
    public boolean isAvisada() {
        // With maxAvisos -1 (yearly maintenance) the alert is never done. Otherwise it is done
        // only when numAvisos has reached maxAvisos exactly.
        return maxAvisos != -1 && numAvisos == maxAvisos;
    }

    /**
     * Marca o resetea manualmente el aviso de una alerta.
     *
     * @param avisada
     */
    public void setAvisada(boolean avisada) {
        // Medical alerts only count up, capped at maxAvisos, and passing false leaves the count as
        // is. Other alerts store just 0 or 1.
        if (medica) {
            if (avisada) {
                numAvisos = Math.min(maxAvisos, numAvisos + 1);
            }
        } else {
            numAvisos = avisada ? 1 : 0;
        }
    }

    /**
     * ID de objeto en BDD
     *
     * @return
     */
    public long getId() {
        return id;
    }

    /**
     * Fecha de la alerta.
     *
     * @return
     */
    public Date getFecha() {
        return fecha;
    }

    /**
     * Fecha de siguiente alerta
     *
     * @return
     */
    public Date getSiguienteAlarma() {
        // A negative maxAvisos gives now plus one day (86,400,000 ms) and ignores fecha.
        if (maxAvisos < 0) {
            return new Date(new Date().getTime() + TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
        } else {
            return fecha;
        }
    }

    /**
     * Fecha de siguiente aviso
     */
    public Date getFechaAviso() {
        // offsetAviso is subtracted as milliseconds, and each notice already given adds
        // repeticionSecs seconds. Example: numAvisos 2, repeticionSecs 3600 and offsetAviso 600000
        // give fecha + 7,200,000 - 600,000 = fecha + 6,600,000 ms.
        long milisegundos = fecha.getTime() + numAvisos * repeticionSecs * 1000 - offsetAviso;
        return new Date(milisegundos);
    }

    /**
     * Texto de la alerta.
     *
     * @return
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Flag que indica si la alerta está activa o no.
     *
     * @return
     */
    public boolean isActivo() {
        return activo;
    }

    /**
     * Permite asignar una nueva fecha a la alerta.
     * @param fecha
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public long getNumAvisos() {
        return numAvisos;
    }

    public long getMaxAvisos() {
        return maxAvisos;
    }

    public boolean isMedica() {
        return medica;
    }

    /**
     * Función obsoleta; no modifica la alerta. En alertas médicas lanza
     * UnsupportedOperationException.
     * @param fechaAviso
     * @deprecated
     */
    @Deprecated
    public void setFechaAviso(Date fechaAviso) {
        if (medica) {
            throw new UnsupportedOperationException("No se puede hacer, api vieja...");
        } else {
            Log.w("MGS", "Ojo, función deprecada... no usar");
        }
    }

    /**
     * Actualiza el título de una alerta.
     *
     * @param titulo
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Modifica el estado activo o inactivo de la alerta.
     * @param activo
     */
    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    /**
     * Migra los campos antiguos (avisada, fechaAviso) a los campos de avisos actuales,
     * como alerta no médica de un solo aviso.
     */
    public void migrarV25() {
        // Needs the legacy avisada and fechaAviso loaded, with fecha and fechaAviso non-null. The
        // result is a non-medical alert with a single notice.
        medica = false;
        repeticionSecs = 0L;
        maxAvisos = 1;
        numAvisos = avisada ? 1 : 0;
        // Example: a fecha 1,800,000 ms after fechaAviso gives an offset of 1,800,000. A
        // fechaAviso after fecha gives 0.
        offsetAviso = calculaOffsetDesdeFechasMs(fecha, fechaAviso);

    }


    /**
     * Finder for the alert list, optionally filtered by the medica column.
     */
    public static class FinderListado implements DataTool.Finder<MGSAlerta> {
        /**
         * Null means no filter, so both kinds are listed. Whichever of soloMedicas or
         * soloMantenimiento is called last wins.
         */
        private Boolean medicas = null;

        public FinderListado soloMedicas() {
            medicas = true;
            return this;
        }

        public FinderListado soloMantenimiento() {
            medicas = false;
            return this;
        }

        @Override
        public PreparedQuery<MGSAlerta> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> instrucctions) {


            try {
                final QueryBuilder<MGSAlerta, ?> builder = helper.getRuntimeExceptionDao(MGSAlerta.class).queryBuilder();
                if (medicas != null) {
                    builder.where().eq(COLUMNA_MEDICA, medicas);
                }
                return builder.prepare();
            } catch (SQLException e) {
                // getQuery declares no checked exception, so the SQLException is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<MGSAlerta> getReturnType() {
            return MGSAlerta.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }
    }
}
