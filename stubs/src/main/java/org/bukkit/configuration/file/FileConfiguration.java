// Sustituto de la API de Bukkit: una configuración de secciones anidadas, leída por rutas
// separadas por puntos ("Grupos.vip.Duracion") y guardada en un fichero.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

	public final class Options {
		public char pathSeparator () { return '.'; }

		//Este sustituto no guarda valores por defecto: no hay nada que copiar al guardar
		public Options copyDefaults (boolean value) { return this; }
	}

	protected final Map<String, Object> raíz = new LinkedHashMap<>();
	private final Options opciones = new Options();

	public Options options () { return opciones; }

	public Object get (String path) {
		Object valor = raíz;
		for (String clave : path.split("\\.")) {
			if (!(valor instanceof Map)) return null;
			valor = ((Map<?, ?>) valor).get(clave);
		}
		return valor;
	}

	//Un valor null quita la clave
	@SuppressWarnings("unchecked")
	public void set (String path, Object value) {
		String[] claves = path.split("\\.");
		Map<String, Object> sección = raíz;
		for (int i = 0; i < claves.length - 1; i++) {
			if (!(sección.get(claves[i]) instanceof Map)) {
				if (value == null) return;
				sección.put(claves[i], new LinkedHashMap<String, Object>());
			}
			sección = (Map<String, Object>) sección.get(claves[i]);
		}
		if (value == null) sección.remove(claves[claves.length - 1]);
		else sección.put(claves[claves.length - 1], value);
	}

	public boolean isSet (String path) { return get(path) != null; }

	public boolean isString (String path) { return get(path) instanceof String; }

	public String getString (String path) {
		Object valor = get(path);
		return valor == null ? null : valor.toString();
	}

	//Una lista nueva, que se puede cambiar; vacía si no hay nada en la ruta
	public List<String> getStringList (String path) {
		List<String> lista = new ArrayList<>();
		if (get(path) instanceof List<?> valores) for (Object v : valores) lista.add(String.valueOf(v));
		return lista;
	}

	public int getInt (String path) { return (int) getLong(path); }

	public long getLong (String path) { return get(path) instanceof Number n ? n.longValue() : 0; }

	public boolean getBoolean (String path) { return Boolean.TRUE.equals(get(path)); }

	public abstract String saveToString ();

	public void save (File file) throws IOException {
		if (file.getParentFile() != null) file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}
}
