/*
 * Stores notifications received from the server as ORMLite rows keyed by the server's string id,
 * acting as the notification variant of Aviso. Rows are built from
 * RespuestaNotificaciones.NotificacionInterno together with a read flag kept locally.
 * MarcarLeidasUpdater later sets that flag for a set of ids in a single UPDATE.
 * EncontradorNotificaciones is configured through chained calls before getQuery, which turns that
 * configuration into one WHERE clause plus optional ordering, limit and count.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.datos.api.respuesta.RespuestaNotificaciones;
import es.pritafen.mk.appmovil.datos.modelo.siniestro.Declaracion;
import es.pritafen.mk.appmovil.datos.modelo.util.DateTimePersister;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@DatabaseTable
public class Notificacion implements Aviso
{
    private static final String COLUMNA_ID = "id";
    private static final String COLUMNA_LEIDO = "leido";
    private static final String COLUMNA_ACTUALIZADO = "actualizado";

    public static final String COLUMNA_FECHA = "fechaEnvio";
    public static final String COLUMNA_CADUCIDAD = "caducidad";

    public static final int DESCONOCIDO = 2;
    public static final int VERDADERO = 1;
    public static final int FALSO = 0;

    /**
     * These name the four int flag columns. getQuery tests them only against 1, so a row holding 2
     * passes both the default ne 1 exclusion and an explicit ge 1 filter, while a row holding 0
     * passes only the exclusion.
     */
    private static final String COLUMNA_LUNAS = "Lunas";
    private static final String COLUMNA_GRUA = "Grua";
    private static final String COLUMNA_ZONAPRIVADA = "ZonaPrivada";
    private static final String COLUMNA_PARTE = "Parte";

    private static final String COLUMNA_VERSIONAPP = "versionApp";

    /**
     * id = true makes the server id the primary key, so a notification with the same id always
     * refers to the same row.
     */
    @DatabaseField (columnName = COLUMNA_ID, id = true)
    private String id;

    @DatabaseField
    private String enlace;

    @DatabaseField
    private String texto;

    @DatabaseField (columnName = COLUMNA_LEIDO)
    private boolean leido;

    /**
     * The three dates use DateTimePersister to store date4j DateTime values. getQuery compares
     * them with DateTimePersister.DATETIME_VACIO to recognise an unset date.
     */
    @DatabaseField (columnName = COLUMNA_FECHA,
            persisterClass = DateTimePersister.class)
    private DateTime fechaEnvio;

    @DatabaseField (columnName = COLUMNA_ACTUALIZADO,
            persisterClass = DateTimePersister.class)
    private DateTime actualizado;

    @DatabaseField (columnName = COLUMNA_CADUCIDAD,
            persisterClass = DateTimePersister.class)
    private DateTime caducidad;

    @DatabaseField (columnName = COLUMNA_LUNAS)
    private int lunas;

    @DatabaseField (columnName = COLUMNA_GRUA)
    private int grua;

    @DatabaseField (columnName = COLUMNA_ZONAPRIVADA)
    private int zonaPrivada;

    @DatabaseField (columnName = COLUMNA_PARTE)
    private int parte;

    /**
     * getQuery compares this with the caller's version; a stored null matches any version.
     */
    @DatabaseField (columnName = COLUMNA_VERSIONAPP)
    private String versionApp;

    public static class MarcarLeidasUpdater
            implements DataTool.Updater<Notificacion>
    {
        private final Collection<String> ids;

        /**
         * Keeps the caller's collection reference, so its contents are read when getUpdate runs,
         * not when the updater is built.
         */
        public MarcarLeidasUpdater (Collection<String> ids)
        {
            this.ids = ids;
        }

        /**
         * Produces UPDATE ... SET leido = true WHERE id IN (ids); rows with other ids and every
         * other column stay untouched.
         */
        @Override
        public PreparedUpdate<Notificacion> getUpdate (OrmLiteSqliteOpenHelper helper)
        {
            try
            {
                UpdateBuilder builder
                        = helper.getRuntimeExceptionDao (Notificacion.class).updateBuilder ();

                builder.updateColumnValue (COLUMNA_LEIDO, true);
                builder.where ().in (COLUMNA_ID, ids);

                return builder.prepare ();


            } catch (SQLException e)
            {
                throw new RuntimeException (e);
            }
        }

        @Override
        public Class<Notificacion> getItemType ()
        {
            return Notificacion.class;
        }
    }

    public static class EncontradorNotificaciones
            implements DataTool.Finder<Notificacion>
    {
        public enum TipoBusqueda
        {
            Todas, Leidas, NoLeidas
        }

        private final TipoBusqueda tipoBusqueda;
        private DateTime fechaValidez;
        private List<String> filtros;
        private boolean cuentaElementos;

        // Filtro por versiones de la app.
        private String miVersion;

        /**
         * A max of 0 or less means no LIMIT: the constructor turns 0 into -1, and getQuery limits
         * only positive values.
         */
        private long max;
        /**
         * When set, this replaces whatever ordering the caller passes to getQuery.
         */
        private List<DataTool.OrderInstrucction> ordenForzado;

        /**
         * For example, (NoLeidas, 0) builds an unlimited search for unread rows, and (Todas, 20)
         * caps the result at 20.
         */
        public EncontradorNotificaciones (TipoBusqueda tipoBusqueda, long max)
        {
            this.tipoBusqueda = tipoBusqueda;
            this.max = (max == 0) ? -1 : max;

            ordenForzado = null;

            cuentaElementos = false;
        }

        /**
         * Turns the search into "the single most recently updated one": descending order on
         * actualizado, limit 1, and isMultiRowQuery becomes false. It overrides the max given to
         * the constructor.
         */
        public EncontradorNotificaciones ultima ()
        {
            ordenForzado = Collections.singletonList (DataTool.OrderInstrucction
                    .descending (COLUMNA_ACTUALIZADO));

            max = 1;
            return this;
        }

        public EncontradorNotificaciones fechaValidez (DateTime fechaRef)
        {
            this.fechaValidez = fechaRef;
            return this;
        }

        public EncontradorNotificaciones miVersion (String versionApp)
        {
            this.miVersion = versionApp;
            return this;
        }

        public EncontradorNotificaciones conFiltros (List<String> filtros)
        {
            this.filtros = filtros;
            return this;
        }

        /**
         * Makes getQuery select the count of matching rows instead of the rows themselves.
         */
        public EncontradorNotificaciones cuenta ()
        {
            cuentaElementos = true;
            return this;
        }

        /**
         * Each block appends conditions and adds to camposBusqueda the number of top-level clauses
         * it leaves; an or/and group of two counts once. The final and(camposBusqueda) joins them
         * all. For example, NoLeidas with fechaValidez, filtros [Grua] and miVersion set gives 1 +
         * 1 + 1 + 1 = 4 clauses: leido AND dates AND Grua >= 1 AND version.
         */
        @Override
        public PreparedQuery<Notificacion> getQuery (OrmLiteSqliteOpenHelper helper,
                                                     List<DataTool.OrderInstrucction> instrucctionList)
        {
            Where where = null;
            try
            {
                QueryBuilder builder =
                        helper.getRuntimeExceptionDao (Notificacion.class).queryBuilder ();

                int camposBusqueda = 0;
                // Todas adds no clause, so read and unread rows both match.
                if (tipoBusqueda != TipoBusqueda.Todas)
                {
                    where = builder.where ();
                    where.eq (COLUMNA_LEIDO, (tipoBusqueda == TipoBusqueda.Leidas));
                    ++camposBusqueda;
                }

                // Se filtran las notificaciones vigentes en la fecha indicada:
                //  - Sin fecha de caducidad o con caducidad posterior o igual a la indicada.
                //  - Sin fecha de envío o con envío anterior o igual a la indicada.
                if (fechaValidez != null)
                {
                    // whichever block runs first creates the Where, and the later blocks reuse it.
                    if (where == null)
                        where = builder.where ();

                    // Sin caducidad o con caducidad posterior a la indicada
                    where.eq (COLUMNA_CADUCIDAD, DateTimePersister.DATETIME_VACIO);
                    where.ge (COLUMNA_CADUCIDAD, fechaValidez);
                    where.or (2);

                    where.eq (COLUMNA_FECHA, DateTimePersister.DATETIME_VACIO);
                    where.le (COLUMNA_FECHA, fechaValidez);
                    where.or (2);

                    where.and (2);
                    ++camposBusqueda;
                }

                // Con filtros se exigen las columnas indicadas; sin ellos se excluyen
                // las notificaciones de lunas, grúa, zona privada y parte
                if (filtros != null && !filtros.isEmpty ())
                {
                    if (where == null)
                        where = builder.where ();

                    // Each filter string is used directly as a column name and must be at least 1.
                    // Every filter is a separate clause, so all of them must hold.
                    for (String filtro : filtros)
                    {
                        where.ge (filtro, 1);
                        ++camposBusqueda;
                    }
                }
                else
                {
                    // This branch runs whenever filtros is null or empty, so every query carries
                    // at least one flag clause and camposBusqueda never stays 0.
                    if (where == null)
                        where = builder.where ();

                    where.ne (COLUMNA_LUNAS, 1);
                    where.ne (COLUMNA_GRUA, 1);
                    where.ne (COLUMNA_ZONAPRIVADA, 1);
                    where.ne (COLUMNA_PARTE, 1);
                    camposBusqueda += 4;
                }

                // Filtro por versión de la app (o sin versión indicada)
                if (miVersion != null)
                {
                    if (where == null)
                        where = builder.where ();

                    where.eq (COLUMNA_VERSIONAPP, miVersion);
                    where.isNull (COLUMNA_VERSIONAPP);
                    where.or (2);
                    ++camposBusqueda;
                }

                if (camposBusqueda != 0)
                {
                    where.and (camposBusqueda);
                }

                // An order forced by ultima() wins over the caller's list.
                if (ordenForzado != null)
                {
                    instrucctionList = ordenForzado;
                }

                if (instrucctionList != null)
                {
                    for (DataTool.OrderInstrucction orderInstrucction : instrucctionList)
                    {
                        builder.orderBy (orderInstrucction.fieldName, orderInstrucction.ascending);
                    }
                }

                // A negative max, including the -1 set for 0, leaves the query unbounded.
                if (max > 0)
                {
                    builder.limit (max);
                }

                if (cuentaElementos)
                    builder.setCountOf (true);

                PreparedQuery<Notificacion> query = builder.prepare ();
                Log.d ("MGS", "Query notificaciones: " + query.getStatement ());
                return query;

            } catch (SQLException e)
            {
                throw new RuntimeException (e);
            }
        }

        /**
         * The query is single-row only when max is exactly 1, as after ultima() or with a
         * constructor max of 1.
         */
        @Override
        public boolean isMultiRowQuery ()
        {
            return (max != 1);
        }

        @Override
        public Class<Notificacion> getReturnType ()
        {
            return Notificacion.class;
        }
    }

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    Notificacion () {}

    /**
     * Row for a notification received from the server. leido comes from the stored row, so a
     * notification already read stays read when the server sends it again.
     */
    public Notificacion (RespuestaNotificaciones.NotificacionInterno interno, boolean leido)
    {
        id = interno.getId ();
        enlace = interno.getUrlNotificacion ();
        texto = interno.getMensaje ();
        this.leido = leido;
        fechaEnvio = interno.getFechaNotificacion ();
        actualizado = interno.getFechaModificacion ();
        caducidad = interno.getFechaBaja ();
        lunas = interno.tieneLunas ();
        grua = interno.tieneGrua ();
        zonaPrivada = interno.tieneZonaPrivada ();
        parte = interno.tieneParte ();
        versionApp = interno.getVersionApp ();
    }

    public String getVersionApp ()
    {
        return versionApp;
    }

    public String getId ()
    {
        return id;
    }

    public String getEnlace ()
    {
        return enlace;
    }

    public String getTexto ()
    {
        return texto;
    }

    public boolean isLeido ()
    {
        return leido;
    }

    public DateTime getFechaEnvio ()
    {
        return fechaEnvio;
    }

    public DateTime getActualizado () { return actualizado; }

    public void setLeido (boolean leido)
    {
        this.leido = leido;
    }

    /**
     * A Notificacion is never a Declaracion: comoDeclaracion returns null and esDeclaracion
     * returns false, while comoNotificacion returns this same instance. Callers should check
     * esNotificacion or esDeclaracion before converting.
     */
    @Override
    public Declaracion comoDeclaracion ()
    {
        return null;
    }

    @Override
    public Notificacion comoNotificacion ()
    {
        return this;
    }

    @Override
    public boolean esDeclaracion ()
    {
        return false;
    }

    @Override
    public boolean esNotificacion ()
    {
        return true;
    }
}
