/*
 * Command-line entry point that writes the ORMLite table configuration for OrmHelper.tablas into
 * the raw resource file that OrmHelper's constructor loads.
 */
package es.pritafen.mk.appmovil.datos.api.db;

import com.inqbarna.inqorm.BaseDBConfigurator;

import java.io.IOException;
import java.sql.SQLException;

public class Configurador extends BaseDBConfigurator {
	public static void main(String args[])
	        throws IOException, SQLException {
	        doSetupForClassloader(args);
	        doGenerateConfig("app/src/main/res/raw/ormlite_config.txt", OrmHelper.tablas);
	    }

}
