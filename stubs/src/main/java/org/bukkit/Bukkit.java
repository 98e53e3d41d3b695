// Sustituto de la API de Bukkit: acceso estático al único servidor.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	private static Server servidor;

	private Bukkit () {}

	public static Server getServer () { return servidor; }

	public static void setServer (Server server) { servidor = server; }

	public static boolean dispatchCommand (CommandSender sender, String commandLine) {
		return servidor.dispatchCommand(sender, commandLine);
	}

	public static CommandSender getConsoleSender () { return servidor.getConsoleSender(); }
}
