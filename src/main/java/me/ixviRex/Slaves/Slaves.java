/*
 * Plugin entry point that owns the state shared by the listener and the command: the Lockette
 * hook, the slave config, the chat prefix and the fightTasks map. On enable it stores itself,
 * looks up Lockette, loads the config from the data folder, and registers the freeing-apple
 * recipe, the listener and the /slave executor. It also starts a repeating task that pulls each
 * slave with a fight entry back near their target. Static helpers supply permission checks with a
 * denial message and the teleport-point search.
 */
package me.ixviRex.Slaves;

import java.util.HashMap;
import java.util.Random;

import me.ixviRex.Slaves.Files.SlavesConfig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yi.acru.bukkit.Lockette.Lockette;

public class Slaves extends JavaPlugin {
	private static Slaves p;
	private static Lockette lockette;
	private static SlavesConfig slavesConfig;
	private static String prefix = "[Slaves] ";
	/**
	 * Maps slave name to target name. SlaveCommand adds and aborts entries, PlayerListener clears
	 * them on kill or quit, and the repeating task reads them.
	 */
	public static HashMap<String, String> fightTasks = new HashMap<String, String>();

	public void onEnable() {
		p = this;
		
		// hook Lockette
		lockette = (Lockette)getServer().getPluginManager().getPlugin("Lockette");
		
		// Slave list configuration
		slavesConfig = new SlavesConfig(getDataFolder());
		
		// Recipe for the golden apple that frees a slave
		ItemStack goldenApple = new ItemStack(Material.GOLDEN_APPLE);
		// The crafted apple gets a gold display name that PlayerListener compares exactly, so both
		// strings must stay identical.
		ItemMeta appleMeta = goldenApple.getItemMeta();
		appleMeta.setDisplayName(ChatColor.GOLD + "Eat me to no longer be a slave!");
		goldenApple.setItemMeta(appleMeta);
		
		ShapedRecipe freeApple = new ShapedRecipe(goldenApple);
		// Eight diamonds surround one ordinary golden apple.
		freeApple.shape("DDD", "DGD", "DDD");
		freeApple.setIngredient('D', Material.DIAMOND);
		freeApple.setIngredient('G', Material.GOLDEN_APPLE);
		
		this.getServer().addRecipe(freeApple);
		
		// Register listeners/commands
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		getCommand("slave").setExecutor(new SlaveCommand());
		
		// Start fight tasks
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// The task first runs after 1200 ticks and then every 1200 ticks, one minute at
				// the standard 20 ticks per second.
				for(String slave : fightTasks.keySet()) {
					Player slavePlayer = Bukkit.getServer().getPlayer(slave);
					Location slaveLoc = slavePlayer.getLocation();
					
					Player targetPlayer = Bukkit.getServer().getPlayer(fightTasks.get(slave));
					Location targetLoc = targetPlayer.getLocation();
					
					boolean inRange = false;
					// Positions are rounded. The outer loop stops at the first x offset that
					// matches, so inRange is true only when both x and z are within 50 blocks. For
					// example, dx 30 and dz 70 match on x but not on z, so the slave is
					// teleported.
					for(int a = -50; a <= 50; a++) {
						if(Math.round(slaveLoc.getX()) == Math.round(targetLoc.getX()) + a) {
							for(int b = -50; b <= 50; b++) {
								if(Math.round(slaveLoc.getZ()) == Math.round(targetLoc.getZ()) + b) {
									inRange = true;
									break;
								}
							}
							break;
						}
					}
					if(!inRange) {
						slavePlayer.sendMessage(prefix + "You are walking away from your target!");
						slavePlayer.sendMessage(prefix + "Your target is at x=" + targetLoc.getX() + " y=" + targetLoc.getY() + " z=" + targetLoc.getZ() + "!");
						
						Location tpLoc = getRandomLocation(targetLoc);
						slavePlayer.teleport(tpLoc);
					}
				}
			}
		}, 1200L, 1200L);
	}
	
	public static Slaves p() {
		return p;
	}
	
	public static Lockette getLockette() {
		return lockette;
	}
	
	public static SlavesConfig getSlavesConfig() {
		return slavesConfig;
	}
	
	/**
	 * The coloured form wraps the prefix in blue and resets colour afterwards. The private fields
	 * here use the plain form.
	 */
	public static String getPrefix(boolean colorize) {
		if(colorize) {
			return ChatColor.BLUE + prefix + ChatColor.RESET;
		} else {
			return prefix;
		}
	}
	
	/**
	 * A failed check sends the denial message itself, so callers simply return.
	 */
	public static boolean hasPermission(Player player, String permission) {
		if(player.hasPermission(permission)) {
			return true;
		} else {
			player.sendMessage(prefix + "You do not have permission to do that!");
			return false;
		}
	}
	
	/**
	 * Shifts 20 blocks on x and z, each sign chosen at random, giving one of four diagonal points.
	 * It then climbs from one above the rounded start height until two stacked blocks in a row are
	 * empty or water, and returns the upper one. A solid block resets the count. For example, from
	 * y 64 with 65 solid and 66 and 67 air, it returns y 67. If no pair is found, it stops at the
	 * world's max height.
	 */
	public static Location getRandomLocation(Location from) {
		int xShift = new Random().nextBoolean() ? 20 : -20;
		int zShift = new Random().nextBoolean() ? 20 : -20;
		Location tpLoc = new Location(from.getWorld(), from.getX() + xShift, from.getY(), from.getZ() + zShift);
		int up = 0;
		long y = Math.round(tpLoc.getY());
		// Climb until two free (air or water) blocks are stacked
		while(y < tpLoc.getWorld().getMaxHeight()) {
			y++;
			tpLoc.setY(y);
			if(tpLoc.getBlock().isEmpty() || tpLoc.getBlock().getType() == Material.WATER) {
				up++;
				
				if(up >= 2) break;
			} else {
				if(up > 0) up = 0;
			}
		}
		return tpLoc;
	}
}
