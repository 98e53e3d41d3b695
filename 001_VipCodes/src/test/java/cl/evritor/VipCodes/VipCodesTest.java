/*
 * Runs the shared VipCodesPrueba tests with the English codes.yml keys Expire and Group, plus a
 * config version check and a list format that shows expirations.
 */
package cl.evritor.VipCodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

//Las tareas de la edición 001, con sus claves en inglés
class VipCodesTest extends VipCodesPrueba {

	VipCodesTest () { super("Expire", "Group"); }

	//También cubre /vip list sin jugadores VIP
	@Test
	void arrancarEscribeLaConfiguraciónYApartaUnaAntigua () throws Exception {
		assertTrue(new File(DATOS, "config.yml").exists());
		consola("vip list");
		assertEquals(LABEL + mensaje("noVipPlayers"), último("CONSOLE"));
		// Setting the version to 0 and rebooting makes the plugin keep that file as old_config.yml
		// and write the current one.
		editar("config.yml", "version: '1.0'", "version: 0");
		arrancar();
		assertEquals(0, leer("old_config.yml").getInt("version"));
		assertEquals("1.0", leer("config.yml").getString("version"));
	}

	@Test
	void listMuestraCadaVipConSuExpiración () {
		canjear("Steve");
		consola("vip list");
		// The list line shows the expiration stored in codes.yml, formatted as a date.
		String vence = fecha(leer("codes.yml").getLong("Steve." + expira));
		assertEquals(List.of(LABEL + mensaje("listVip"), "1. Steve  Expiración: " + vence), últimos("CONSOLE", 2));
	}
}
