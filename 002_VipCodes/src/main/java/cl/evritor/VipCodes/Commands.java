package cl.evritor.VipCodes;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the /vip subcommands. reload, list, add and generate need vipcodes.admin; info, code and
 * repair need vipcodes.user. Player data sits in the codes config under the player's name: Grupo,
 * plus Expiracion and Repair as epoch millis, with names kept in the Players list.
 */
class Commands implements CommandExecutor {
	
	//Generador de los códigos canjeables
	private static final SecureRandom ALEATORIO = new SecureRandom();
	
	//Clase Principal
	_VipCodes main;
	Commands (_VipCodes instance) { this.main = instance; }

	//Comandos del Plugin!
	//--------------------------------------------------------------------
	public boolean onCommand (CommandSender sender, Command cmd, String comando, String[] args) {
		// Compares the label the sender typed, so only "vip" itself reaches the subcommands.
		if (comando.equalsIgnoreCase("vip")) {	
			if (args.length == 1) {	
				///reload
				if (args[0].equalsIgnoreCase("reload")) {
					// noPerm returns true when the sender is allowed; on false it has already sent
					// the refusal.
					if (!noPerm(sender, "vipcodes.admin")) return true;
					main.cargarCFG (false); main.c_Códigos.recargarConfig();
					sender.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.reloadConfig"));
					return true;
				}
				//list
				if (args[0].equalsIgnoreCase("list")) {
					if (!noPerm(sender, "vipcodes.admin")) return true;
					if (main.c_Códigos.LEER_CONFIG().getStringList("Players").isEmpty()) {
						sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.noVipPlayers"));
						return true;
					}
					sender.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.listVip"));
					// Numbering starts at 1 for display.
					for (int i=0; i < main.c_Códigos.LEER_CONFIG().getStringList("Players").size(); i++) {
						sender.sendMessage(ChatColor.GREEN+""+(i+1)+". "+ChatColor.WHITE+ main.c_Códigos.LEER_CONFIG().getStringList("Players").get(i));
					}
					return true;
				}
				///info
				if (args[0].equalsIgnoreCase("info")) {
					if (!noPerm(sender, "vipcodes.user")) return true;
					if (!(sender instanceof Player)) { sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.onlyPlayers")); return true; }
					Player j = (Player) sender;
					String jn = j.getName();
					if (!main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jn)) {
						j.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.dontFound")); return true;
					}
					// A missing key reads as 0, the epoch.
					long expiración = main.c_Códigos.LEER_CONFIG().getLong(jn+".Expiracion");
					SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
		        	// Both dates are shown in US/Central, whatever the server's own zone.
		        	GregorianCalendar calendar = new GregorianCalendar (TimeZone.getTimeZone ("US/Central"));
		        	calendar.setTimeInMillis (expiración);
		        	//fecha actual
		        	long fecha = new Date().getTime();
		            SimpleDateFormat sdfg = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
		            GregorianCalendar calendar2 = new GregorianCalendar (TimeZone.getTimeZone ("US/Central"));
		            calendar2.setTimeInMillis (fecha);

					if (main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(j.getName())) {
						j.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.expireDate")+": "+sdf.format (calendar.getTime()));
						j.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.currentDate")+": "+sdfg.format (calendar2.getTime()));		
						return true;
					}
				}
				///repair
				if (args[0].equalsIgnoreCase("repair")) {
					if (!noPerm(sender, "vipcodes.user")) return true;
					if (!(sender instanceof Player)) { sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.onlyPlayers")); return true; }
					Player j = (Player) sender; String jn = j.getName();
					//verificar repair
					if (!main.FC.getBoolean("repair")) return true;
					if (!main.c_Códigos.LEER_CONFIG().isSet(jn+".Repair")) {
						sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.dontFound"));
						return true;
					}
					// Still cooling down while the stored Repair time lies in the future.
					if (!main.comprobarExpiración(main.c_Códigos.LEER_CONFIG().getLong(jn+".Repair"))) {
						//Si no se puede reparar, en cuantas horas lo puede hacer.
						long diferencia = main.c_Códigos.LEER_CONFIG().getLong(jn+".Repair") - new Date().getTime();
						// Integer division truncates, e.g. 5,400,000 ms left shows as 1 hour.
						long horas = diferencia/3600000;
						sender.sendMessage(main.label+ChatColor.RED+"Aún no a transcurrido el tiempo para la siguiente reparación. Restan "+horas+" horas aún.");
						return true;
					}
					//Proceso de Reparación (OP temporal, luego se restaura el estado anterior)
					boolean eraOp = j.isOp();
					// Op is held only around the dispatch; finally restores the earlier state even
					// if the command throws.
					j.setOp(true);
					try {
						Bukkit.dispatchCommand(j, "repair all");
					} finally {
						j.setOp(eraOp);
					}
					//Renovar el tiempo para la siguiente reparación
					long tiempoRepair = (main.FC.getInt("Grupos."+main.c_Códigos.LEER_CONFIG().getString(j.getName()+".Grupo")+".Repair") * 86400000L);
					long tiempoParaRepair = (new Date().getTime()+tiempoRepair);
					//Guardar
					main.c_Códigos.LEER_CONFIG().set(j.getName()+".Repair", tiempoParaRepair);
					main.c_Códigos.GUARDAR_CONFIG();
					//Avisar
					sender.sendMessage(main.label+ChatColor.RED+"Podrás reparar nuevamente en "+main.FC.getInt("Grupos."+main.c_Códigos.LEER_CONFIG().getString(j.getName()+".Grupo")+".Repair")+" días");
					
				}
				return true;
			}
			if (args.length == 2) {
				///add
				if (args[0].equalsIgnoreCase("add")) {
					if (!noPerm(sender, "vipcodes.admin")) return true;
					int días=0;
					// A non-numeric day count ends the command silently with nothing changed.
					try { días = Integer.parseInt(args[1]);} catch (Exception e) { return true; }
					
					if (main.c_Códigos.LEER_CONFIG().getStringList("Players").isEmpty()) {
						sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.noVipPlayers"));
						return true;
					}
					
					// Applies to every listed player, e.g. 2 days adds 172,800,000 ms; a negative
					// count shortens expirations.
					long tiempo = días * 86400000L;
					for (int i=0; i < main.c_Códigos.LEER_CONFIG().getStringList("Players").size(); i++) {
						String jn = main.c_Códigos.LEER_CONFIG().getStringList("Players").get(i);
						//Obtener el tiempo anterior del jugador
						long tiempoAnterior = main.c_Códigos.LEER_CONFIG().getLong(jn+".Expiracion");
						//Generar el tiempo nuevo
						long tiempoNuevo = tiempo+tiempoAnterior;
						//Guardar en Expiracion el tiempo en el que expira el grupo del jugador
						main.c_Códigos.LEER_CONFIG().set(jn+".Expiracion", tiempoNuevo);
						// Saved after each player, so an interruption leaves earlier players
						// already updated.
						main.c_Códigos.GUARDAR_CONFIG();
					}
					
					sender.sendMessage(main.label+ChatColor.GREEN+"Se han agregado los días correspondientes: "+días);
				}
				///info
				if (args[0].equalsIgnoreCase("info")) {
					if (!noPerm(sender, "vipcodes.user")) return true;
					if (!(sender instanceof Player)) { sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.onlyPlayers")); return true; }
					// Any player name can be queried, but the sender must still be a player.
					String jn = args[1];
					Player j = (Player) sender;
					if (!main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jn)) {
						j.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.dontFound")); return true;
					}
					long expiración = main.c_Códigos.LEER_CONFIG().getLong(jn+".Expiracion");
					SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
		        	GregorianCalendar calendar = new GregorianCalendar (TimeZone.getTimeZone ("US/Central"));
		        	calendar.setTimeInMillis (expiración);
		        	//fecha actual
		        	long fecha = new Date().getTime();
		            SimpleDateFormat sdfg = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.US);
		            GregorianCalendar calendar2 = new GregorianCalendar (TimeZone.getTimeZone ("US/Central"));
		            calendar2.setTimeInMillis (fecha);

					if (main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jn)) {
						j.sendMessage(main.label+ChatColor.GREEN+"Fecha de expiración: "+sdf.format (calendar.getTime()));
						j.sendMessage(main.label+ChatColor.GREEN+"Fecha actual: "+sdfg.format (calendar2.getTime()));		
						return true;
					}
				}
				/////generate
				if (args[0].equalsIgnoreCase("generate")) {
					if (!noPerm(sender, "vipcodes.admin")) return true;
					String grupo = args[1];
					
					// A group counts as existing only if it has a Duracion key.
					if (!main.FC.isSet("Grupos."+grupo+".Duracion")) {
						sender.sendMessage(main.label+ChatColor.RED+"El grupo "+ChatColor.AQUA+grupo+ChatColor.RED+" no existe en el fichero de configuración!");
						return true;
					}
					//Generar aleatorios
					int uno = aleatorioDe1AMax(9); int dos = aleatorioDe1AMax(9); int tres = aleatorioDe1AMax(9);
					int cuatro = aleatorioDe1AMax(9); int cinco = aleatorioDe1AMax(9); int seis = aleatorioDe1AMax(9);
					//Unir los aleatorios
					String código = uno+""+dos+""+tres+"-"+cuatro+""+cinco+""+seis;
					//Guardar
					main.c_Códigos.guardarCódigo(código, grupo);
					
					sender.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.codeGenerate")+" "+ChatColor.AQUA+código+ChatColor.GREEN+" "+main.FC.getString("Messages.forGroup")+" "+ChatColor.AQUA+grupo);
					return true;
				}
				/////code
				if (args[0].equalsIgnoreCase("code")) {
					if (!noPerm(sender, "vipcodes.user")) return true;
					if (!(sender instanceof Player)) { sender.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.onlyPlayers")); return true; }
					Player j = (Player) sender;
					String jn = j.getName();
					//Obtener el código
					String código = args[1];
					//Si el código no existe?
					if (código.indexOf(main.c_Códigos.LEER_CONFIG().options().pathSeparator()) >= 0
							|| !main.c_Códigos.LEER_CONFIG().isString(código)) {
						// Rejected if the code holds the path separator, which would reach a
						// nested key, or if the key is not a plain string, such as a player's
						// section.
						j.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.codeDontExist")); return true;
					}
					//El código si existe
					//Obtener el nombre del grupo, el cual está asignado a un código
					String grupo = main.c_Códigos.LEER_CONFIG().getString(código);
					//Eliminar el código del .yml de Códigos
					main.c_Códigos.LEER_CONFIG().set(código, null);
					// The code is removed and saved before the group's commands run, so it can be
					// redeemed only once.
					main.c_Códigos.GUARDAR_CONFIG();
					
					//////////////////////////////////////////////////////////////////////
					//Procedemos con los comandos de inicio del grupo correspondiente
					//Obtener todos los comandos de inicio
					List<String> listaComandosInicio = main.FC.getStringList("Grupos."+grupo+".Comandos_de_Inicio");
					//Ejecutar cada comando para el jugador que está canjeando el código
					for (String comandoEjecutar : listaComandosInicio) {
						//Ejecutar cada comando de la lista de comandos de inicio
						Bukkit.getServer().dispatchCommand(
							Bukkit.getConsoleSender(), comandoEjecutar.replaceAll("%player", j.getName())
						);
					}
					
					///////////////////////////////////////////////////////////////////////
					//Si el jugador ya tenía una expiración, el tiempo restante se suma a los días del nuevo grupo canjeado
					long tiempoAnterior=0;
					//Si el jugador ya tiene una expiración guardada
					if (main.c_Códigos.LEER_CONFIG().isSet(jn+".Expiracion")) {
					//Obtener el tiempo restante
						tiempoAnterior = Math.max(0, main.c_Códigos.LEER_CONFIG().getLong(jn+".Expiracion") - new Date().getTime());
					}
					//Obtener el tiempo en días del nuevo grupo
					long tiempoEnDías = (main.FC.getInt("Grupos."+grupo+".Duracion") * 86400000L);
					
					//Generar el tiempo en el que expirará el grupo
					long tiempoEnElQueExpira = (new Date().getTime()+tiempoEnDías)+tiempoAnterior;
					//Generar el tiempo en el cual tendrá reparación
					long tiempoParaRepair = (new Date().getTime());
					
					///////////////////////////////////////////////////////////////////
					//Procedemos a guardar los datos del jugador
					//Obtenemos la lista de los jugadores registrados
					List<String> listaJugadoresGuardados = main.c_Códigos.LEER_CONFIG().getStringList("Players");
					//Si el jugador no está en la lista lo agregamos
					if (!listaJugadoresGuardados.contains(j.getName())) {
						//Agregarlo a la lista
						listaJugadoresGuardados.add(j.getName());
						//Actualizar la lista en el config de los Códigos
						main.c_Códigos.LEER_CONFIG().set("Players", listaJugadoresGuardados);
					}
					//Establecer lo siguiente:
					//1. Guardar el Grupo
					//2. Guardar la Expiración
					//3. Guardar el repair (Reparación)
					main.c_Códigos.LEER_CONFIG().set(j.getName()+".Grupo", grupo);
					// Remaining time is carried over and past expiry counts as 0: 3 days left plus
					// a Duracion of 30 gives now plus 33 days.
					main.c_Códigos.LEER_CONFIG().set(j.getName()+".Expiracion", tiempoEnElQueExpira);
					// Repair set to now makes the first repair available immediately.
					main.c_Códigos.LEER_CONFIG().set(j.getName()+".Repair", tiempoParaRepair);
					
					//Guardar Configuración de los códigos
					main.c_Códigos.GUARDAR_CONFIG();
					//////////////////////////////////////////////////////////////////////
					//Proceso Finalizado
					//Avisar al jugador jn que canjeó correctamente el código
					j.sendMessage(main.label+ChatColor.GREEN+main.FC.getString("Messages.correctCode"));
					return true;
				}
				return true;
			}
		}
		
		// false makes Bukkit show the command usage, which happens for /vip with no arguments or
		// more than two.
		return false;

	}
		
	/**
	 * Returns true when s holds p; otherwise tells s and returns false.
	 */
	boolean noPerm (CommandSender s, String p) {
		if (s.hasPermission(p)) return true;
		s.sendMessage(main.label+ChatColor.RED+main.FC.getString("Messages.dontPerm"));
		return false;
	}
	
	/**
	 * Returns 0 to max-1, so 9 yields 0 to 8.
	 */
	int aleatorioDe1AMax (int max) {
		return (int) (ALEATORIO.nextDouble() * max);
	}
		
}
