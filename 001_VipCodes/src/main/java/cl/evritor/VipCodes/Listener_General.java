/*
 * When a player joins, checks whether their VIP time in the codes store has passed. If it has, it
 * schedules a delayed cleanup that runs the group's end commands and deletes the player's data.
 * Expiry is tested through the main plugin's comprobarExpiración and only at join, so a player
 * whose time runs out while online is handled at their next join.
 */
package cl.evritor.VipCodes;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

class Listener_General
implements Listener {

    _VipCodes main;

    Listener_General(_VipCodes instance) {
        this.main = instance;
    }

    @EventHandler
    void jugadorLog(PlayerJoinEvent e) {
        Player j = e.getPlayer();
        String jn = j.getName();
        // A player with no Expire key has never redeemed a code and is ignored. An Expire still in
        // the future leaves the player untouched.
        if (this.main.c_Códigos.LEER_CONFIG().isSet(jn + ".Expire")) {
            if (!this.main.comprobarExpiración(this.main.c_Códigos.LEER_CONFIG().getLong(jn + ".Expire"))) return;
            this.procesoRetardado(j);
            return;
        }
    }

    // Runs the group's end commands and removes the player's VIP data 600 ticks after joining, unless a new code was redeemed meanwhile
    void procesoRetardado(final Player j) {
        this.main.getServer().getScheduler().scheduleSyncDelayedTask(this.main, new Runnable(){

            @Override
            public void run() {
                // The check is repeated because during the delay the player may have left, or
                // redeemed a code that pushed Expire forward.
                if (!j.isOnline() || !Listener_General.this.main.comprobarExpiración(Listener_General.this.main.c_Códigos.LEER_CONFIG().getLong(j.getName() + ".Expire"))) {
                    return;
                }
                // The group is read here, before the player's section is deleted below.
                // CommandsEnd entries run as the console with %player replaced.
                List<String> listaComandosFinal = Listener_General.this.main.FC.getStringList("Group." + Listener_General.this.main.c_Códigos.LEER_CONFIG().getString(j.getName() + ".Group") + ".CommandsEnd");
                for (String comandoEjecutar : listaComandosFinal) {
                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), comandoEjecutar.replaceAll("%player", j.getName()));
                }
                List<String> listaJugadoresGuardados = Listener_General.this.main.c_Códigos.LEER_CONFIG().getStringList("Players");
                if (listaJugadoresGuardados.contains(j.getName())) {
                    listaJugadoresGuardados.remove(j.getName());
                    Listener_General.this.main.c_Códigos.LEER_CONFIG().set("Players", listaJugadoresGuardados);
                }
                // Setting the name key to null removes Group, Expire and Repair together.
                Listener_General.this.main.c_Códigos.LEER_CONFIG().set(j.getName(), null);
                Listener_General.this.main.c_Códigos.GUARDAR_CONFIG();
            }
        }, 600L);
    }

}
