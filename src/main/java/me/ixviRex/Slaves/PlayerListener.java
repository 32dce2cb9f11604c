/*
 * Keeps the shared Slaves.fightTasks map (slave name to target name) up to date when players die
 * or quit, and lets a slave free themselves by eating the specially named golden apple. A kill by
 * a player who has a fight entry ends that entry and replaces the death message. A quit by either
 * side of an entry removes it. Eating the apple looks up the owner in the slave config, then
 * either refuses or removes the ownership link and one apple.
 */
package me.ixviRex.Slaves;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	private String prefix = Slaves.getPrefix(true);
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		Player player = e.getEntity();
		// If the killer is a projectile, its shooter is used instead, so a slave who kills with
		// arrows still counts.
		Object killer = e.getEntity().getKiller() instanceof Projectile ? ((Projectile)e.getEntity().getKiller()).getShooter() : e.getEntity().getKiller();
		Player damager = killer instanceof Player ? (Player)killer : null;
		
		if(damager != null) {
			// Only the killer's name is checked, not the victim, so a kill of anyone by a slave
			// with an entry ends that entry.
			if(Slaves.fightTasks.containsKey(damager.getName())) {
				e.setDeathMessage(prefix + "Slave " + damager.getName() + " has killed " + player.getName() + "!");
				Slaves.fightTasks.remove(damager.getName());
			}
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		String playerName = player.getName();
		
		for(String slave : Slaves.fightTasks.keySet()) {
			String target = Slaves.fightTasks.get(slave);
			
			// Only the first entry involving the quitting player is removed, and the method
			// returns right after the removal, so the loop never continues over the changed map.
			if(playerName.equals(slave)) {
				Slaves.fightTasks.remove(playerName);
				return;
			}
			if(playerName.equals(target)) {
				Slaves.fightTasks.remove(slave);
				return;
			}
		}
	}
	
	@EventHandler
	public void onPlayerEat(FoodLevelChangeEvent e) {
		Player player = e.getEntity() instanceof Player ? (Player)e.getEntity() : null;
		
		if(player != null) {
			ItemStack item = player.getItemInHand();
			if(item != null) {
				if(item.getType() == Material.GOLDEN_APPLE) {
					// A missing display name becomes an empty string, which cannot match the name
					// checked below.
					String itemName = item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : "";
					
					// This must match the name given to the crafted apple in Slaves.onEnable,
					// including the gold colour code.
					if(itemName.equals(ChatColor.GOLD + "Eat me to no longer be a slave!")) {
						String owner = Slaves.getSlavesConfig().getOwner(player.getName());
						
						// An empty owner means the eater has no owner; the event is not cancelled,
						// so the apple is still eaten.
						if(owner.equals("")) {
							player.sendMessage(prefix + "You are not a slave! You just lost an Apple!");
						} else {
							if(player.hasPermission("slaves.useless")) {
								player.sendMessage(prefix + "You cannot free yourself! You are a permanent slave!");
							} else {
								Slaves.getSlavesConfig().removeSlave(owner, player.getName());
								// A one-item copy makes removeItem take a single apple from the
								// held stack, for example leaving 4 of 5.
								ItemStack apple = item.clone();
								apple.setAmount(1);
								player.getInventory().removeItem(apple);
								player.sendMessage(prefix + "You are no longer a slave!");
							}
						}
					}
				}
			}
		}
	}
}
