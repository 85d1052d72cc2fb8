/*
 * Maps one health category to an ORMLite table, from the service JSON via Jackson, and to a
 * Parcel. Its especialidades list comes only from JSON because it has no column. beforeDBWrite
 * stores that list in the specialty table, setting each specialty's back-reference first so its
 * foreign column holds this category's id. Two finders read the table back: one by id, and one
 * returning every row ordered by numOrden. Rows read back carry an empty specialty list, since
 * fillGapsFromDatabase does nothing.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.inqbarna.inqorm.DataAccessor;
import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.DependentDatabaseObject;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************************************************************
 *
 * Clase controladora de la tabla salud en la BBDD - Categorias Sanitario
 *
 **********************************************************************************************************************************************/
@DatabaseTable
public class SanitarioCategoria implements Parcelable, DependentDatabaseObject {

    /***********************************************************************************************
     * Lista de las variables a usar en el Control de la Tabla de Salud en la BBDD
     **********************************************************************************************/
    public static final String COLUMNA_ID = "id";
    public static final String COLUMNA_NUM_ORDER = "numOrden";

    /**
     * This is the sort key for SanitarioCategoriasFinder. For example, rows with numOrden 3, 1 and
     * 2 come back as 1, 2, 3.
     */
    @JsonProperty("numOrden")
    @DatabaseField(columnName = COLUMNA_NUM_ORDER)
    private int numOrden;

    @JsonProperty("descripcion")
    @DatabaseField
    private String descripcion;

    /**
     * This field has no DatabaseField, so only JSON and Parcel carry the list. The initialiser
     * keeps it non-null for objects built by the no-arg constructor, which matters because
     * beforeDBWrite iterates over it.
     */
    @JsonProperty("especialidades")
    private List<SanitarioEspecialidad> especialidades = new ArrayList<>();

    /**
     * The primary key is supplied by the data rather than generated (id = true).
     */
    @DatabaseField(columnName = COLUMNA_ID, id=true)
    protected long id;

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/
    public SanitarioCategoria() {
    }

    public String getDescripcion() { return descripcion; }

    public List<SanitarioEspecialidad> getEspecialidades() {return especialidades;}

    /**
     * Fields must be read in exactly the order writeToParcel writes them: id, numOrden,
     * descripcion, list. Changing one side without the other misreads every later field.
     */
    protected SanitarioCategoria(Parcel in) {
        id = in.readLong();
        numOrden = in.readInt();
        descripcion = in.readString();
        // The class loader lets readArrayList rebuild the SanitarioEspecialidad entries from their
        // Parcelable data.
        especialidades = in.readArrayList(SanitarioEspecialidad.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    public long getId() { return id; }

    /***********************************************************************************************
     * Recorrer el Objeto SanitarioCategoria para crear el Objeto Parcel
     * @param parcel
     * @param i
     **********************************************************************************************/
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeInt(numOrden);
        parcel.writeString(descripcion);
        // writeList writes each specialty as a Parcelable, and each one in turn writes its own
        // category field.
        parcel.writeList(especialidades);
    }

    /***********************************************************************************************
     * Convertir el Objeto Parcel a objeto SanitarioCategoria
     **********************************************************************************************/
    public static final Creator<SanitarioCategoria> CREATOR = new Creator<SanitarioCategoria>() {
        @Override
        public SanitarioCategoria createFromParcel(Parcel in) {
            return new SanitarioCategoria(in);
        }

        @Override
        public SanitarioCategoria[] newArray(int size) {
            return new SanitarioCategoria[size];
        }
    };

    /**
     * Left empty, so a category loaded from the database keeps the empty especialidades list it
     * was built with.
     */
    @Override
    public void fillGapsFromDatabase(DataAccessor accessor) {

    }

    @Override
    public void beforeDBWrite(DataAccessor accessor) {
        // A category read back from the database has no specialties (they are not a column of
        // this table), so it writes none. Setting the back-reference gives each specialty this
        // category's id in its foreign column.
        for(SanitarioEspecialidad especialidad : this.especialidades){
            especialidad.setSanitarioCategoria(this);
        }
        accessor.createOrUpdateMany(SanitarioEspecialidad.class, especialidades);
    }

    /**
     * The post-write hooks are empty; all dependent work happens in beforeDBWrite.
     */
    @Override
    public void afterCreated(DataAccessor accessor) {

    }

    @Override
    public void afterUpdated(DataAccessor accessor) {

    }

    @Override
    public void afterWriteCommon(DataAccessor accessor) {

    }

    public static class SanitarioCategoriaFinder implements DataTool.Finder<SanitarioCategoria> {

        /**
         * -1 marks "no id". The constructor always overwrites it, so it stays -1 only when a
         * caller passes -1, which getQuery rejects.
         */
        private long id = -1;

        public SanitarioCategoriaFinder(long detaId){
            this.id = detaId;
        }

        @Override
        public PreparedQuery<SanitarioCategoria> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions) {
            QueryBuilder<SanitarioCategoria, ?> builder = helper.getRuntimeExceptionDao(SanitarioCategoria.class).queryBuilder();
            try {
                if(id == -1){
                    // This is thrown inside the try, but it is not an SQLException, so it reaches
                    // the caller as it is rather than wrapped.
                    throw new RuntimeException("Categoria id no puede ser -1!");
                }
                return builder.where().eq(COLUMNA_ID, id).prepare();
            } catch (SQLException e) {
                // getQuery declares no checked exception, so the SQLException from building the
                // query is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<SanitarioCategoria> getReturnType() {
            return SanitarioCategoria.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            // false marks a single-row query, which matches the equality test on the primary key.
            return false;
        }
    }

    public static class SanitarioCategoriasFinder implements DataTool.Finder<SanitarioCategoria> {

        public SanitarioCategoriasFinder(){
        }

        @Override
        public PreparedQuery<SanitarioCategoria> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions) {
            QueryBuilder<SanitarioCategoria, ?> builder = helper.getRuntimeExceptionDao(SanitarioCategoria.class).queryBuilder();
            try {

                // true means ascending, so the lowest numOrden comes first. With no where clause,
                // every category is returned.
                builder.orderBy(COLUMNA_NUM_ORDER, true);

                return builder.prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<SanitarioCategoria> getReturnType() {
            return SanitarioCategoria.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }
    }
}
