package cl.evritor.VipCodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

//Las tareas de la edición 002, con sus claves en castellano
class VipCodesTest extends VipCodesPrueba {

	/**
	 * The codes.yml keys in this edition are Expiracion for the expiry time and Grupo for the
	 * group.
	 */
	VipCodesTest () { super("Expiracion", "Grupo"); }

	//También cubre /vip list sin jugadores VIP
	@Test
	void arrancarEscribeLaConfiguraciónYLaLeeDeInmediato () {
		assertTrue(new File(DATOS, "config.yml").exists());
		consola("vip list");
		assertEquals(LABEL + mensaje("noVipPlayers"), último("CONSOLE"));
	}

	@Test
	void listMuestraCadaVip () {
		canjear("Steve");
		consola("vip list");
		// Here each line holds only the position and the name, with no expiry date.
		assertEquals(List.of(LABEL + mensaje("listVip"), "1. Steve"), últimos("CONSOLE", 2));
	}
}
