// Sustituto de la API de Bukkit: la clase base de un plugin; su carpeta de datos es plugins/<nombre>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private Server servidor;
	private PluginDescriptionFile descripción;
	private File carpeta;
	private FileConfiguration config;

	//Lo llama el servidor al cargar el plugin
	public final void init (Server server, PluginDescriptionFile description, File dataFolder) {
		servidor = server; descripción = description; carpeta = dataFolder;
	}

	public void onEnable () {}

	public void onDisable () {}

	public Server getServer () { return servidor; }

	public PluginDescriptionFile getDescription () { return descripción; }

	public File getDataFolder () { return carpeta; }

	public Logger getLogger () { return Logger.getLogger(descripción.getName()); }

	public PluginCommand getCommand (String name) { return servidor.getPluginCommand(name); }

	//Se lee una sola vez; reloadConfig() lo vuelve a leer
	public FileConfiguration getConfig () {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig () { config = YamlConfiguration.loadConfiguration(new File(carpeta, "config.yml")); }

	//Copia el config.yml del plugin si aún no hay uno en su carpeta
	public void saveDefaultConfig () {
		File fichero = new File(carpeta, "config.yml");
		if (fichero.exists()) return;
		try (InputStream recurso = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			carpeta.mkdirs();
			Files.copy(recurso, fichero.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
