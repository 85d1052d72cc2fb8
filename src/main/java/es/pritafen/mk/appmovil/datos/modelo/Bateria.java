/*
 * Maps battery readings through ORMLite: each row stores an active and a passive battery value for
 * one vehicle and one fecha string. BateriaFinder builds the DataTool query that lists a vehicle's
 * rows, optionally only those with an id above a bound, and BateriaDeleter builds the delete that
 * removes every row of one vehicle by its id.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Bateria {

    private static final String COL_ID = "id";
    private static final String COL_VEHICULO = "id_vehiculo";
    private static final String COL_DATO_ACTIVA = "bateria_activa";
    private static final String COL_DATO_PASSIVA = "bateria_passiva";
    private static final String COL_FECHA = "fecha";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private long id;

    /**
     * Foreign field: only the Vehiculo's id is stored in id_vehiculo, which is the value both the
     * finder and the deleter filter on.
     */
    @DatabaseField(columnName = COL_VEHICULO, foreign = true, uniqueCombo = true)
    private Vehiculo vehiculo;

    /**
     * unique together with the vehicle: one row per vehicle and fecha.
     */
    @DatabaseField(columnName = COL_FECHA, uniqueCombo = true)
    private String fecha;

    @DatabaseField(columnName = COL_DATO_ACTIVA)
    private int bateriaActiva;

    @DatabaseField(columnName = COL_DATO_PASSIVA)
    private int bateriaPassiva;

    /**
     * Package-private no-argument constructor that ORMLite uses when reading rows.
     */
    Bateria() {}

    public Bateria(long id) {
        this.id = id;
    }

    /**
     * The id stays 0 until the database assigns one on insert.
     */
    public Bateria (Vehiculo vehiculo, String fecha, int bateriaActiva, int bateriaPasiva) {
        this.vehiculo = vehiculo;
        this.fecha = fecha;
        this.bateriaActiva = bateriaActiva;
        this.bateriaPassiva = bateriaPasiva;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Vehiculo getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(Vehiculo vehiculo) {
        this.vehiculo = vehiculo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getBateriaActiva() {
        return bateriaActiva;
    }

    public void setBateriaActiva(int bateriaActiva) {
        this.bateriaActiva = bateriaActiva;
    }

    public int getBateriaPassiva() {
        return bateriaPassiva;
    }

    public void setBateriaPassiva(int bateriaPassiva) {
        this.bateriaPassiva = bateriaPassiva;
    }

    /**
     * Call conVehiculo or conIdSuperiorA before use; both are package-private, so only this
     * package configures it. The query is always treated as returning a list.
     */
    public static class BateriaFinder implements DataTool.Finder<Bateria>{

        private Vehiculo vehiculo;
        private long idSuperiorA;

        /**
         * -1 marks that there is no lower bound, so getQuery filters by vehicle only.
         */
        BateriaFinder conVehiculo (Vehiculo vehiculo) {
            this.vehiculo = vehiculo;
            idSuperiorA = -1;
            return this;
        }

        /**
         * Limits results to rows with id strictly above the given id; for example
         * conIdSuperiorA(v, 42) returns v's rows with ids 43 and up. Passing -1 behaves like
         * conVehiculo.
         */
        BateriaFinder conIdSuperiorA (Vehiculo vehiculo , long id) {
            this.vehiculo = vehiculo;
            idSuperiorA = id;
            return this;
        }

        @Override
        public PreparedQuery<Bateria> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> mOrderItemes) {
            final RuntimeExceptionDao<Bateria, Long> dao = helper.getRuntimeExceptionDao(Bateria.class);
            final QueryBuilder<Bateria, Long> builder = dao.queryBuilder();

            try {
                // With a bound, rows are filtered by the stored vehicle and by id greater than it.
                if (idSuperiorA != -1){
                    builder.where().eq(COL_VEHICULO, vehiculo).and().gt(COL_ID, idSuperiorA);
                } else {
                    builder.where().eq(COL_VEHICULO, vehiculo);
                }
                return builder.prepare();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }

        @Override
        public Class<Bateria> getReturnType() {
            return Bateria.class;
        }
    }

    /**
     * Deletes every Bateria row whose id_vehiculo equals the given vehicle id; set that id with
     * getDeleter before handing the deleter to DataTool.
     */
    public static class BateriaDeleter implements DataTool.Deleter <Bateria> {

        private long idVehiculo;

        BateriaDeleter getDeleter (long idVehiculo) {
            this.idVehiculo = idVehiculo;
            return this;
        }

        @Override
        public PreparedDelete<Bateria> getDelete(OrmLiteSqliteOpenHelper helper) {
            final RuntimeExceptionDao<Bateria, Long> dao = helper.getRuntimeExceptionDao(Bateria.class);
            DeleteBuilder<Bateria,Long> builder = dao.deleteBuilder();
            try {
                // The foreign column holds the vehicle's id, so the plain long id is compared
                // directly.
                builder.where().eq(COL_VEHICULO, idVehiculo);
                return builder.prepare();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public Class<Bateria> getItemType() {
            return Bateria.class;
        }
    }
}
