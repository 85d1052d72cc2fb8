/*
 * Read-only wrapper around a string key/value map that is filled through the nested Builder; build
 * wraps the builder's map in an unmodifiable view.
 */
package es.pritafen.mk.ayuda.conduccion.calculo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contiene todos los atributos usados para inicializar los parametros usados en el calculo.
 *
 */
public class ConfigAtributos {
	private final Map<String,String> atributos;
	

	private ConfigAtributos(Builder builder){
		Map<String,String> atributosTmp = builder.getAtributos();
		// The view is not a copy: changes made later through the builder's map still show here,
		// while writes through getAtributos throw UnsupportedOperationException.
		this.atributos = Collections.unmodifiableMap(atributosTmp);
	}
	
	public Map<String, String> getAtributos() {
		return atributos;
	}
	
	public String getAtributo(String key) {
		// Returns null for a key that is absent.
		return atributos.get(key);
	}


	public static class Builder {
		private Map<String,String> atributos;
		
		public Builder(){
			this.atributos = new HashMap<String,String>();
		}
		
		public ConfigAtributos build(){
			return new ConfigAtributos(this);
		}
		
		public Map<String, String> getAtributos() {
			return atributos;
		}

		public void setAtributos(Map<String,String> atributos) {
			this.atributos = atributos;
		}

	}
}
