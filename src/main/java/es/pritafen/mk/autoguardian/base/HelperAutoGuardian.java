/*
 * Process-wide singleton that puts a simple front on FactoriaComunicacionEstados. It builds the
 * factory once, registering itself as the factory's callback. Each public action is queued on
 * AsyncTask.THREAD_POOL_EXECUTOR and returns at once. Every factory callback is passed on
 * unchanged to the IHelperAutoGuardian listener. Each getInstance call replaces that listener, so
 * the most recent caller gets all later callbacks.
 */
package es.pritafen.mk.autoguardian.base;

import android.content.Context;
import android.os.AsyncTask;

import es.pritafen.mk.autoguardian.comunicacionEstados.FactoriaComunicacionEstados;
import es.pritafen.mk.autoguardian.comunicacionEstados.IFactoriaComunicacionEstados;
import es.pritafen.mk.autoguardian.entity.Configuracion;
import es.pritafen.mk.autoguardian.entity.DatosBateria;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;
import es.pritafen.mk.autoguardian.entity.MgsAutoGuardian;

import java.io.InputStream;
import java.util.ArrayList;

public class HelperAutoGuardian implements IFactoriaComunicacionEstados {

    /**************************** INSTANCE *****************************************************************************************************************************************/

    private static HelperAutoGuardian instance;

    /**
     * The context is used only when the instance is first created and is ignored on later calls.
     * The listener, however, is overwritten on every call.
     */
    public static HelperAutoGuardian getInstance(Context context, IHelperAutoGuardian iHelper) {
        if (instance == null) {
            instance = new HelperAutoGuardian(context);
        }
        instance.setiHelperAutoGuardian(iHelper);
        return instance;
    }

/**************************** RECURSOS *******************************************************************************************************************************************************************************************************************************/

    private IHelperAutoGuardian iHelperAutoGuardian;
    private FactoriaComunicacionEstados comunicacionStateFactory;

    /**************************** CONSTRUCTOR, GETTERS Y SETTERS *****************************************************************************************************************************************/

    private HelperAutoGuardian(Context applicationContext) {
        FactoriaComunicacionEstados.Builder comunicacionStateFactoryBuilder = new FactoriaComunicacionEstados.Builder();
        // Passing this as the callback lets the factory report back through the overridden methods
        // below.
        this.comunicacionStateFactory = comunicacionStateFactoryBuilder
                .setIProtocolComunicacio(this)
                .build(applicationContext);
    }

    private void setiHelperAutoGuardian(IHelperAutoGuardian iHelperAutoGuardian) {
        this.iHelperAutoGuardian = iHelperAutoGuardian;
    }

    /**************************** CICLO VIDA Y ACCIONES ************************************************************************************************************************************************/

    public void conecta(Configuracion configuracion) {
        // Configuration and search run in the same task, so the configuration is always set before
        // the search starts. Separate actions go to a shared pool and may overlap or finish in any
        // order.
        ejecutaEnParalelo(() -> {
            comunicacionStateFactory.setConfiguracion(configuracion);
            comunicacionStateFactory.buscaIConecta();
        });
    }

    public void conecta(Configuracion configuracion, ArrayList<MgsAutoGuardian> autoGuardians) {
        ejecutaEnParalelo(() -> {
            // An empty list does nothing: the configuration is not applied and no connection is
            // attempted.
            if (autoGuardians.size() > 0) {
                comunicacionStateFactory.setConfiguracion(configuracion);
                comunicacionStateFactory.conecta(autoGuardians);
            }
        });
    }

    public void desconecta() {
        ejecutaEnParalelo(() -> comunicacionStateFactory.desconecta());
    }

    public void realizaTest(MgsAutoGuardian autoGuardian) {
        ejecutaEnParalelo(() -> comunicacionStateFactory.realizaTest(autoGuardian));
    }

    /**
     * The stream is handed to the factory's firmware update on a pool thread. The caller gets no
     * result here; progress arrives through progressoBootloader.
     */
    public void actualitza(InputStream is) {
        ejecutaEnParalelo(() -> comunicacionStateFactory.actualizaFirmware(is));
    }

    public void calibrate() {
        ejecutaEnParalelo(() -> comunicacionStateFactory.calibrate());
    }

    public void pedirDatosFabricacion() {
        ejecutaEnParalelo(() -> comunicacionStateFactory.pedirDatosFabricacion());
    }

    /**************************** CALLBACKS IFactoriaComunicacionEstados *******************************************************************************************************************************************/

    @Override
    public void conectionState(String state, MgsAutoGuardian autoGuardian) {
        // Each callback is forwarded to whichever listener getInstance registered last.
        iHelperAutoGuardian.conectionState(state, autoGuardian);
    }

    @Override
    public void errorNoEsperado(String error, String secuencia) {
        iHelperAutoGuardian.errorNoEsperado(error, secuencia);
    }

    @Override
    public void nuevoEvento(byte[] event) {
        iHelperAutoGuardian.nuevoEvento(event);
    }

    @Override
    public void progressoBootloader(int parte, int total) {
        iHelperAutoGuardian.progressoBootloader(parte, total);
    }

    @Override
    public void debug(String state) {
        iHelperAutoGuardian.debug(state);
    }

    @Override
    public void datosFabricacion(DatosFabricacionAG datosFabricacion) {
        iHelperAutoGuardian.datosFabricacion(datosFabricacion);
    }

    @Override
    public void datosBateria(DatosBateria datosBateria) {
        iHelperAutoGuardian.datosBateria(datosBateria);
    }

    @Override
    public void informacion(String s) {
        iHelperAutoGuardian.informacion(s);
    }

    /**************************** METODOS PRIVADOS *************************************************************************************************************************************************/

    private void ejecutaEnParalelo(Runnable command) {
        // THREAD_POOL_EXECUTOR runs tasks on several threads, so the caller's thread is never
        // blocked by device work.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
    }
}
