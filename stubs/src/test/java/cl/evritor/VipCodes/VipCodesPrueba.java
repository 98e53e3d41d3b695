/*
 * Each test wipes the server folder, boots the stub server with the plugin and drives it through
 * console lines, sent as the console or as named players. It then checks three things: the
 * messages recorded for each sender, the commands dispatched to other plugins, and the YAML files
 * read back from the plugin's data folder. Expected texts come from the plugin's own config.yml.
 * Subclasses give the codes.yml keys for expiration and group.
 */
package cl.evritor.VipCodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//Las tareas que comparten las dos ediciones, con el plugin cargado por el servidor sustituto y las mismas órdenes
//de la consola; cada edición da sus claves de codes.yml y prueba lo que tiene de propio
abstract class VipCodesPrueba {

	static final File CARPETA = new File("target/servidor");
	static final File DATOS = new File(CARPETA, "plugins/VipCodes");
	static final String LABEL = "[ VipCodes ] - ";
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86400000.
	 */
	static final long DÍA = 86400000L;

	/**
	 * Keys under a player's section in codes.yml, such as Steve.Expire and Steve.Group in one
	 * edition.
	 */
	final String expira;
	final String grupo;
	Server servidor;

	VipCodesPrueba (String expira, String grupo) { this.expira = expira; this.grupo = grupo; }

	@BeforeEach
	void arrancarVacío () throws Exception {
		borrar(CARPETA);
		arrancar();
	}

	/**
	 * A new Server registers itself with Bukkit, so calling this again mid-test restarts the
	 * plugin and makes it read its files anew.
	 */
	void arrancar () throws Exception {
		servidor = new Server(CARPETA);
		servidor.load();
		servidor.enable();
	}

	/**
	 * Children go first because File.delete fails on a non-empty folder; listFiles gives null for
	 * a plain file or a missing path, which ends the recursion.
	 */
	static void borrar (File f) {
		File[] hijos = f.listFiles();
		if (hijos != null) for (File h : hijos) borrar(h);
		f.delete();
	}

	void consola (String... líneas) { for (String l : líneas) servidor.console(l); }

	/**
	 * Throws IndexOutOfBoundsException if the sender got fewer than n messages, or none at all.
	 */
	List<String> últimos (String nombre, int n) {
		List<String> m = servidor.messages(nombre);
		return m.subList(m.size() - n, m.size());
	}

	String último (String nombre) { return últimos(nombre, 1).get(0); }

	/**
	 * Reads from disk on every call, so it sees what the plugin last saved; a missing file gives
	 * an empty configuration.
	 */
	static YamlConfiguration leer (String fichero) { return YamlConfiguration.loadConfiguration(new File(DATOS, fichero)); }

	static String mensaje (String clave) { return leer("config.yml").getString("Messages." + clave); }

	/**
	 * Uses the JVM's default time zone, in the form the expected info and list lines use.
	 */
	static String fecha (long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

	static void editar (String fichero, String de, String a) throws IOException {
		Path p = new File(DATOS, fichero).toPath();
		Files.writeString(p, Files.readString(p).replace(de, a));
	}

	String generar () {
		consola("vip generate vip");
		// Keeps the ddd-ddd code from the console's last reply, e.g. "... 123-456 ... vip" gives
		// 123-456; with no such code the whole line comes back.
		return último("CONSOLE").replaceAll(".*(\\d{3}-\\d{3}).*", "$1");
	}

	/**
	 * Generates a vip code from the console, then the player redeems it; a player named for the
	 * first time is created by the server.
	 */
	void canjear (String jugador) { consola(jugador + ": vip code " + generar()); }

	@Test
	void generarGuardaUnCódigoSoloParaUnGrupoExistenteYUnAdmin () {
		String código = generar();
		assertEquals(LABEL + mensaje("codeGenerate") + " " + código + " " + mensaje("forGroup") + " vip", último("CONSOLE"));
		assertTrue(código.matches("\\d{3}-\\d{3}"));
		assertEquals("vip", leer("codes.yml").getString(código));
		consola("vip generate oro");
		assertEquals(LABEL + "El grupo oro no existe en el fichero de configuración!", último("CONSOLE"));
		consola("Steve: vip generate vip");
		assertEquals(LABEL + mensaje("dontPerm"), último("Steve"));
	}

	@Test
	void canjearDaElGrupoUnaSolaVezYSoloAJugadores () {
		String código = generar();
		consola("Steve: vip code " + código);
		assertEquals(LABEL + mensaje("correctCode"), último("Steve"));
		// Redeeming makes the console dispatch the permissions command; so far it is the only
		// command dispatched.
		assertEquals(List.of("CONSOLE (op): pex user Steve group add vip"), servidor.dispatched());
		YamlConfiguration códigos = leer("codes.yml");
		assertEquals(List.of("Steve"), códigos.getStringList("Players"));
		assertEquals("vip", códigos.getString("Steve." + grupo));
		// The 60000 ms delta allows up to a minute between redemption and this check.
		assertEquals(System.currentTimeMillis() + 30 * DÍA, códigos.getLong("Steve." + expira), 60000);
		assertFalse(códigos.isSet(código));
		consola("Steve: vip code " + código, "Alex: vip code Steve");
		assertEquals(LABEL + mensaje("codeDontExist"), último("Steve"));
		assertEquals(LABEL + mensaje("codeDontExist"), último("Alex"));
		consola("vip code " + generar());
		assertEquals(LABEL + mensaje("onlyPlayers"), último("CONSOLE"));
	}

	@Test
	void infoMuestraLaExpiraciónDeUnVip () {
		canjear("Steve");
		String vence = fecha(leer("codes.yml").getLong("Steve." + expira));
		consola("Steve: vip info");
		assertEquals(LABEL + mensaje("expireDate") + ": " + vence, últimos("Steve", 2).get(0));
		assertTrue(último("Steve").startsWith(LABEL + mensaje("currentDate") + ": "));
		consola("Alex: vip info");
		assertEquals(LABEL + mensaje("dontFound"), último("Alex"));
		consola("Alex: vip info Steve");
		assertEquals(LABEL + "Fecha de expiración: " + vence, últimos("Alex", 2).get(0));
	}

	@Test
	void addMueveLaExpiraciónDeCadaVip () {
		canjear("Steve");
		canjear("Alex");
		YamlConfiguration antes = leer("codes.yml");
		consola("vip add 5");
		assertEquals(LABEL + "Se han agregado los días correspondientes: 5", último("CONSOLE"));
		// Each expiration moves by 5 × 86400000 = 432000000 ms.
		for (String jugador : List.of("Steve", "Alex"))
			assertEquals(antes.getLong(jugador + "." + expira) + 5 * DÍA, leer("codes.yml").getLong(jugador + "." + expira));
	}

	@Test
	void repairDaOpSoloParaRepararYEsperaLosDíasDelGrupo () throws Exception {
		canjear("Steve");
		editar("config.yml", "repair: true", "repair: false");
		consola("vip reload", "Steve: vip repair");
		// With repair false, only the pex command from redeeming has been dispatched.
		assertEquals(1, servidor.dispatched().size());
		editar("config.yml", "repair: false", "repair: true");
		consola("vip reload", "Steve: vip repair");
		assertEquals("Steve (op): repair all", servidor.dispatched().get(1));
		assertFalse(servidor.player("Steve").isOp());
		assertEquals(System.currentTimeMillis() + 7 * DÍA, leer("codes.yml").getLong("Steve.Repair"), 60000);
		assertEquals(LABEL + "Podrás reparar nuevamente en 7 días", último("Steve"));
		consola("Steve: vip repair");
		// Right after repairing, just under 7 × 24 = 168 hours remain, shown as 167.
		assertEquals(LABEL + "Aún no a transcurrido el tiempo para la siguiente reparación. Restan 167 horas aún.", último("Steve"));
		assertEquals(2, servidor.dispatched().size());
	}

	@Test
	void reloadLeeDeNuevoConfigYCódigos () throws Exception {
		// This code is not yet in codes.yml, so this redemption fails; after the file is rewritten
		// and reloaded, the same code succeeds.
		consola("Steve: vip code 111-222");
		editar("config.yml", mensaje("reloadConfig"), "Recargado de nuevo.");
		Files.writeString(new File(DATOS, "codes.yml").toPath(), "111-222: vip\n");
		consola("vip reload", "Steve: vip code 111-222");
		assertEquals(LABEL + "Recargado de nuevo.", último("CONSOLE"));
		assertEquals(LABEL + mensaje("correctCode"), último("Steve"));
	}

	@Test
	void alEntrarUnVipExpiradoPierdeElGrupoSiSigueConectado () {
		canjear("Steve");
		canjear("Alex");
		// The first join's check at tick 600 finds Steve unexpired. Then add -40 leaves both 10
		// days past due. The joins at tick 600 schedule checks for tick 1200, which wait 599
		// doesn't reach and wait 1 does.
		consola("join Steve", "wait 600", "vip add -40", "join Steve", "join Alex", "quit Alex", "wait 599");
		assertEquals(2, servidor.dispatched().size());
		consola("wait 1");
		// Only Steve, still online, loses the group; Alex quit first, so his entry stays.
		assertEquals(List.of("CONSOLE (op): pex user Steve group remove vip"), servidor.dispatched().subList(2, 3));
		YamlConfiguration códigos = leer("codes.yml");
		assertEquals(List.of("Alex"), códigos.getStringList("Players"));
		assertFalse(códigos.isSet("Steve"));
		assertTrue(códigos.isSet("Alex." + expira));
		//Alex, ya expirado, canjea otro código antes de que corra la tarea: conserva los 30 días completos
		consola("join Alex");
		canjear("Alex");
		consola("wait 600");
		assertEquals(System.currentTimeMillis() + 30 * DÍA, leer("codes.yml").getLong("Alex." + expira), 60000);
	}

	@Test
	void vipSinArgumentosDaElUso () {
		consola("Steve: vip");
		assertTrue(último("Steve").startsWith("/vip code <código> | info [jugador]"));
	}
}
