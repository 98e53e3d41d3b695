// Sustituto de la API de Bukkit: registra los métodos @EventHandler de los listeners y les pasa los eventos.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private record Manejador (Listener listener, Method método) {}

	private final List<Manejador> manejadores = new ArrayList<>();

	//Como el servidor, encuentra también los métodos que no son públicos
	public void registerEvents (Listener listener, Plugin plugin) {
		for (Method método : listener.getClass().getDeclaredMethods()) {
			if (!método.isAnnotationPresent(EventHandler.class) || método.getParameterCount() != 1) continue;
			método.setAccessible(true);
			manejadores.add(new Manejador(listener, método));
		}
	}

	public void callEvent (Object event) {
		for (Manejador m : manejadores) {
			if (!m.método().getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.método().invoke(m.listener(), event);
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("Could not pass event to " + m.listener(), e);
			}
		}
	}
}
