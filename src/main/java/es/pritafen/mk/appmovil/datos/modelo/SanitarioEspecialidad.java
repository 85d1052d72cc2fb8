/*
 * Maps one health specialty to an ORMLite table, from Jackson JSON, and to a Parcel. Its category
 * is not read from JSON; it is set by SanitarioCategoria.beforeDBWrite and stored as the category
 * id in the foreign column. foreignAutoRefresh makes ORMLite load the category row when a
 * specialty is read. SanitarioEspecialidadesFinder lists specialties, either all of them or those
 * of one category, and SanitarioEspecialidadFinder fetches one by id.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/***********************************************************************************************************************************************
 *
 * Clase controladora de la tabla salud en la BBDD - Especialidades Sanitario
 *
 **********************************************************************************************************************************************/
@DatabaseTable
public class SanitarioEspecialidad implements Parcelable {

    /***********************************************************************************************
     * Lista de las variables a usar en el Control de la Tabla de Salud en la BBDD
     **********************************************************************************************/
    public static final String COLUMNA_ID = "id";
    public static final String COLUMNA_ID_CATEGORIA_SANTIARIO = "categoria_santiario_id";
    public static final String COLUMNA_NUM_ORDER = "numOrden";

    @JsonProperty("numOrden")
    @DatabaseField(columnName = COLUMNA_NUM_ORDER)
    private int numOrden;

    @JsonProperty("descripcion")
    @DatabaseField
    private String descripcion;

    /**
     * JsonIgnore stops service JSON from setting this field. foreign = true stores only the
     * category's id in the column, and foreignAutoRefresh fetches that category on read; its
     * especialidades list stays empty.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMNA_ID_CATEGORIA_SANTIARIO, foreign = true, foreignAutoRefresh = true)
    private SanitarioCategoria sanitarioCategoria;

    /**
     * The primary key is supplied by the data rather than generated. SanitarioEspecialidadFinder
     * matches on it.
     */
    @DatabaseField(columnName = COLUMNA_ID, id = true)
    protected long id;

    /***********************************************************************************************
     * Constructor
     **********************************************************************************************/
    public SanitarioEspecialidad(){

    }

    public String getDescripcion() { return descripcion; }

    public long getId() { return id; }

    public int getNumOrden() { return numOrden; }

    public SanitarioCategoria getSanitarioCategoria() { return sanitarioCategoria; }

    /**
     * SanitarioCategoria.beforeDBWrite calls this before the specialty is written, which gives the
     * foreign column a value.
     */
    public void setSanitarioCategoria(SanitarioCategoria sanitarioCategoria) { this.sanitarioCategoria = sanitarioCategoria; }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, numOrden, descripcion,
     * category.
     */
    protected SanitarioEspecialidad(Parcel in) {
        id = in.readLong();
        numOrden = in.readInt();
        descripcion = in.readString();
        // readParcelable returns null when null was written, so a specialty without a category
        // survives the round trip. The class loader lets it rebuild a SanitarioCategoria.
        sanitarioCategoria = in.readParcelable(SanitarioCategoria.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    /***********************************************************************************************
     * Recorrer el Objeto SanitarioEspecialidad para crear el objeto Parcel y convertirlo
     * @param dest
     * @param flags
     **********************************************************************************************/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(numOrden);
        dest.writeString(descripcion);
        // The category is written in full through its own writeToParcel, including its
        // especialidades list, not just its id.
        dest.writeParcelable(sanitarioCategoria, flags);
    }

    /***********************************************************************************************
     * Convertir el Parcel al Objeto SanitarioEspecialidad
     **********************************************************************************************/
    public static final Creator<SanitarioEspecialidad> CREATOR = new Creator<SanitarioEspecialidad>() {
        @Override
        public SanitarioEspecialidad createFromParcel(Parcel in) {
            return new SanitarioEspecialidad(in);
        }

        @Override
        public SanitarioEspecialidad[] newArray(int size) {
            return new SanitarioEspecialidad[size];
        }
    };

    public static class SanitarioEspecialidadesFinder implements DataTool.Finder<SanitarioEspecialidad>{

        /**
         * null means no filter, and the query then covers the whole table.
         */
        private SanitarioCategoria sanitarioCategoria;

        public SanitarioEspecialidadesFinder(SanitarioCategoria sanitarioCategoria) {
            super();
            this.sanitarioCategoria = sanitarioCategoria;
        }

        @Override
        public PreparedQuery<SanitarioEspecialidad> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions) {
            QueryBuilder<SanitarioEspecialidad, ?> builder = helper.getRuntimeExceptionDao(SanitarioEspecialidad.class).queryBuilder();
            try {
                // Only the filtered query is ordered. With a null category there is neither a
                // where clause nor an orderBy, so rows come back in database order.
                if(sanitarioCategoria != null){
                    // ORMLite compares a foreign column against the given object's id, so this
                    // matches rows whose category column equals that category's id.
                    builder.where().eq(COLUMNA_ID_CATEGORIA_SANTIARIO, sanitarioCategoria);
                    // false means descending: specialties with numOrden 1 and 5 come back as 5, 1.
                    // This is the reverse of the ascending sort used for categories.
                    builder.orderBy(COLUMNA_NUM_ORDER, false);
                }
                return builder.prepare();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<SanitarioEspecialidad> getReturnType() {
            return SanitarioEspecialidad.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return true;
        }
    }

    public static class SanitarioEspecialidadFinder implements DataTool.Finder<SanitarioEspecialidad>{

        private long idEspecialidad;

        public SanitarioEspecialidadFinder(long idEspecialidad) {
            super();
            this.idEspecialidad = idEspecialidad;
        }

        @Override
        public PreparedQuery<SanitarioEspecialidad> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions) {
            QueryBuilder<SanitarioEspecialidad, ?> builder = helper.getRuntimeExceptionDao(SanitarioEspecialidad.class).queryBuilder();
            try {
                // An equality test on the primary key matches at most one row, which is why
                // isMultiRowQuery returns false.
                builder.where().eq(COLUMNA_ID, idEspecialidad);

                return builder.prepare();
            } catch (SQLException e) {
                // getQuery declares no checked exception, so the SQLException is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class<SanitarioEspecialidad> getReturnType() {
            return SanitarioEspecialidad.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            return false;
        }
    }
}
