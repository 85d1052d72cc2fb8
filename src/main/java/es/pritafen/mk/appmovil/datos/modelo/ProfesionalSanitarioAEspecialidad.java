/*
 * Stores links between a professional id and an idSanitarioEspecialidad as ORMLite rows, each with
 * a generated id and a flag marking the link as a category. The nested finder lists the links
 * whose COLUMNA_ESPECIALIDAD value equals a given id, and the nested deleter removes rows that
 * match on that same column. Given the same id, both therefore act on the same set of rows.
 */
package es.pritafen.mk.appmovil.datos.modelo;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class ProfesionalSanitarioAEspecialidad {

    /**
     * These column names are shared by the field mappings, the finder and the deleter.
     * COLUMNA_ES_CATEGORIA is public so other code can filter on it by name.
     */
    private static final String COLUMNA_PROFESIONAL = "idProfesional";
    private static final String COLUMNA_ESPECIALIDAD = "idEspecialidad";
    public static final String COLUMNA_ES_CATEGORIA = "esCategoria";

    /**
     * The database generates this id, so new links are inserted without setting it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = COLUMNA_PROFESIONAL)
    private long idProfesional;

    @DatabaseField(columnName = COLUMNA_ESPECIALIDAD)
    private long idSanitarioEspecialidad;

    @DatabaseField(columnName = COLUMNA_ES_CATEGORIA)
    private boolean esCategoria;

    public long getIdProfesional() {
        return idProfesional;
    }

    public void setIdProfesional(long idProfesional) {
        this.idProfesional = idProfesional;
    }

    public long getIdSanitarioEspecialidad() {
        return idSanitarioEspecialidad;
    }

    public void setIdSanitarioEspecialidad(long idSanitarioEspecialidad) {
        this.idSanitarioEspecialidad = idSanitarioEspecialidad;
    }

    public long getId() {
        return id;
    }

    public boolean esCategoria() {
        return esCategoria;
    }

    public void setEsCategoria(boolean esCategoria) {
        this.esCategoria = esCategoria;
    }

    public static class ProfeisonalSanitarioAEspecialidadFinder implements DataTool.Finder<  ProfesionalSanitarioAEspecialidad>{
        /**
         * -1 means no id was given, and getQuery refuses to build a query in that case.
         */
        private long id =  -1;

        public ProfeisonalSanitarioAEspecialidadFinder(long id){
            this.id = id;
        }

        @Override
        public PreparedQuery< ProfesionalSanitarioAEspecialidad> getQuery(OrmLiteSqliteOpenHelper helper, List<DataTool.OrderInstrucction> orderInstrucction) {
            QueryBuilder<ProfesionalSanitarioAEspecialidad, ?> queryBuilder = helper.getRuntimeExceptionDao( ProfesionalSanitarioAEspecialidad.class).queryBuilder();
            try {
                // A finder built with -1 throws RuntimeException when the query is requested, not
                // when it is constructed. Any other value, 0 included, is accepted.
                if(id != -1){
                    queryBuilder.where().eq( COLUMNA_ESPECIALIDAD, id);
                }else{
                    throw new RuntimeException("Profesional a Especialidad necesita una id");
                }
                // No ordering is added, and the order instructions argument is not used.
                return queryBuilder.prepare();
            } catch (SQLException e) {
                // getQuery declares no checked exception, so the SQLException is rethrown wrapped.
                throw new RuntimeException(e);
            }
        }

        @Override
        public Class< ProfesionalSanitarioAEspecialidad> getReturnType() {
            return  ProfesionalSanitarioAEspecialidad.class;
        }

        @Override
        public boolean isMultiRowQuery() {
            // Several links can share one id, so callers receive a list.
            return true;
        }
    }

    /**
     * Deletes every link of one professional, matched on the column that holds the professional's
     * id in the stored links (as the finder reads them). No id value is rejected here.
     */
    public static class ProfeisonalSanitarioAEspecialidadDeleter implements DataTool.Deleter< ProfesionalSanitarioAEspecialidad> {
        /**
         * Unlike the finder, the deleter does not check for -1. A deleter built with -1 removes
         * any rows whose column holds -1.
         */
        private long id;

        public ProfeisonalSanitarioAEspecialidadDeleter(long id){
            this.id = id;
        }

        @Override
        public PreparedDelete< ProfesionalSanitarioAEspecialidad> getDelete(OrmLiteSqliteOpenHelper helper) {
            DeleteBuilder<ProfesionalSanitarioAEspecialidad, ?> deleteBuilder  = helper.getRuntimeExceptionDao( ProfesionalSanitarioAEspecialidad.class).deleteBuilder();
            try {
                // Uses the same column constant as the finder, so a deleter and a finder built
                // with the same id act on the same rows.
                deleteBuilder.where().eq( ProfesionalSanitarioAEspecialidad.COLUMNA_ESPECIALIDAD, id);
                return deleteBuilder.prepare();
            } catch( SQLException ex){
                // getDelete declares no checked exception, so SQL errors are rethrown wrapped in a
                // RuntimeException.
                throw new RuntimeException(ex);
            }
        }

        @Override
        public Class< ProfesionalSanitarioAEspecialidad> getItemType() {
            return ProfesionalSanitarioAEspecialidad.class;
        }
    }
}
