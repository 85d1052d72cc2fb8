/*
 * Stores, lists and deletes EventoAutoGuardian rows through a DataTool supplied at construction.
 * The public methods delegate to private helpers. Saving goes through createOrUpdate and listing
 * through an EventoAutoGuardianFinder. Each delete goes through a DataTool.Deleter whose getDelete
 * builds an ORMLite delete on the event table. ControladorDispositivos calls it to clear events
 * before it removes devices.
 */
package es.pritafen.mk.appmovil.ag.basedatos.eventos;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.EventoAutoGuardian;

import java.sql.SQLException;
import java.util.List;

public class ControladorEventos{

    /**
     * Single data access for all event queries and writes, set once in the constructor.
     */
    private DataTool dataTool;

    public ControladorEventos(DataTool dataTool) {
        this.dataTool = dataTool;
    }

    /**
     * The event is stored as given, in EventoAutoGuardian's order. The position, date text, raw
     * bytes and answer are not checked here.
     */
    public void guardarEvento(AutoGuardian ag, double latitud,
                              double longitud, String timestamp, byte[] datos, String respuesta, String timestampRespuesta){

        EventoAutoGuardian model = new EventoAutoGuardian(
                ag, latitud, longitud, timestamp, datos, respuesta, timestampRespuesta);

        saver(model);
    }

    public List<EventoAutoGuardian> obtenerTodosEvento(){
        // Returns every event the finder matches; ControladorDispositivos walks this list to pick
        // the events of a device being removed.
        return finderMany();
    }

    public void eliminarEvento(long id){
        // Deletes the row whose id column equals id; an id with no row deletes nothing.
        deleter(id);
    }

    public void eliminarTodo(){

        // Called before all devices are removed, so no event outlives them.
        deleterAll();
    }

    private void saver(EventoAutoGuardian ag){
        dataTool.createOrUpdate(ag);
    }

    private List<EventoAutoGuardian> finderMany() {

        EventoAutoGuardian.EventoAutoGuardianFinder eventoAutoGuardianFinder =
                new EventoAutoGuardian.EventoAutoGuardianFinder()
                        .sinNumeroSerie();

        return dataTool.findMany(eventoAutoGuardianFinder,null);
    }

    private void deleter(final long id){


        DataTool.Deleter<EventoAutoGuardian> delete = new DataTool.Deleter<EventoAutoGuardian>() {

            @Override
            public PreparedDelete getDelete(OrmLiteSqliteOpenHelper helper) {

                RuntimeExceptionDao<EventoAutoGuardian, Long> dao =
                        helper.getRuntimeExceptionDao(EventoAutoGuardian.class);

                DeleteBuilder<EventoAutoGuardian, Long> deleteBuilder = dao.deleteBuilder();
                try {
                    // Filters on the id column; a SQLException while building is rethrown
                    // unchecked because getDelete cannot declare it.
                    deleteBuilder.where().eq("id",id);
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<EventoAutoGuardian> getItemType() {
                return EventoAutoGuardian.class;
            }
        };
        dataTool.deleteItems(delete);
    }

    private void deleterAll(){


        DataTool.Deleter<EventoAutoGuardian> delete = new DataTool.Deleter<EventoAutoGuardian>() {

            @Override
            public PreparedDelete getDelete(OrmLiteSqliteOpenHelper helper) {

                RuntimeExceptionDao<EventoAutoGuardian, Long> dao =
                        helper.getRuntimeExceptionDao(EventoAutoGuardian.class);

                DeleteBuilder<EventoAutoGuardian, Long> deleteBuilder = dao.deleteBuilder();
                try {
                    // Runs the delete on every event row at once, before the statement is
                    // prepared; the prepared statement has no condition either.
                    deleteBuilder.delete();
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<EventoAutoGuardian> getItemType() {
                return EventoAutoGuardian.class;
            }
        };
        dataTool.deleteItems(delete);
    }
}
