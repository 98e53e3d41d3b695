package cl.evritor.VipCodes;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * On join, schedules removal of a VIP group whose expiration has passed.
 */
class Listener_General implements Listener {
	
	//Clase Principal
	_VipCodes main;
	Listener_General (_VipCodes instance) { this.main = instance; }
	
  @EventHandler
  void jugadorLog (PlayerJoinEvent e) {
	  Player j = e.getPlayer();
	  String jn = j.getName();
	  //Verificamos si el jugador tiene un rango vip
	  if (!main.c_Códigos.LEER_CONFIG().isSet(jn+".Expiracion")) return;
	  //Verificar su expiración
	  if (!main.comprobarExpiración(main.c_Códigos.LEER_CONFIG().getLong(jn+".Expiracion"))) return;
	  //Si expiró, procedemos con todo a remover su grupo y ejecutar los comandos de fin
	  procesoRetardado(j);
  }
  
  /**
   * 600 ticks at 20 ticks per second is a 30 second delay.
   */
  void procesoRetardado (final Player j) {
	  //Después de 30 segundos se removerá el rango
	  main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

          // Checked again when the task runs, since the player may have left or redeemed another
          // code during the delay.
          @Override
          public void run() {
        	  //Verificar si sigue On y si sigue expirado (no canjeó otro código)
        	  if (!j.isOnline() || !main.comprobarExpiración(main.c_Códigos.LEER_CONFIG().getLong(j.getName()+".Expiracion"))) return;
        	  
        	  //Obtener todos los comandos de fin
        	  List <String> listaComandosFinal = main.FC.getStringList("Grupos."+main.c_Códigos.LEER_CONFIG().getString(j.getName()+".Grupo")+".Comandos_de_Fin");
        	  
  			 //Ejecutar cada comando de fin para el jugador cuyo rango expiró
  			for (String comandoEjecutar : listaComandosFinal) {
  				//Ejecutar cada comando de la lista de comandos de fin
  				Bukkit.getServer().dispatchCommand(
  					Bukkit.getConsoleSender(), comandoEjecutar.replaceAll("%player", j.getName())
  				);
  			}
        	 //Remover del config
          	 ///////////////////////////////////////////////////////////////////
          	 //Procedemos a eliminar los datos del jugador
          	 //Obtenemos la lista de los jugadores registrados
          	 List<String> listaJugadoresGuardados = main.c_Códigos.LEER_CONFIG().getStringList("Players");
          	 //Si el jugador está en la lista lo quitamos
          	 if (listaJugadoresGuardados.contains(j.getName())) {
          		//Quitarlo de la lista
          		listaJugadoresGuardados.remove(j.getName());
          		//Actualizar la lista en el config de los Códigos
          		main.c_Códigos.LEER_CONFIG().set("Players", listaJugadoresGuardados);
          	 }
          	 // Clearing the whole section removes Grupo, Expiracion and Repair together.
          	 main.c_Códigos.LEER_CONFIG().set(j.getName(), null);
          	 
          	//Guardar Configuración de los códigos
          	main.c_Códigos.GUARDAR_CONFIG();        	  

          }
      }, 600L);//1 segundo son 20L y 20L = 20 ticks para ser exactos 
	  
  }

}
