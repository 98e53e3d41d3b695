// Sustituto de la API de Bukkit: los colores del chat, cada uno con su código (§ y su carácter).
package org.bukkit;

public enum ChatColor {
	/**
	 * Only six colours are defined here; Bukkit defines the full set.
	 */
	DARK_RED('4'), GOLD('6'), WHITE('f'), GREEN('a'), RED('c'), AQUA('b');

	private final char código;

	ChatColor (char código) { this.código = código; }

	@Override
	public String toString () { return "\u00a7" + código; }
}
