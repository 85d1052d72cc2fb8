/*
 * Builds, once, a map of accelerometer reading-check settings keyed by firmware identifier from
 * flat configuration attributes, and then serves lookups from it. crearInstancia selects keys with
 * the prefix, splits their values on "#" and parses the fields through the private Builder.
 * getInstancia creates the instance on first use and returns the shared one afterwards, ignoring
 * any later attributes.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contiene la configuracion para realizar el calculo del {@link ControlLecturas} de los accelerometros.
 *
 */
public class ControlLecturasManager {
	
	private static final String CONF_CONTROL_ACC_TIPO = "estadistica.manager.control.accelerometro.tipo.";
	private static final String SEPARADOR = "#";
	
	/**
	 * Substring bounds that cut the identifier from a firmware string: characters 6, 7 and 8.
	 */
	private static final int IDENT_POS_INI = 6;
	private static final int IDENT_POS_FIN = 9;
	
	private final Map<String,ControlLeturasConfig> controlesAccelerometro;
	private static ControlLecturasManager manager;
	/**
	 * Multiplier applied to the configured sample count.
	 */
	private static final int COEF_MUESTRAS = 10;
	
	private ControlLecturasManager(Builder builder){
		Map<String,ControlLeturasConfig> controlesAccelerometro = builder.getControlesAccelerometro();
		this.controlesAccelerometro = Collections.unmodifiableMap(controlesAccelerometro);
	}
	
	/**
	 * The null recheck inside the synchronized method lets concurrent first calls build only one
	 * instance.
	 */
	public static synchronized void crearInstancia(ConfigAtributos atributosEntrada){
		if(manager == null){
			Builder builder = new Builder(); 
			for(String key : atributosEntrada.getAtributos().keySet()){
				if(key.startsWith(CONF_CONTROL_ACC_TIPO)){
					//idFirmware,numMuestrasDatos,pctDespuesEvento,margenLecturasPct,margenLecturasMin,maxNumLecturasErroneas
					String[] valor = atributosEntrada.getAtributos().get(key).split(SEPARADOR,-1); //-1 para que dejen pasar el split de campos vacios
					builder.addControlAccelerometro(
							valor[0],
							atributosEntrada.getAtributos().get(valor[1]),
							atributosEntrada.getAtributos().get(valor[2]),
							valor[3],
							valor[4],
							valor[5]
							);
					
				}
			}
			
			manager = builder.build();
		}
	}
	
	public static ControlLecturasManager getInstancia(ConfigAtributos atributosEntrada){
		// The unsynchronized check only skips the locked call once the instance exists.
		if(manager == null){
			crearInstancia(atributosEntrada);
		}
		
		return manager;
	}
	
	public ControlLeturasConfig getControlAccelerometro(String idFirmware){  
		// Example: "ABCDEF123XYZ" gives "123". Strings shorter than 9 characters throw
		// StringIndexOutOfBoundsException, and an unknown identifier returns null.
		String identificador = idFirmware.substring(IDENT_POS_INI,IDENT_POS_FIN);
		return controlesAccelerometro.get(identificador);
	}
	
	
	private static class Builder {
		private Map<String,ControlLeturasConfig> controlesAccelerometro;
		
		public Builder(){
			this.controlesAccelerometro = new HashMap<String,ControlLeturasConfig>();
		}
		
		private ControlLecturasManager build(){
			return new ControlLecturasManager(this);
		}
		
		
		public Map<String, ControlLeturasConfig> getControlesAccelerometro() {
			return controlesAccelerometro;
		}

		private void addControlAccelerometro(String idFirmware,String numMuestrasDatosStr, 
				 String pctDespuesEventoStr, String margenLecturasPctStr, String margenLecturasMinStr,
				 String maxNumLecturasErroneasStr){

            int numMuestrasDatos = Integer.parseInt(numMuestrasDatosStr) * COEF_MUESTRAS;
            int pctDespuesEvento = Integer.parseInt(pctDespuesEventoStr);
            double margenLecturasPct = Double.parseDouble(margenLecturasPctStr);
            double margenLecturasMin = Double.parseDouble(margenLecturasMinStr);
            int maxNumLecturasErroneas = Integer.parseInt(maxNumLecturasErroneasStr);
            
            ControlLeturasConfig config = new ControlLeturasConfig();
            config.setIdFirmware(idFirmware);
            config.setNumMuestrasDatos(numMuestrasDatos);
            config.setPctDespuesEvento(pctDespuesEvento);
            config.setMargenLecturasPct(margenLecturasPct);
            config.setMargenLecturasMin(margenLecturasMin);
            config.setMaxNumLecturasErroneas(maxNumLecturasErroneas);
                    
            // Entries sharing an id overwrite each other, and which one survives depends on the
            // key order of the attribute map. Lookups succeed only for ids equal to a 3-character
            // slice.
            this.getControlesAccelerometro().put(config.getIdFirmware(), config);
		}
	}

}
