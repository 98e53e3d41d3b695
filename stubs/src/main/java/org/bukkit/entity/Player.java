// Sustituto de la API de Bukkit: un jugador del servidor.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * A class here, not an interface as in Bukkit; its permissions come only from the plugin.yml
 * defaults the server holds.
 */
public class Player implements CommandSender {

	private final Server servidor;
	private final String nombre;
	private boolean op;
	private boolean conectado = true;

	public Player (Server server, String name) { servidor = server; nombre = name; }

	public String getName () { return nombre; }

	public boolean isOp () { return op; }

	public void setOp (boolean value) { op = value; }

	public boolean isOnline () { return conectado; }

	public void setOnline (boolean value) { conectado = value; }

	public void sendMessage (String message) { servidor.tell(nombre, message); }

	public boolean hasPermission (String name) { return servidor.hasPermission(this, name); }
}
