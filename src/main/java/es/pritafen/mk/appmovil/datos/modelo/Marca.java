/*
 * Entity stored by ORMLite and filled from JSON by Jackson, holding an order number, a code and a
 * name. It is also passed between Android components as a Parcelable. MarcasFinder gives the
 * DataTool layer a query that returns either every row or the single row with a given id, always
 * sorted by numOrden ascending.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Marca
    implements Parcelable
{
    public static final String COLUMNA_ID = "id";
    public static final String COLUMNA_NUM_ORDER = "numOrden";

    /**
     * id is both the generated local key and the only column MarcasFinder can filter on.
     */
    @DatabaseField (columnName = COLUMNA_ID, generatedId = true)
    private long id;

    /**
     * MarcasFinder sorts on this value in every query it builds.
     */
    @JsonProperty("numOrden")
    @DatabaseField (columnName = COLUMNA_NUM_ORDER)
    private int numOrden;

    @JsonProperty("codMarca")
    @DatabaseField
    private String codMarca;

    @JsonProperty("nombreMarca")
    @DatabaseField
    private String nombreMarca;

    /**
     * ORMLite and Jackson need this no-argument constructor to create instances reflectively.
     */
    Marca () {}

    public int getNumOrden ()
    {
        return numOrden;
    }

    public long getId ()
    {
        return id;
    }

    public String getNombreMarca ()
    {
        return nombreMarca;
    }

    public static class MarcasFinder implements DataTool.Finder<Marca>
    {
        /**
         * The conId flag separates "no id requested" from any id value, including 0, which a bare
         * long could not express.
         */
        private boolean conId = false;
        private long id;
        public MarcasFinder conId(long id)
        {
            this.id = id;
            conId = true;
            return this;
        }

        /**
         * For example, new MarcasFinder().conId(7) gives WHERE id = 7 ORDER BY numOrden ascending;
         * without conId the where is skipped and all rows come back sorted. The ordering list
         * argument is not used.
         */
        @Override
        public PreparedQuery<Marca> getQuery (OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions)
        {
            QueryBuilder baseBuilder =
                    helper.getRuntimeExceptionDao (Marca.class).queryBuilder ();

            try
            {
                if (conId)
                    baseBuilder.where ().eq (Marca.COLUMNA_ID, id);

                baseBuilder.orderBy (Marca.COLUMNA_NUM_ORDER, true);

                return baseBuilder.prepare ();

            } catch (SQLException e)
            {
                throw new RuntimeException (e);
            }
        }

        /**
         * A query by id is treated as single-row, and a query without an id as multi-row.
         */
        @Override
        public boolean isMultiRowQuery ()
        {
            return !conId;
        }

        @Override
        public Class<Marca> getReturnType ()
        {
            return Marca.class;
        }
    }

    public String getCodMarca ()
    {
        return codMarca;
    }

    /**
     * Reads id, numOrden, codMarca and nombreMarca in exactly the order writeToParcel writes them;
     * changing one side without the other misassigns values.
     */
    protected Marca (Parcel in)
    {
        id = in.readLong ();
        numOrden = in.readInt ();
        codMarca = in.readString ();
        nombreMarca = in.readString ();
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        dest.writeLong (id);
        dest.writeInt (numOrden);
        dest.writeString (codMarca);
        dest.writeString (nombreMarca);
    }

    @Override
    public int describeContents ()
    {
        return 0;
    }

    public static final Creator<Marca> CREATOR = new Creator<Marca> ()
    {
        @Override
        public Marca createFromParcel (Parcel in)
        {
            return new Marca (in);
        }

        @Override
        public Marca[] newArray (int size)
        {
            return new Marca[size];
        }
    };
}
