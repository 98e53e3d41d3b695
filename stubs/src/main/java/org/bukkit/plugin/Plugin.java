// Sustituto de la API de Bukkit: un plugin cargado por el servidor.
package org.bukkit.plugin;

public interface Plugin {}
