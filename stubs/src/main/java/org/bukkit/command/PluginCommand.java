// Sustituto de la API de Bukkit: un comando que pertenece a un plugin y que atiende su ejecutor.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor ejecutor;

	public PluginCommand (String name, String usage) { super(name, usage); }

	public void setExecutor (CommandExecutor executor) { ejecutor = executor; }

	//Si el ejecutor devuelve false, quien lo ejecutó recibe el uso del comando
	public boolean execute (CommandSender sender, String label, String[] args) {
		if (!ejecutor.onCommand(sender, this, label, args)) sender.sendMessage(getUsage().replace("<command>", label));
		return true;
	}
}
