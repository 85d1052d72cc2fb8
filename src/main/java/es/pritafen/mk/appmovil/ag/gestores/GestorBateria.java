/*
 * Decides whether the selected vehicle's battery readings should be uploaded, writes the readings
 * not yet sent into a text file and hands that file to PeticionesRed as a "LECTURA_BATERIA"
 * submission. enviarDatosBateria drives the flow: puedoEnviar checks the thresholds,
 * construyeParametros builds the request, and generarFicheroBateria produces the file. The id of
 * the last sent reading, kept in AgPrefsManagerSingleton, is shared by the threshold check and the
 * file writer. It is advanced as soon as the file is written, before the request is issued.
 */
package es.pritafen.mk.appmovil.ag.gestores;

import android.content.Context;

import es.pritafen.mk.appmovil.App;
import es.pritafen.mk.appmovil.Log;
import es.pritafen.mk.appmovil.ag.basedatos.constantes.AgPrefsManagerSingleton;
import es.pritafen.mk.appmovil.ag.red.ParametrosEnvioDeDatos;
import es.pritafen.mk.appmovil.ag.red.PeticionesRed;
import es.pritafen.mk.appmovil.datos.modelo.AutoGuardian;
import es.pritafen.mk.appmovil.datos.modelo.Bateria;
import es.pritafen.mk.appmovil.datos.modelo.VehiculosManager;
import es.pritafen.mk.appmovil.utils.FechasUtils;
import es.pritafen.mk.autoguardian.entity.DatosBateria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GestorBateria {

    private static final String DEBUG_TAG = "GestorBateria";

    private Context context;
    private VehiculosManager vehiculosManager;

    public GestorBateria(Context context){
        this.context = context;
        vehiculosManager = App.globales(context).managerDeVehiculos();
    }


    public void guardarDatosBateria(DatosBateria datosBateria){
        vehiculosManager.guardarBateria(datosBateria);
    }

    /**
     * Nothing is sent when the thresholds are not met or when generarFicheroBateria returns null,
     * meaning there were no newer readings or writing failed.
     */
    public void enviarDatosBateria(AutoGuardian autoGuardian){
        if(puedoEnviar()){
            ParametrosEnvioDeDatos params = construyeParametros(autoGuardian);
            if (params.getFichero() != null){
                new PeticionesRed(context).enviarDatosAutoguardian("LECTURA_BATERIA",params);
            }else{
                Log.d(DEBUG_TAG,"No s'envia dades de bateria.. el fitxer es null");
            }
        }
    }




    /**
     * Sending is allowed only when volumen is non-zero and either the newest reading's passive
     * battery is below the limit or more than volumen readings have arrived since the last sent
     * id. For example, with idUltimo 100 and volumen 50, a newest id of 151 gives 51 > 50 and
     * returns true. A newest id of 150 returns true only if the battery is below the limit.
     */
    private boolean puedoEnviar(){
        boolean puedoEnviar = false;
        int limite = AgPrefsManagerSingleton.getInstance(context).getMilisLimiteBateriaOk();
        int volumen = AgPrefsManagerSingleton.getInstance(context).getVolumenDatosBateriaEnvio();
        long idUltimo = AgPrefsManagerSingleton.getInstance(context).getIdUltimoDatoBateriaEnviado();
        List<Bateria> datos = vehiculosManager.getDatosBateriaVehiculoSeleccionado();
        // Takes the newest reading, so the selected vehicle's list must hold at least one entry.
        Bateria ultimo = datos.get(datos.size()-1);
        // A configured volume of zero turns sending off, even when the battery is low.
        if(volumen != 0){
            if(ultimo.getBateriaPassiva() < limite || (ultimo.getId() - idUltimo) > volumen){
                puedoEnviar = true;
            }
        }
        return  puedoEnviar;
    }

    private ParametrosEnvioDeDatos construyeParametros(AutoGuardian autoGuardian){
        String version = AgPrefsManagerSingleton.getInstance(context).getVersion();
        String matricula = vehiculosManager.getVehiculoSeleccionado().getMatricula();
        File fichero = generarFicheroBateria();

        ParametrosEnvioDeDatos params = new ParametrosEnvioDeDatos.Builder()
                .setVersionConfiguracion(version)
                .setAutoGuardian(autoGuardian)
                .setHisorial(false)
                .setGeolocalizacion(false)
                .setMatricula(matricula)
                .setFechaOcurrencia(FechasUtils.getFechaActualCET())
                .setFichero(fichero)
                .build();
        return params;
    }

    /**
     * Returns null when no reading has an id above the last sent one, or on IOException. A failed
     * write leaves the stored last-sent id unchanged.
     */
    private File generarFicheroBateria(){
        String dir = context.getFilesDir().getAbsolutePath();
        String name = FechasUtils.getFechaActualCET()+" bateria.txt";
        File fichero = new File(dir, name);
        long ultimoEnvio = AgPrefsManagerSingleton.getInstance(context).getIdUltimoDatoBateriaEnviado();
        List<Bateria> datos = vehiculosManager.getDatosBateriaConIdSuperior(ultimoEnvio);
        if(datos.size()>0){
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(fichero);
                for (Bateria b : datos){
                    // Each reading becomes one CRLF-terminated line of the form
                    // fecha,pasiva,activa. getBytes uses the platform default charset.
                    String aEscribir = b.getFecha()+","+b.getBateriaPassiva()+","+b.getBateriaActiva()+"\r\n";
                    outputStream.write(aEscribir.getBytes());
                }
                outputStream.flush();
                outputStream.close();
                // Marks the newest written reading as sent. Later files then start after it, even
                // if this file's request has not been made yet.
                AgPrefsManagerSingleton.getInstance(context).setIdUltimoDatoBateriaEnviado(datos.get(datos.size()-1).getId());
            } catch (IOException e) {
                Log.e(DEBUG_TAG,"Error inesperat al generar fitxer de bateria");
                e.printStackTrace();
                return null;
            }
            return fichero;
        }else{
            return null;
        }
    }

}
