/*
 * Plugin entry point: on enable it loads config.yml into FC, registers the join listener and the
 * vip command handler, and starts metrics. The other classes read the shared fields FC, label and
 * c_Códigos from here. comprobarExpiración tells whether a stored millisecond timestamp has been
 * reached.
 */
package cl.evritor.VipCodes;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _VipCodes extends JavaPlugin {

	Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdfFile;
	
	_VipCodes main = this;
		
	/**
	 * Created during field initialization, before onEnable runs; both helpers only store the
	 * reference, so building them this early is fine.
	 */
	Commands co = new Commands(main);
	
	Config_Codigos c_Códigos = new Config_Codigos(main);
	
	String nombrePlugin;
	String versiónPlugin;
	
	FileConfiguration FC;

	String label = ChatColor.DARK_RED+"["+ChatColor.GOLD+" VipCodes "+ChatColor.DARK_RED+"]"+ChatColor.WHITE+" - ";
	
	////////////////////////////////////////
	
	//onDisable
    public void onDisable() {
        if (pdfFile == null) { pdfFile = this.getDescription(); }
        logger.info("<<[ "+pdfFile.getName()+" ]>> "+" [ Version ]=[ "+pdfFile.getVersion()+" ] [ Disabled! ]");
    }

    //onEnable
	public void onEnable() {
		//Cargar Fichero de Configuración
		cargarCFG (true);
		//Detección de Eventos y Comandos
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Listener_General(this), this);
		getCommand ("vip").setExecutor(co);
		//Plugin Cargado.
		logger.info("<<[ "+nombrePlugin+" ]>> "+" [ Version ]=[ "+versiónPlugin+" ] [ Successfully Loaded! ]");
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
        }
	}
    
	
	//Cargar Configuración	
	void cargarCFG (boolean inicio) {
        pdfFile = this.getDescription();
        nombrePlugin = pdfFile.getName();
        versiónPlugin = pdfFile.getVersion();
        ///////////////////////////////////////
        if (inicio) saveDefaultConfig();
        // A loaded config that lacks the version key is read again from disk.
        if (!getConfig().isSet("version")) reloadConfig();
        if (!inicio) reloadConfig();
        ///////////////////////////////////////
        FC = getConfig();
        
	}	
	
	/**
	 * Returns true once the current time is at or past the timestamp; for example, an expiry of
	 * 1000 ms checked at 1000 ms gives a difference of 0, so it counts as expired.
	 */
	boolean comprobarExpiración (long expiración) {
		long ahora = new Date().getTime(); 
		long diferencia = ahora - expiración;
		if (diferencia >= 0) return true;
		return false;		
	}
	
	
}
