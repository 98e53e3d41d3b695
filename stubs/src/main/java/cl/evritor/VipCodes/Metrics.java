// Sustituto del cliente de estadísticas MCStats (Metrics): su servidor no se alcanza,
// así que solo anota que arrancó y no envía nada.
package cl.evritor.VipCodes;

import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class Metrics {

	public Metrics (Plugin plugin) throws IOException {}

	public boolean start () {
		Logger.getLogger("Minecraft").info("[Metrics] iniciado; no se envía nada.");
		return true;
	}
}
