/*
 * Handles the vip command. Admin subcommands reload the configuration, list VIP players, extend
 * every player's expiry and generate redeemable codes. User subcommands show expiry dates, run a
 * timed repair and redeem a code. The command is dispatched first by argument count (one or two)
 * and then by the first argument. Player data lives in the codes store reached through main's
 * c_Códigos: keys named after each player hold Group and Expire and Repair times in epoch
 * milliseconds, a Players list holds the names, and code keys map to a group name. Group settings
 * and messages come from main's FC.
 */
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

class Commands
implements CommandExecutor {

    /**
     * Shared plugin instance. Every subcommand reads FC, label and c_Códigos through it, so FC
     * must already be loaded when a command runs.
     */
    _VipCodes main;
    /**
     * Source of the random digits drawn in aleatorioDe1AMax.
     */
    SecureRandom random = new SecureRandom();

    Commands(_VipCodes instance) {
        this.main = instance;
    }

    /**
     * Returns true for every handled form, including denied or unmatched subcommands, so the
     * server prints no usage text. It returns false only for a label other than vip or for an
     * argument count other than one or two.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String comando, String[] args) {
        if (comando.equalsIgnoreCase("vip")) {
            if (args.length == 1) {
                if (args[0].equalsIgnoreCase("reload")) {
                    if (!this.noPerm(sender, "vipcodes.admin")) {
                        return true;
                    }
                    // Passing false makes cargarCFG reread config.yml from disk rather than write
                    // the defaults. The codes store is then asked to reload as well.
                    this.main.cargarCFG(false);
                    this.main.c_Códigos.recargarConfig();
                    sender.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.reloadConfig"));
                    return true;
                }
                if (args[0].equalsIgnoreCase("list")) {
                    if (!this.noPerm(sender, "vipcodes.admin")) {
                        return true;
                    }
                    // An empty Players list ends the command with the no-VIP message.
                    if (this.main.c_Códigos.LEER_CONFIG().getStringList("Players").isEmpty()) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.noVipPlayers"));
                        return true;
                    }
                    sender.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.listVip"));
                    // Each listed name is read as its own section. Expire is in epoch milliseconds
                    // and is shown as a date in the US/Central zone, numbered from 1. This branch
                    // has no return, so after the loop control runs through the remaining
                    // one-argument checks, which do not match, and ends at the final return true.
                    for (int i = 0; i < this.main.c_Códigos.LEER_CONFIG().getStringList("Players").size(); ++i) {
                        long expiración = this.main.c_Códigos.LEER_CONFIG().getLong(this.main.c_Códigos.LEER_CONFIG().getStringList("Players").get(i) + ".Expire");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                        calendar.setTimeInMillis(expiración);
                        sender.sendMessage(ChatColor.GREEN + "" + (i + 1) + ". " + ChatColor.WHITE + this.main.c_Códigos.LEER_CONFIG().getStringList("Players").get(i) + ChatColor.RED + "  Expiración: " + ChatColor.WHITE + sdf.format(calendar.getTime()));
                    }
                }
                if (args[0].equalsIgnoreCase("info")) {
                    if (!this.noPerm(sender, "vipcodes.user")) {
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.onlyPlayers"));
                        return true;
                    }
                    Player j = (Player)sender;
                    String jn = j.getName();
                    // Only names in the Players list have data to show; anyone else gets the
                    // not-found message.
                    if (!this.main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jn)) {
                        j.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.dontFound"));
                        return true;
                    }
                    long expiración = this.main.c_Códigos.LEER_CONFIG().getLong(jn + ".Expire");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                    calendar.setTimeInMillis(expiración);
                    // The current time is formatted in the same zone and pattern so the player can
                    // compare the two dates directly.
                    long fecha = new Date().getTime();
                    SimpleDateFormat sdfg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    GregorianCalendar calendar2 = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                    calendar2.setTimeInMillis(fecha);
                    if (this.main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(j.getName())) {
                        j.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.expireDate") + ": " + sdf.format(calendar.getTime()));
                        j.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.currentDate") + ": " + sdfg.format(calendar2.getTime()));
                        return true;
                    }
                }
                if (args[0].equalsIgnoreCase("repair")) {
                    if (!this.noPerm(sender, "vipcodes.user")) {
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.onlyPlayers"));
                        return true;
                    }
                    Player j = (Player)sender;
                    String jn = j.getName();
                    // When repair is disabled in the main config, the command ends without any
                    // message.
                    if (!this.main.FC.getBoolean("repair")) {
                        return true;
                    }
                    // The Repair key holds the earliest time the next repair is allowed. Redeeming
                    // a code sets it.
                    if (!this.main.c_Códigos.LEER_CONFIG().isSet(jn + ".Repair")) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.dontFound"));
                        return true;
                    }
                    // comprobarExpiración is true once that time has passed. Otherwise the wait is
                    // shown in whole hours, truncated: 5,400,000 ms left (1.5 h) prints 1.
                    if (!this.main.comprobarExpiración(this.main.c_Códigos.LEER_CONFIG().getLong(jn + ".Repair"))) {
                        long diferencia = this.main.c_Códigos.LEER_CONFIG().getLong(jn + ".Repair") - new Date().getTime();
                        long horas = diferencia / 3600000L;
                        sender.sendMessage(this.main.label + ChatColor.RED + "Aún no a transcurrido el tiempo para la siguiente reparación. Restan " + horas + " horas aún.");
                        return true;
                    }
                    // The repair command needs operator rights, so they are granted only for this call
                    boolean eraOp = j.isOp();
                    j.setOp(true);
                    try {
                        Bukkit.dispatchCommand(j, "repair all");
                    }
                    finally {
                        // Because the earlier operator flag is restored in finally, it is put back
                        // even if the dispatched command throws.
                        j.setOp(eraOp);
                    }
                    // The group's Repair setting is in days. For example, 3 gives 3 × 86,400,000 =
                    // 259,200,000 ms, so the next repair opens 3 days from now. The long literal
                    // makes the product long.
                    long tiempoRepair = this.main.FC.getInt("Group." + this.main.c_Códigos.LEER_CONFIG().getString(j.getName() + ".Group") + ".Repair") * 86400000L;
                    long tiempoParaRepair = new Date().getTime() + tiempoRepair;
                    this.main.c_Códigos.LEER_CONFIG().set(j.getName() + ".Repair", tiempoParaRepair);
                    this.main.c_Códigos.GUARDAR_CONFIG();
                    sender.sendMessage(this.main.label + ChatColor.RED + "Podrás reparar nuevamente en " + this.main.FC.getInt("Group." + this.main.c_Códigos.LEER_CONFIG().getString(j.getName() + ".Group") + ".Repair") + " días");
                }
                return true;
            }
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add")) {
                    if (!this.noPerm(sender, "vipcodes.admin")) {
                        return true;
                    }
                    int días = 0;
                    // A day count that is not an integer ends the command with no message.
                    try {
                        días = Integer.parseInt(args[1]);
                    }
                    catch (Exception e) {
                        return true;
                    }
                    if (this.main.c_Códigos.LEER_CONFIG().getStringList("Players").isEmpty()) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.noVipPlayers"));
                        return true;
                    }
                    // días is widened to long before multiplying, so large counts do not overflow
                    // int; 2 days adds 172,800,000 ms. A negative count also parses and moves
                    // every expiry earlier.
                    long tiempo = días * 86400000L;
                    // Every listed player's Expire is shifted, whether or not it has already
                    // passed, and the store is saved after each player.
                    for (int i = 0; i < this.main.c_Códigos.LEER_CONFIG().getStringList("Players").size(); ++i) {
                        String jugador = this.main.c_Códigos.LEER_CONFIG().getStringList("Players").get(i);
                        long tiempoAnterior = this.main.c_Códigos.LEER_CONFIG().getLong(jugador + ".Expire");
                        long tiempoNuevo = tiempo + tiempoAnterior;
                        this.main.c_Códigos.LEER_CONFIG().set(jugador + ".Expire", tiempoNuevo);
                        this.main.c_Códigos.GUARDAR_CONFIG();
                    }
                    // No return follows, so control runs through the other two-argument checks,
                    // which do not match, and ends at the final return true.
                    sender.sendMessage(this.main.label + ChatColor.GREEN + "Se han agregado los días correspondientes: " + días);
                }
                if (args[0].equalsIgnoreCase("info")) {
                    if (!this.noPerm(sender, "vipcodes.user")) {
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.onlyPlayers"));
                        return true;
                    }
                    // Looks up the named player rather than the sender. The sender must still be a
                    // player to get the reply.
                    String jugador = args[1];
                    Player j = (Player)sender;
                    if (!this.main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jugador)) {
                        j.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.dontFound"));
                        return true;
                    }
                    long expiración = this.main.c_Códigos.LEER_CONFIG().getLong(jugador + ".Expire");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                    calendar.setTimeInMillis(expiración);
                    long fecha = new Date().getTime();
                    SimpleDateFormat sdfg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    GregorianCalendar calendar2 = new GregorianCalendar(TimeZone.getTimeZone("US/Central"));
                    calendar2.setTimeInMillis(fecha);
                    if (this.main.c_Códigos.LEER_CONFIG().getStringList("Players").contains(jugador)) {
                        j.sendMessage(this.main.label + ChatColor.GREEN + "Fecha de expiración: " + sdf.format(calendar.getTime()));
                        j.sendMessage(this.main.label + ChatColor.GREEN + "Fecha actual: " + sdfg.format(calendar2.getTime()));
                        return true;
                    }
                }
                if (args[0].equalsIgnoreCase("generate")) {
                    if (!this.noPerm(sender, "vipcodes.admin")) {
                        return true;
                    }
                    String grupo = args[1];
                    // For this check, a group exists only if it has a Duration entry in the main
                    // config.
                    if (!this.main.FC.isSet("Group." + grupo + ".Duration")) {
                        sender.sendMessage(this.main.label + ChatColor.RED + "El grupo " + ChatColor.AQUA + grupo + ChatColor.RED + " no existe en el fichero de configuración!");
                        return true;
                    }
                    // Six digits, each from 0 to 8, form a code such as 407-128. This is the same
                    // ddd-ddd shape that the code subcommand accepts.
                    int uno = this.aleatorioDe1AMax(9);
                    int dos = this.aleatorioDe1AMax(9);
                    int tres = this.aleatorioDe1AMax(9);
                    int cuatro = this.aleatorioDe1AMax(9);
                    int cinco = this.aleatorioDe1AMax(9);
                    int seis = this.aleatorioDe1AMax(9);
                    String código = uno + "" + dos + "" + tres + "-" + cuatro + "" + cinco + "" + seis;
                    // The code is stored with its group so that redemption can find which group it
                    // grants.
                    this.main.c_Códigos.guardarCódigo(código, grupo);
                    sender.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.codeGenerate") + " " + ChatColor.AQUA + código + ChatColor.GREEN + " " + this.main.FC.getString("Messages.forGroup") + " " + ChatColor.AQUA + grupo);
                    return true;
                }
                if (args[0].equalsIgnoreCase("code")) {
                    if (!this.noPerm(sender, "vipcodes.user")) {
                        return true;
                    }
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.onlyPlayers"));
                        return true;
                    }
                    Player j = (Player)sender;
                    String jn = j.getName();
                    String código = args[1];
                    // Only keys in the generated code format are codes; other keys hold player data
                    if (!código.matches("\\d{3}-\\d{3}") || !this.main.c_Códigos.LEER_CONFIG().isSet(código)) {
                        j.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.codeDontExist"));
                        return true;
                    }
                    // The code key's value is the group name. The key is removed and saved before
                    // any reward runs, so each code redeems only once.
                    String grupo = this.main.c_Códigos.LEER_CONFIG().getString(código);
                    this.main.c_Códigos.LEER_CONFIG().set(código, null);
                    this.main.c_Códigos.GUARDAR_CONFIG();
                    // CommandsStart entries run as the console, with every %player replaced by the
                    // redeemer's name.
                    List<String> listaComandosInicio = this.main.FC.getStringList("Group." + grupo + ".CommandsStart");
                    for (String comandoEjecutar : listaComandosInicio) {
                        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), comandoEjecutar.replaceAll("%player", j.getName()));
                    }
                    // Time still left on an existing VIP carries over, and an Expire already in
                    // the past gives a negative difference that is clamped to 0. Example: 10 days
                    // left plus a 30-day Duration gives an expiry 40 days from now.
                    long tiempoAnterior = 0L;
                    if (this.main.c_Códigos.LEER_CONFIG().isSet(jn + ".Expire")) {
                        tiempoAnterior = Math.max(0L, this.main.c_Códigos.LEER_CONFIG().getLong(jn + ".Expire") - new Date().getTime());
                    }
                    long tiempoEnDías = this.main.FC.getInt("Group." + grupo + ".Duration") * 86400000L;
                    long tiempoEnElQueExpira = new Date().getTime() + tiempoEnDías + tiempoAnterior;
                    // Repair is set to now, so a new redeemer can repair at once.
                    long tiempoParaRepair = new Date().getTime();
                    // The name is added only when absent, and the list is set back so that the
                    // change is stored.
                    List<String> listaJugadoresGuardados = this.main.c_Códigos.LEER_CONFIG().getStringList("Players");
                    if (!listaJugadoresGuardados.contains(j.getName())) {
                        listaJugadoresGuardados.add(j.getName());
                        this.main.c_Códigos.LEER_CONFIG().set("Players", listaJugadoresGuardados);
                    }
                    // Group is overwritten with the newly redeemed group, replacing any earlier
                    // one.
                    this.main.c_Códigos.LEER_CONFIG().set(j.getName() + ".Group", grupo);
                    this.main.c_Códigos.LEER_CONFIG().set(j.getName() + ".Expire", tiempoEnElQueExpira);
                    this.main.c_Códigos.LEER_CONFIG().set(j.getName() + ".Repair", tiempoParaRepair);
                    this.main.c_Códigos.GUARDAR_CONFIG();
                    j.sendMessage(this.main.label + ChatColor.GREEN + this.main.FC.getString("Messages.correctCode"));
                    return true;
                }
                return true;
            }
        }
        // Returning false lets Bukkit show the command's usage message.
        return false;
    }

    /**
     * Returns true when the sender holds the permission, so callers continue only on true. When it
     * returns false, the sender has already been told they lack permission.
     */
    boolean noPerm(CommandSender s, String p) {
        if (s.hasPermission(p)) {
            return true;
        }
        s.sendMessage(this.main.label + ChatColor.RED + this.main.FC.getString("Messages.dontPerm"));
        return false;
    }

    /**
     * Scales a uniform value in [0, 1) by max and truncates it, giving 0 to max − 1. With max 9,
     * 0.999 × 9 = 8.99 becomes 8.
     */
    int aleatorioDe1AMax(int max) {
        return (int)(this.random.nextDouble() * max);
    }
}
