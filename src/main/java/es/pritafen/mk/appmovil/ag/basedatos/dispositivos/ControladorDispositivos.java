/*
 * Stores, reads and deletes AutoGuardian rows through the shared DataTool and keeps their events
 * in step with them. Each delete of devices first removes related events through the
 * ControladorEventos obtained from App.globales. It then removes the devices with a
 * DataTool.Deleter whose getDelete builds the ORMLite delete. Lookups go by mac, by id or by
 * vehicle, and each update method changes fields on an AutoGuardian and writes the whole object
 * back with createOrUpdate. Manufacturing data read from the device is copied into the eprom
 * fields, and changing the serial number clears those fields and the stored firmware.
 */
package es.pritafen.mk.appmovil.ag.basedatos.dispositivos;

import android.content.Context;

import com.inqbarna.inqorm.DataTool;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.ag.basedatos.eventos.ControladorEventos;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.EventoAutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Vehiculo;
import es.pritafen.mk.autoguardian.entity.DatosFabricacionAG;

import java.sql.SQLException;
import java.util.List;

/**
 * Controlador que maneja las consultas acerca de los dispositivos vinculados a la agenda
 */
public class ControladorDispositivos {

    /**
     * Data access used for every query and write; supplied by the caller and never reassigned
     * here.
     */
    private DataTool dataTool;

    public ControladorDispositivos(DataTool dataTool) {
        this.dataTool = dataTool;
    }

    /**
     * Stores an AutoGuardian linked to the vehicle. The constructor takes the calibration values
     * before the hash, in a different order from these parameters.
     */
    public void anadirDispositivo(String numeroSerie,
                                  String mac,
                                  Vehiculo vehiculo,
                                  String nombreContacto,
                                  String telefonoContacto,
                                  String hashComunicacion,
                                  long calibrado,
                                  long calibrado2) {

        AutoGuardian autoGuardian = new AutoGuardian(numeroSerie,
                mac,
                nombreContacto,
                telefonoContacto,
                calibrado,
                calibrado2,
                hashComunicacion,
                vehiculo);
        dataTool.createOrUpdate(autoGuardian);
    }

    /**
     * Removes every event first, then every AutoGuardian, so no event is left referring to a
     * removed device.
     */
    public void eliminarDispositivos(Context context) {
        eliminarEventos(context);

        DataTool.Deleter deleter = new DataTool.Deleter<AutoGuardian>(){
            @Override
            public PreparedDelete getDelete(OrmLiteSqliteOpenHelper helper) {
                RuntimeExceptionDao<AutoGuardian, Long> dao =
                        helper.getRuntimeExceptionDao(AutoGuardian.class);

                DeleteBuilder<AutoGuardian, Long> deleteBuilder = dao.deleteBuilder();
                try {
                    // delete() runs on the builder at once with no where clause, removing every
                    // AutoGuardian row; the statement prepared after it carries no condition
                    // either.
                    deleteBuilder.delete();
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<AutoGuardian> getItemType() {
                return AutoGuardian.class;
            }
        };

        dataTool.deleteItems(deleter);

    }

    private void eliminarEventos(Context context) {

        App.globales(context).controladorEventos().eliminarTodo();
    }

    /**
     * Removes this device's events, plus events with no device, before deleting the row with this
     * device's id.
     */
    public void eliminarDispositivo(final AutoGuardian autoGuardian, Context context) {

        eliminarEventosDispositivo(autoGuardian, context);

        // The id is copied into a final local so the anonymous Deleter can read it when DataTool
        // calls getDelete.
        final long id = autoGuardian.getId();

        DataTool.Deleter deleter = new DataTool.Deleter<AutoGuardian>(){
            @Override
            public PreparedDelete getDelete(OrmLiteSqliteOpenHelper helper) {

                RuntimeExceptionDao<AutoGuardian, Long> dao =
                        helper.getRuntimeExceptionDao(AutoGuardian.class);

                DeleteBuilder<AutoGuardian, Long> deleteBuilder = dao.deleteBuilder();
                try {
                    deleteBuilder.where().eq("id",id);
                    return deleteBuilder.prepare();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<AutoGuardian> getItemType() {
                return AutoGuardian.class;
            }
        };
        dataTool.deleteItems(deleter);
    }

    private void eliminarEventosDispositivo(AutoGuardian autoGuardian, Context context) {

        App.ComponenteGlobal App_globales = App.globales(context);

        ControladorEventos controladorEventos  = App_globales.controladorEventos();

        List<EventoAutoGuardian> eventoList = controladorEventos.obtenerTodosEvento();

        //Control de eventos
        for( EventoAutoGuardian eventoSave : eventoList){

            // Events with no AutoGuardian are removed too, whichever device is being deleted.
            if(eventoSave.getAutoGuardian()== null){
                controladorEventos.eliminarEvento(eventoSave.getId());
            }
            else if(App_globales.controladorDispositivos().
                    getAG(eventoSave.getAutoGuardian().getId()).getId() == autoGuardian.getId()){
                // The event's device is reloaded by id and its id compared with the given device's
                // id; only matching events are deleted.
                controladorEventos.eliminarEvento(eventoSave.getId());
            }
        }
    }

    public AutoGuardian getAG(String mac) {

        // A null mac returns null without querying.
        if(mac == null){
            return null;
        }
        AutoGuardian.AutoGuardianFinder autoGuardianFinder =
                new AutoGuardian.AutoGuardianFinder()
                .conMac(mac);

        return dataTool.findItem(autoGuardianFinder);
    }

    public AutoGuardian getAG(long idAg) {

        AutoGuardian.AutoGuardianFinder autoGuardianFinder =
                new AutoGuardian.AutoGuardianFinder()
                        .conIdAG(idAg);

        return dataTool.findItem(autoGuardianFinder);
    }

    /**
     * Scans all stored devices and returns the first whose vehicle id matches, or null when none
     * does.
     */
    public AutoGuardian getAGVehiculo(long vehiculoId){

        List<AutoGuardian> autoGuardianList = getAllAG();

        for(AutoGuardian autoGuardian : autoGuardianList){
            if(autoGuardian.getVehiculo().getId()== vehiculoId){
                return autoGuardian;
            }
        }
        return null;
    }

    public List<AutoGuardian> getAllAG() {

        AutoGuardian.AutoGuardianFinder autoGuardianFinder =
                new AutoGuardian.AutoGuardianFinder()
                        .sinMac();

        return dataTool.findMany(autoGuardianFinder,null);
    }

    public boolean isAGGuardados(){

        // True when at least one device is stored.
        return !(getAllAG().size()==0);
    }

    public boolean isDatosFabricaGuardados(String mac) {

        AutoGuardian autoGuardian = getAG(mac);

        // Also true when no device with this mac is stored; otherwise true only once a manufacture
        // date has been set.
        return autoGuardian == null || autoGuardian.getEpromFechaFabricacion() != null;
    }

    private void updateAg(AutoGuardian autoGuardian){
        dataTool.createOrUpdate(autoGuardian);
    }

    public void setFirmware(AutoGuardian autoGuardian, byte[] firmware) {

        autoGuardian.setFirmware(firmware);
        updateAg(autoGuardian);
    }

    public void eliminarFirmware(String mac) {

        // Expects a stored device for this mac, since the result is used without a null check.
        AutoGuardian autoGuardian = getAG(mac);
        autoGuardian.setFirmware(null);
        updateAg(autoGuardian);
    }

    /**
     * Reads the stored row for this mac first, so a copy read earlier can't overwrite newer fields.
     */
    public void setActivo(String mac, boolean acitivo) {
        AutoGuardian autoGuardian = getAG(mac);
        autoGuardian.setActivo(acitivo);
        updateAg(autoGuardian);
    }

    public void setDatosFabrica(Context context, AutoGuardian autoGuardian,
                                 DatosFabricacionAG datosFabricacionAG){

        // Each missing manufacturing value is stored as "-", so after this call the date is
        // non-null and isDatosFabricaGuardados reports the data as saved.
        String versionHwSw = datosFabricacionAG.getVersionHWSWFabricacion()!= null ?
                datosFabricacionAG.getVersionHWSWFabricacion():"-";

        String fecha = datosFabricacionAG.getFechaFabricacion()!=null?
                datosFabricacionAG.getFechaFabricacion():"-";

        String modeloAcelerometro = datosFabricacionAG.getModeloAcelerometro()!=null?
                datosFabricacionAG.getModeloAcelerometro():"-";

        String mac = datosFabricacionAG.getMac()!=null?
                datosFabricacionAG.getMac():"-";

        String versionFirmware = datosFabricacionAG.getVersionFirmware()!= null ?
                datosFabricacionAG.getVersionFirmware():"-";

        // The state is saved as a localized resource string, chosen by whether the device reported
        // bootloader mode.
        String estado = datosFabricacionAG.isEstaEnModoBootloader()?
                context.getString(R.string.datosfabrica_estado_boot):
                context.getString(R.string.datosfabrica_estado_normal);

        autoGuardian.setEpromVersionHwSw(versionHwSw);
        autoGuardian.setEpromFechaFabricacion(fecha);
        autoGuardian.setEpromModeloAcelerometro(modeloAcelerometro);
        autoGuardian.setEpromMac(mac);
        autoGuardian.setEpromSw(versionFirmware);
        autoGuardian.setEpromEstado(estado);

        updateAg(autoGuardian);
    }

    public void actualizaNumeroSerie(AutoGuardian autoGuardian, String numeroSerie) {

        // A new serial number clears the firmware and every eprom field, so
        // isDatosFabricaGuardados returns false for this device until setDatosFabrica runs again.
        autoGuardian.setNumeroSerie(numeroSerie);
        autoGuardian.setFirmware(null);
        autoGuardian.setEpromEstado(null);
        autoGuardian.setEpromFechaFabricacion(null);
        autoGuardian.setEpromModeloAcelerometro(null);
        autoGuardian.setEpromSw(null);
        autoGuardian.setEpromVersionHwSw(null);
        autoGuardian.setEpromMac(null);
        updateAg(autoGuardian);
    }
}
