// Sustituto de la API de Bukkit: un jugador entra al servidor.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

	private final Player jugador;

	public PlayerJoinEvent (Player player) { jugador = player; }

	public Player getPlayer () { return jugador; }
}
