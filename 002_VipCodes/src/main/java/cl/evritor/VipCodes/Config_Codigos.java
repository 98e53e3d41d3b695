/*
 * Holds codes.yml from the plugin data folder as a lazily loaded configuration shared by the
 * command handler and the join listener; every write path ends in GUARDAR_CONFIG, which saves the
 * whole file.
 */
package cl.evritor.VipCodes;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class Config_Codigos {
	
	//Clase Principal
	_VipCodes main;
	Config_Codigos (_VipCodes instance) { this.main = instance; }
	
	FileConfiguration Config = null;
	File Fichero = null;
	String fichero = "codes.yml";
	
	void recargarConfig () {
		// Fichero is only set while Config is still null, so each reload reuses the path chosen on
		// the first load.
		if (Config == null) Fichero = new File (main.getDataFolder(), fichero);
	    Config = YamlConfiguration.loadConfiguration (Fichero);
	}
	
	FileConfiguration LEER_CONFIG () {
	    if (Config == null) recargarConfig();
	    return Config;
	}
	
	/**
	 * Does nothing until the file has been loaded once; a failed write is logged, not thrown.
	 */
	void GUARDAR_CONFIG () {
	    if (Config == null || Fichero == null) return;
	    try {
	    	LEER_CONFIG().save(Fichero);
	    } catch (IOException ex) {
	    	main.getLogger().log(Level.SEVERE, "Could not save config to " + Fichero, ex);
	    }
	}
	///////////////////////////////////////////////////////////// Métodos	
	void guardarCódigo (String código, String grupo) {
		LEER_CONFIG().set(código, grupo);
		GUARDAR_CONFIG();
	}
	
}
