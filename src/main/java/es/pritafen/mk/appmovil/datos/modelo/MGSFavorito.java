/*
 * Stores a user's favourite points of interest as rows keyed by point type and point id. It also
 * gives the DataTool layer two ORMLite queries: one lists favourites, optionally of a single type,
 * and one finds the row for a given point. The constructor and FinderFavoritoEspecifico derive the
 * stored id the same way, so a favourite saved from a point can be found again from that same
 * point.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class MGSFavorito
{
    /**
     * Both the field annotations and the finders' where clauses use these names, so renaming one
     * changes the schema and the queries together.
     */
    public static final String COLUMN_PUNTOINTERES_ID = "puntointeres_id";
    public static final String COLUMN_TIPO = "puntointeres_tipo";

    /**
     * This is the local generated key; an instance built from a point keeps 0 here until ORMLite
     * creates its row.
     */
    @DatabaseField (generatedId = true)
    private long id;

    @DatabaseField (columnName = COLUMN_TIPO)
    private int tipo;

    @DatabaseField (columnName = COLUMN_PUNTOINTERES_ID)
    private long puntoInteresId;

    public static class FinderListado implements DataTool.Finder<MGSFavorito>
    {

        /**
         * This is an Integer rather than an int so that null means "no type filter"; if conTipo is
         * never called, every favourite is listed.
         */
        private Integer tipo;

        public FinderListado conTipo (int tipo)
        {
            this.tipo = tipo;
            return this;
        }

        /**
         * Builds a select over all favourites and adds tipo = ? only when conTipo was called. The
         * ordering list is not applied, so row order is left to the database. ORMLite's
         * SQLException is rethrown unchecked.
         */
        @Override
        public PreparedQuery<MGSFavorito> getQuery (OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions)
        {
            try
            {
                QueryBuilder builder = helper.getRuntimeExceptionDao (MGSFavorito.class).queryBuilder ();
                if (tipo != null)
                {
                    Where where = builder.where ();

                    where.eq (COLUMN_TIPO, tipo);
                }

                return builder.prepare ();

            } catch (SQLException e)
            {
                throw new RuntimeException (e);
            }
        }

        @Override
        public Class<MGSFavorito> getReturnType ()
        {
            return MGSFavorito.class;
        }

        @Override
        public boolean isMultiRowQuery ()
        {
            return true;
        }
    }

    public static class FinderFavoritoEspecifico implements DataTool.Finder<MGSFavorito>
    {

        private final long idPuntoInteres;
        private final int tipo;

        /**
         * Derives the key exactly as the MGSFavorito(MGSPuntoInteres) constructor does. For
         * CUADRO_MEDICO the point is cast to SanitarioProfesional and getIdLocal is used; for
         * other types getId is used. A CUADRO_MEDICO point that is not a SanitarioProfesional
         * fails with a ClassCastException.
         */
        public FinderFavoritoEspecifico (MGSPuntoInteres puntoInteres)
        {
            idPuntoInteres = (puntoInteres.getTipo () == MGSPuntoInteres.CUADRO_MEDICO)
                    ? ((SanitarioProfesional) puntoInteres).getIdLocal () : puntoInteres.getId ();
            tipo = puntoInteres.getTipo ();
        }

        /**
         * Matches on type and point id together, and isMultiRowQuery reports false, so the caller
         * expects at most one row.
         */
        @Override
        public PreparedQuery<MGSFavorito> getQuery (OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucctions)
        {
            QueryBuilder builder = helper.getRuntimeExceptionDao (MGSFavorito.class).queryBuilder ();
            try
            {
                return builder.where ().eq (COLUMN_TIPO, tipo)
                        .and ()
                        .eq (COLUMN_PUNTOINTERES_ID, idPuntoInteres)
                        .prepare ();
            } catch (SQLException e)
            {
                throw new RuntimeException (e);
            }
        }

        @Override
        public Class<MGSFavorito> getReturnType ()
        {
            return MGSFavorito.class;
        }

        @Override
        public boolean isMultiRowQuery ()
        {
            return false;
        }
    }

    /**
     * Stores tipo next to the derived id so that the pair matches what FinderFavoritoEspecifico
     * queries for this same point.
     */
    public MGSFavorito (MGSPuntoInteres puntoInteres)
    {
        puntoInteresId = (puntoInteres.getTipo () == MGSPuntoInteres.CUADRO_MEDICO)
                ? ((SanitarioProfesional) puntoInteres).getIdLocal () : puntoInteres.getId ();
        tipo = puntoInteres.getTipo ();
    }

    /**
     * ORMLite needs this no-argument constructor to build rows it reads back.
     */
    public MGSFavorito () {}

    public long getId ()
    {
        return id;
    }

    public int getTipo ()
    {
        return tipo;
    }

    public long getPuntoInteresId ()
    {
        return puntoInteresId;
    }

    public void setTipo (int tipo)
    {
        this.tipo = tipo;
    }
}
