// Sustituto de la API de Bukkit: una clase que escucha eventos.
package org.bukkit.event;

public interface Listener {}
