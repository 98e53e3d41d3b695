// Sustituto de la API de Bukkit: quien atiende un comando de un plugin.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand (CommandSender sender, Command command, String label, String[] args);
}
