// Sustituto de la API de Bukkit: quien ejecuta comandos (la consola o un jugador).
package org.bukkit.command;

public interface CommandSender {

	String getName ();

	void sendMessage (String message);

	boolean hasPermission (String name);
}
