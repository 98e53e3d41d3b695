// Sustituto de la API de Bukkit: el nombre y la versión que da el plugin.yml.
package org.bukkit.plugin;

public class PluginDescriptionFile {

	private final String nombre;
	private final String versión;

	public PluginDescriptionFile (String name, String version) { nombre = name; versión = version; }

	public String getName () { return nombre; }

	public String getVersion () { return versión; }
}
