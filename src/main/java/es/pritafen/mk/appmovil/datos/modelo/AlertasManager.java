package es.pritafen.mk.appmovil.datos.modelo;

import android.content.Context;
import android.database.Observable;

import androidx.loader.content.Loader;

import com.inqbarna.inqorm.DataTool;
import com.inqbarna.inqorm.FindByTargetColumn;
import com.inqbarna.iqloaders.IQLoader;
import com.inqbarna.iqloaders.IQProvider;
import com.inqbarna.iqloaders.IQProviders;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.datos.modelo.util.MGSAlerta;
import es.pritafen.mk.appmovil.utils.AlertasUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manager de lo relativo al manejo de las alertas. Actúa como proveedor del acceso al estado de las alertas
 */
@Singleton//Sólo hay una instancia de esta clase
public class AlertasManager {

    private Context appContext;
    private DataTool dataTool;
    private ControlDeCambios cambios;

    /**
     * Realiza un proceso de arranque de alarmas desde la base de datos para no perderlas durante un reinicio
     * del teléfono
     */
    public void instalaAlarmasArranque() {
        // listaAlertas() passes 3, which matches neither filter, so alerts of both kinds are read.
        List<MGSAlerta> alertas = listaAlertas();
        for (MGSAlerta act : alertas) {
            // Only active alerts get their alarm back; inactive ones stay in the table without
            // one.
            if (act.isActivo()){
                AlertasUtils.creaAlarmaMantenimiento(appContext, act);
            }
        }
    }

    /**
     * Registro de los observadores en el control de cambios, para poder comunicar a los loaders usados en el listado de alertas...
     *
     * @param escuchador el escuchador que deseamos registrar.
     */
    private void registerObserver(EscuchaCambiosAlerta escuchador) {
        cambios.registerObserver(escuchador);
    }

    /**
     * Elimina un observador del control de cambios
     *
     * @param escuchador el observador que hay que eliminar
     */
    private void unregisterObserver(EscuchaCambiosAlerta escuchador) {
        cambios.unregisterObserver(escuchador);
    }

    /**
     * Constructor usado por el generador-factoria de dependencias
     */
    @Inject
    public AlertasManager(DataTool dataTool, Context appContext) {
        this.dataTool = dataTool;
        this.appContext = appContext;
        cambios = new ControlDeCambios();
    }

    /**
     * Agrega una nueva alerta, de igual modo que actualiza una anterior. Sólo se crea la alarma y se
     * notifican los cambios si la alerta es nueva.
     * @param alerta la alerta a la que se desea crear o actualizar
     */
    public void nuevaAlerta(MGSAlerta alerta) {
        // createOrUpdate reports whether a row was inserted; when an existing alert is updated, no
        // alarm is created and observers are not told.
        boolean esNueva = dataTool.createOrUpdate(alerta).isCreated();
        if (esNueva) {
            if (alerta.isActivo()) {
                AlertasUtils.creaAlarmaMantenimiento(appContext, alerta);
            }
            cambios.notificaCambios();
        }
    }

    /**
     * Activa la alerta que se pase, recreando la alarma correspondiente.
     * O sea, la actualiza, marcándola como activa.
     * @param alerta la alerta a activar
     */
    public void activaAlerta(MGSAlerta alerta) {
        if (!alerta.isActivo()) {//La alerta no está activa
            Date ahora = new Date();
            // An alert whose date has already passed stays inactive and nothing is saved.
            if (alerta.getFecha().after(ahora)) {//La fecha no ha llegado aun
                alerta.setActivo(true);
                // Clearing avisada lets an alert that already fired fire again once reactivated.
                if(alerta.isAvisada()){
                    alerta.setAvisada(false);
                }
                salvaAlertaConActivacion(alerta);
            }
        }
    }

    /**
     * Agrega las alarmas con la causa correspondiente
     * @param alerta la alarma a salvar y para la que se crea el evento disparador
     */
    private void salvaAlertaConActivacion(MGSAlerta alerta) {
        // Saved before the alarm is created and before observers reload, so loaders read the
        // updated row.
        dataTool.createOrUpdate(alerta);
        AlertasUtils.creaAlarmaMantenimiento(appContext, alerta);
        cambios.notificaCambios();
    }

    /**
     * Desactiva la alerta. La salva, para que las actualizaciones se guarden,
     * y elimina la alarma asociada.
     *
     * @param alerta la alerta a desactivar
     */
    public void desactivaAlerta(MGSAlerta alerta) {
        desactivaAlerta(alerta, true);
    }

    /**
     * Desactiva la alerta. La salva, para asegurar que la desactivación quede en la BBDD...
     * eliminando la alarma, o simplemente guardándola, dependiendo de lo que se solicite en: eliminar
     * @param alerta la alerta a desactivar
     * @param eliminar si se elimina o no la alarma
     */
    private void desactivaAlerta(MGSAlerta alerta, boolean eliminar) {
        // Already inactive alerts are left untouched: no save, no alarm change, no notification.
        if (alerta.isActivo()) {
            alerta.setActivo(false);
            dataTool.createOrUpdate(alerta);
            if (eliminar) {
                // The long id is narrowed to int for the alarm; ids above Integer.MAX_VALUE wrap.
                AlertasUtils.eliminaAlarma(appContext, (int) alerta.getId());
            }
            cambios.notificaCambios();
        }
    }

    /**
     * Finaliza la alerta marcándola como avisada. Las alertas médicas sin límite de avisos se
     * reprograman 24 horas después de su fecha; el resto se desactivan sin eliminar la alarma.
     *
     * @param alerta la alerta a terminar
     */
    public void finalizaAlerta(MGSAlerta alerta) {
        // A null alert is ignored.
        if(alerta == null){
            return;//no se pone la alerta a avisada
        }

        alerta.setAvisada(true);
        // A maxAvisos of -1 marks no limit on notices; only medical alerts with that value repeat.
        boolean esDiaria = (alerta.isMedica()) && (alerta.getMaxAvisos() == -1);//Es una alerta diaria y tiene caducidad indefinida...
        if (esDiaria) {
            //si es diaria, se agregan 24 horas a su fecha para volver a ponerla
            Date siguiente = new Date(alerta.getFecha().getTime() + 86400000L);
            alerta.setFecha(siguiente);
            salvaAlertaConActivacion(alerta);//Salva, actualiza la alarma y envía el aviso de actualizada
        } else {
            // If the alert is already inactive, desactivaAlerta saves nothing, so the avisada flag
            // set above stays only in memory.
            desactivaAlerta(alerta, false);//Se desactiva y salva sin eliminar la alarma
        }
    }

    /**
     * Obtener la alerta para ID dado.
     * Esta alerta debe usarse con cuidado, ya que está expuesta a cambios y solicitarla de nuevo puede
     * ser la solución.
     * @param idAlerta la alerta a examinar
     * @return la alerta con ese id
     */
    public MGSAlerta alertaParaId(long idAlerta) {
        return dataTool.findItem(new FindByTargetColumn(MGSAlerta.class, idAlerta, "id"));
    }

    /**
     * Elimina una alerta pasada como parámetro, junto con su alarma si está activa
     * @param alertaMantenimiento la alerta a eliminar
     */
    public void eliminaAlertaMantenimiento(final MGSAlerta alertaMantenimiento) {
        DataTool.Deleter<MGSAlerta> deleter = new DataTool.Deleter<MGSAlerta>() {
            @Override
            public PreparedDelete<MGSAlerta> getDelete(OrmLiteSqliteOpenHelper helper) {
                try {
                    // getDelete declares no checked exception, so a SQLException from building the
                    // delete is rethrown unchecked.
                    RuntimeExceptionDao<MGSAlerta, Long> dao = helper.getRuntimeExceptionDao(MGSAlerta.class);
                    DeleteBuilder<MGSAlerta, Long> deleteBuilder = dao.deleteBuilder();

                    // Filters on the id column only.
                    deleteBuilder.where().eq("id", alertaMantenimiento.getId());
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<MGSAlerta> getItemType() {
                return MGSAlerta.class;
            }
        };
        dataTool.deleteItems(deleter);
        // The alarm is cancelled only for active alerts; observers are notified in both cases.
        if(alertaMantenimiento.isActivo()) {
            AlertasUtils.eliminaAlarma(appContext, (int) alertaMantenimiento.getId());
        }
        cambios.notificaCambios();
    }

    // **********************************************************************************************
    //                                 Listado de alertas
    // **********************************************************************************************

    // 3 lista todas las alertas
    private List<MGSAlerta> listaAlertas(){
        return listaAlertas(3);
    }

    /**
     * 1 keeps maintenance alerts and 2 medical ones; any other value applies no filter.
     */
    private List<MGSAlerta> listaAlertas(int queListar){
        MGSAlerta.FinderListado finder = new MGSAlerta.FinderListado();
        if(queListar == MANTENIMIENTO){
            finder = finder.soloMantenimiento();
        } else if (queListar == MEDICAS){
            finder = finder.soloMedicas();
        }
        return dataTool.findMany(finder, null);
    }

    public @interface TipoAlerta {}

    /**
     * These values match the tipo codes used by listaAlertas and the two loader factories.
     */
    static final int MANTENIMIENTO = 1;
    static final int MEDICAS = 2;

    /**
     * Crea un nuevo loader para obtener la lista de alertas de mantenimiento
     *
     * @param context necesario para la creación, toma el ApplicationContext
     * @return el loader con la información de las alertas de mantenimiento.
     */
    public Loader<IQProvider<List<MGSAlerta>>> nuevoLoaderMantenimiento(Context context) {
        // Tipo 1 selects maintenance alerts in listaAlertas.
        return new AlertasLoader(context, this, MANTENIMIENTO);
    }

    /**
     * Crea un nuevo loader para obtener la lista de alertas médicas (de salud)
     *
     * @param context necesario para la creación, toma el ApplicationContext
     * @return el loader con la información de las alertas de salud.
     */
    public Loader<IQProvider<List<MGSAlerta>>> nuevoLoaderMedicas(Context context) {
        // Tipo 2 selects medical alerts in listaAlertas.
        return new AlertasLoader(context, this, MEDICAS);
    }

    /**
     * Clase auxiliar, usada para manejar los contenidos del loader... Sencillita, muy similar a un
     * gestionador de Cursor
     */
    private static class AlertasLoader extends IQLoader<List<MGSAlerta>>{

        private AlertasManager alertasManager;
        private int tipo;//si es de mantenimiento o médicas

        /**
         * Each loader holds its own listener, so registering and unregistering always refer to the
         * same object.
         */
        private AlertasLoader(Context context, AlertasManager alertasManager, int tipo) {
            super(context);
            this.alertasManager = alertasManager;
            this.tipo = tipo;
        }

        @Override
        protected void onRegisterDataObserver() {
            // android.database.Observable rejects registering the same observer twice and
            // unregistering one that is absent, so these two calls must stay paired.
            alertasManager.registerObserver(escuchador);
        }

        @Override
        protected void onUnregisterDataObserver() {
            alertasManager.unregisterObserver(escuchador);
        }

        @Override
        public IQProvider<List<MGSAlerta>> loadInBackground() {
            try{
                // Errors are handed back inside the provider instead of thrown, so whoever reads
                // the loader receives them as a result.
                return IQProviders.fromResult(alertasManager.listaAlertas(tipo));
            } catch (Exception ex){
                return IQProviders.fromError(ex);
            }
        }

        // Escuchador de cambios del Manager, que recarga el contenido del loader
        private EscuchaCambiosAlerta escuchador = new EscuchaCambiosAlerta() {
            @Override
            public void cuandoAlertasCambiadas() {
                // Runs on the thread that called notificaCambios and asks the loader to reload.
                onContentChanged();
            }
        };
    }

    /**
     * Clase que comunica cambios de las alertas a los observadores de mismas.
     */
    private static class ControlDeCambios extends Observable<EscuchaCambiosAlerta>{

        void notificaCambios(){
            // Observers run synchronously, in registration order, on the caller's thread, under
            // the lock that registerObserver and unregisterObserver take.
            synchronized (mObservers) {
                for (EscuchaCambiosAlerta observer : mObservers){
                    observer.cuandoAlertasCambiadas();
                }
            }
        }

    }

    /**
     * Interfaz que describe los diferentes eventos de observación de los cambios en las alertas...
     */
    private interface EscuchaCambiosAlerta {
        void cuandoAlertasCambiadas();
    }
}
