// Sustituto de la API de Bukkit: un comando, con el uso que su plugin.yml le da.
package org.bukkit.command;

public class Command {

	private final String nombre;
	private final String uso;

	protected Command (String name, String usage) { nombre = name; uso = usage; }

	public String getName () { return nombre; }

	public String getUsage () { return uso; }
}
