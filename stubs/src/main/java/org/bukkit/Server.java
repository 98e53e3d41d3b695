// Sustituto del servidor de Minecraft y de su interfaz Server de la API de Bukkit: carga el plugin que nombra
// el plugin.yml del classpath, lo activa y lee de la consola una línea por orden:
//   vip generate vip          la consola ejecuta un comando (puede empezar con /)
//   Steve: vip code 123-456   el jugador Steve lo ejecuta (si es nuevo, se conecta)
//   join Steve | quit Steve   Steve entra (llega un PlayerJoinEvent) o sale
//   op Steve                  Steve pasa a ser op
//   wait 600                  el reloj avanza 600 ticks y corren las tareas que vencen
// Lo que el plugin envía a cada uno se imprime con su nombre, sin colores; un comando de otro plugin,
// que aquí no existe, se imprime con quién lo ejecuta y si es op.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File carpeta;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> comandos = new HashMap<>();
	private final Map<String, String> permisos = new HashMap<>();
	private final Map<String, Player> jugadores = new HashMap<>();
	private final Map<String, List<String>> mensajes = new HashMap<>();
	private final List<String> despachados = new ArrayList<>();
	private JavaPlugin plugin;

	//La consola es op y tiene todos los permisos
	private final CommandSender consola = new CommandSender() {
		public String getName () { return "CONSOLE"; }
		public void sendMessage (String message) { tell("CONSOLE", message); }
		public boolean hasPermission (String name) { return true; }
	};

	//folder: la carpeta de trabajo del servidor, que guarda plugins/
	public Server (File folder) {
		carpeta = folder;
		Bukkit.setServer(this);
	}

	public static void main (String[] args) throws Exception {
		Server servidor = new Server(new File("."));
		servidor.load();
		servidor.enable();
		BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String línea; (línea = entrada.readLine()) != null; ) servidor.console(línea.trim());
		servidor.disable();
	}

	@SuppressWarnings("unchecked")
	public void load () throws Exception {
		Map<String, Object> yml;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) { yml = new Yaml().load(in); }
		String nombre = (String) yml.get("name");
		((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of()))
			.forEach((c, o) -> comandos.put(c, new PluginCommand(c, String.valueOf(o.get("usage")))));
		((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of()))
			.forEach((p, o) -> permisos.put(p, String.valueOf(o.get("default"))));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(nombre, String.valueOf(yml.get("version"))), new File(carpeta, "plugins/" + nombre));
	}

	public void enable () { plugin.onEnable(); }

	public void disable () { plugin.onDisable(); }

	//Una línea de la consola
	public void console (String line) {
		String[] partes = line.split(" +", 2);
		switch (partes[0]) {
			case "" -> {}
			case "join" -> {
				Player jugador = player(partes[1]);
				jugador.setOnline(true);
				pluginManager.callEvent(new PlayerJoinEvent(jugador));
			}
			case "quit" -> player(partes[1]).setOnline(false);
			case "op" -> player(partes[1]).setOp(true);
			case "wait" -> scheduler.advance(Long.parseLong(partes[1]));
			default -> {
				if (partes[0].endsWith(":") && partes.length > 1) dispatchCommand(player(partes[0].substring(0, partes[0].length() - 1)), partes[1]);
				else dispatchCommand(consola, line);
			}
		}
	}

	//Un jugador nombrado por primera vez se conecta
	public Player player (String name) { return jugadores.computeIfAbsent(name, n -> new Player(this, n)); }

	public PluginManager getPluginManager () { return pluginManager; }

	public BukkitScheduler getScheduler () { return scheduler; }

	public CommandSender getConsoleSender () { return consola; }

	public PluginCommand getPluginCommand (String name) { return comandos.get(name); }

	public boolean dispatchCommand (CommandSender sender, String commandLine) {
		String[] palabras = commandLine.trim().replaceFirst("^/", "").split(" +");
		PluginCommand comando = comandos.get(palabras[0].toLowerCase());
		if (comando != null) return comando.execute(sender, palabras[0], Arrays.copyOfRange(palabras, 1, palabras.length));
		boolean op = !(sender instanceof Player jugador) || jugador.isOp();
		String despachado = sender.getName() + (op ? " (op): " : " (not op): ") + commandLine;
		despachados.add(despachado);
		System.out.println("> " + despachado);
		return false;
	}

	//Un jugador tiene los permisos cuyo default es true, y si es op, también los de default op
	public boolean hasPermission (Player player, String name) {
		String porDefecto = permisos.getOrDefault(name, "op");
		return porDefecto.equals("true") || porDefecto.equals("op") && player.isOp();
	}

	public void tell (String name, String message) {
		String texto = message.replaceAll("\u00a7.", "");
		mensajes.computeIfAbsent(name, n -> new ArrayList<>()).add(texto);
		System.out.println("[" + name + "] " + texto);
	}

	//Lo que el plugin envió a cada uno y los comandos de otros plugins que despachó
	public List<String> messages (String name) { return mensajes.getOrDefault(name, List.of()); }

	public List<String> dispatched () { return despachados; }
}
