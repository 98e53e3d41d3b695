/*
 * Serves as the plugin entry point. On enable it loads the main config, registers the join
 * listener and makes Commands the executor for vip. It also holds the shared state that the other
 * classes read through main: FC, label, c_Códigos and the expiry test. cargarCFG must run before
 * any command or event reads FC.
 */
package cl.evritor.VipCodes;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class _VipCodes
extends JavaPlugin {

    Logger logger = Logger.getLogger("Minecraft");
    PluginDescriptionFile pdfFile;
    _VipCodes main = this;
    /**
     * Commands is built during construction, before FC exists. This works because its constructor
     * only stores the reference; FC is filled in onEnable.
     */
    Commands co = new Commands(this.main);
    Config_Codigos c_Códigos = new Config_Codigos(this.main);
    String nombrePlugin;
    String versiónPlugin;
    FileConfiguration FC;
    /**
     * Colored prefix placed in front of the plugin's chat messages.
     */
    String label = ChatColor.DARK_RED + "[" + ChatColor.GOLD + " VipCodes " + ChatColor.DARK_RED + "]" + ChatColor.WHITE + " - ";

    public void onDisable() {
        // pdfFile is fetched here in case onEnable never set it.
        if (this.pdfFile == null) {
            this.pdfFile = this.getDescription();
        }
        this.logger.info("<<[ " + this.pdfFile.getName() + " ]>>  [ Version ]=[ " + this.pdfFile.getVersion() + " ] [ Disabled! ]");
    }

    public void onEnable() {
        this.cargarCFG(true);
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new Listener_General(this), this);
        this.getCommand("vip").setExecutor(this.co);
        this.logger.info("<<[ " + this.nombrePlugin + " ]>>  [ Version ]=[ " + this.versiónPlugin + " ] [ Successfully Loaded! ]");
        // A failure to start Metrics is ignored, so enabling still completes.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        }
        catch (IOException e) {}
    }

    void cargarCFG(boolean inicio) {
        this.pdfFile = this.getDescription();
        this.nombrePlugin = this.pdfFile.getName();
        this.versiónPlugin = this.pdfFile.getVersion();
        // At startup, saveDefaultConfig writes the bundled config.yml if the file is absent. On
        // reload, the file is reread from disk instead.
        if (inicio) {
            this.saveDefaultConfig();
        }
        if (!inicio) {
            this.reloadConfig();
        }
        this.FC = this.getConfig();
        this.confirmarVersión();
    }

    void confirmarVersión() {
        File conf = new File(this.main.getDataFolder() + "/config.yml");
        // If the config's version key differs from the plugin version, or the file is missing, any
        // existing config.yml is renamed to old_config.yml and the bundled default is written in
        // its place.
        if (!this.main.pdfFile.getVersion().equals(this.main.FC.getString("version")) || !conf.exists()) {
            File oldconf = new File(this.main.getDataFolder() + "/old_config.yml");
            conf.renameTo(oldconf);
            conf.delete();
            this.main.FC.options().copyDefaults(true);
            this.main.saveDefaultConfig();
            this.main.logger.log(Level.WARNING, "[" + this.main.pdfFile.getName() + "] " + "Fichero 'config.yml' actualizado.");
        }
    }

    /**
     * True once the given epoch-millisecond time has been reached. A time equal to now gives a
     * difference of 0 and counts as expired.
     */
    boolean comprobarExpiración(long expiración) {
        long ahora = new Date().getTime();
        long diferencia = ahora - expiración;
        if (diferencia >= 0) {
            return true;
        }
        return false;
    }
}
