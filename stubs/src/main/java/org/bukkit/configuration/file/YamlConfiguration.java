// Sustituto de la API de Bukkit: una configuración en YAML; la lectura y la escritura las hace SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	//Un fichero que no existe da una configuración vacía
	public static YamlConfiguration loadConfiguration (File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.exists()) return config;
		try {
			Object datos = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
			if (datos instanceof Map<?, ?> mapa) config.raíz.putAll(secciones(mapa));
		} catch (IOException | RuntimeException e) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	//Las claves de cada sección se leen como texto, también las que YAML lee como números
	private static Map<String, Object> secciones (Map<?, ?> mapa) {
		Map<String, Object> sección = new LinkedHashMap<>();
		mapa.forEach((k, v) -> sección.put(String.valueOf(k), v instanceof Map<?, ?> m ? secciones(m) : v));
		return sección;
	}

	@Override
	public String saveToString () {
		DumperOptions opciones = new DumperOptions();
		opciones.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// An empty configuration dumps as {} here, where Bukkit writes an empty string.
		return new Yaml(opciones).dump(raíz);
	}
}
