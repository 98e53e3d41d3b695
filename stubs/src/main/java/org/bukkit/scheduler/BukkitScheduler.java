// Sustituto de la API de Bukkit: las tareas que corren cuando el reloj del servidor llega a su tick.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private record Tarea (long tick, int id, Runnable tarea) {}

	private final PriorityQueue<Tarea> tareas = new PriorityQueue<>(Comparator.comparingLong(Tarea::tick).thenComparingInt(Tarea::id));
	private long ahora;
	private int últimoId;

	public int scheduleSyncDelayedTask (Plugin plugin, Runnable task, long delay) {
		tareas.add(new Tarea(ahora + delay, ++últimoId, task));
		return últimoId;
	}

	//Avanza el reloj, corriendo en orden las tareas que vencen
	public void advance (long ticks) {
		long fin = ahora + ticks;
		while (!tareas.isEmpty() && tareas.peek().tick() <= fin) {
			Tarea t = tareas.poll();
			ahora = t.tick();
			t.tarea().run();
		}
		ahora = fin;
	}
}
