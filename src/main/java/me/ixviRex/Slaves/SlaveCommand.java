/*
 * Runs the /slave command, where args[0] names an online player. If that player is not yet the
 * sender's slave, a one-argument call claims them. Otherwise args[1] picks an action, checked
 * against the total argument count. The actions teleport the slave, move items between the two
 * inventories, set or clear the slave's entry in Slaves.fightTasks, make the slave run a command,
 * or pull items from a nearby Lockette-protected chest. Every path returns true, so the server
 * never prints the usage text; permission failures are reported by Slaves.hasPermission.
 */
package me.ixviRex.Slaves;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.yi.acru.bukkit.Lockette.Lockette;

public class SlaveCommand implements CommandExecutor {
	private String prefix = Slaves.getPrefix(true);

	/**
	 * Owner lookups are by player name through the slave config. Sub-actions are grouped by
	 * args.length, so the same word is accepted only with its expected number of arguments.
	 */
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		// Must be a player
		if(!(sender instanceof Player)) {
			sender.sendMessage(prefix + "You must be a player to execute that command!");
			return true;
		}
		Player player = (Player)sender;
		// No arguments
		if(args.length == 0) {
			player.sendMessage(prefix + "Not enough arguments!");
			return true;
		}
		// Player offline
		Player slave = Bukkit.getServer().getPlayer(args[0]);
		if(slave == null) {
			player.sendMessage(prefix + "That slave is not online!");
			return true;
		}
		// Not yet this player's slave: claim it or refuse
		if(!Slaves.getSlavesConfig().getSlaves(player.getName()).contains(slave.getName())) {
			if(args.length == 1) {
				// The plain check for slaves.owner comes first, so the denial message from
				// Slaves.hasPermission is sent only when both permissions are missing.
				if(player.hasPermission("slaves.owner") || Slaves.hasPermission(player, "slaves.player")) {
					// An existing owner blocks the claim before the slaves.owner check on the
					// target, so the message reports ownership first.
					if(!Slaves.getSlavesConfig().getOwner(slave.getName()).equals("")) {
						player.sendMessage(prefix + slave.getName() + " is already owned!");
						return true;
					} else if(slave.hasPermission("slaves.owner")) {
						player.sendMessage(prefix + "That player is an owner. He or she cannot be a slave!");
						return true;
					} else {
						Slaves.getSlavesConfig().addSlave(player.getName(), slave.getName());
						player.sendMessage(prefix + slave.getName() + " is now your slave!");
						slave.sendMessage(prefix + player.getName() + " is now your owner! You are a slave!");
						return true;
					}
				} else {
					return true;
				}
			} else {
				player.sendMessage(prefix + "That is not your slave!");
				return true;
			}
		}
		// Slave commands
		if(args.length == 2) {
			// Call
			if(args[1].equalsIgnoreCase("call")) {
				if(Slaves.hasPermission(player, "slaves.call")) {
					slave.teleport(player);
					player.sendMessage(prefix + "Your slave has been summoned!");
					slave.sendMessage(prefix + "Your master has summoned you!");
					return true;
				} else {
					return true;
				}
			} 
			// Get
			if(args[1].equalsIgnoreCase("get")) {
				if(Slaves.hasPermission(player, "slaves.get")) {
					// Each stack is taken from the slave and offered to the owner. addItem returns
					// what did not fit, and that is put back into the slave. For example, 64 stone
					// with room for 40 leaves 24 with the slave.
					for(ItemStack item : slave.getInventory()) {
						if(item != null) {
							slave.getInventory().removeItem(item);
							slave.getInventory().addItem(player.getInventory().addItem(item).values().toArray(new ItemStack[0]));
						}
					}
					
					player.sendMessage(prefix + "Here's your slave inventory!");
					slave.sendMessage(prefix + "Your master has taken your inventory!");
					return true;
				} else {
					return true;
				}
			} 
			// Share
			if(args[1].equalsIgnoreCase("share")) {
				if(Slaves.hasPermission(player, "slaves.share")) {
					// Mirrors "get": stacks that do not fit into the slave's inventory are
					// returned to the owner.
					for(ItemStack item : player.getInventory()) {
						if(item != null) {
							player.getInventory().removeItem(item);
							player.getInventory().addItem(slave.getInventory().addItem(item).values().toArray(new ItemStack[0]));
						}
					}
					
					player.sendMessage(prefix + "Your slave now has your inventory!");
					slave.sendMessage(prefix + "Your master has shared his inventory with you!");
					return true;
				} else {
					return true;
				}
			}
			// Give
			if(args[1].equalsIgnoreCase("give")) {
				if(Slaves.hasPermission(player, "slaves.give")) {
					// Only the held stack moves. Any part that does not fit in the slave's
					// inventory goes back into the owner's inventory.
					ItemStack item = player.getInventory().getItemInHand();
					if(item != null) {
						player.getInventory().removeItem(item);
						player.getInventory().addItem(slave.getInventory().addItem(item).values().toArray(new ItemStack[0]));
						
						player.sendMessage(prefix + "You've given the item in your hand to your slave!");
						slave.sendMessage(prefix + "Your owner gave you an item!");
					} else {
						player.sendMessage(prefix + "You have nothing in your hand!");
					}
					return true;
				} else {
					return true;
				}
			}
			// Abort
			if(args[1].equalsIgnoreCase("abort")) {
				if(Slaves.hasPermission(player, "slaves.fight")) {
					// Uses the slaves.fight permission, since it undoes a fight order.
					if(Slaves.fightTasks.containsKey(slave.getName())) {
						String target = Slaves.fightTasks.get(slave.getName());
						player.sendMessage(prefix + "Your slave is no longer sentenced to attack " + target + "!");
						slave.sendMessage(prefix + "You no longer need to attack " + target + "!");
						
						Slaves.fightTasks.remove(slave.getName());
					} else {
						player.sendMessage(prefix + "Your slave is not attacking anyone!");
					}
					return true;
				} else {
					return true;
				}
			}
			// Remove
			if(args[1].equalsIgnoreCase("remove")) {
				// Uses the same permission test as claiming a slave.
				if(player.hasPermission("slaves.owner") || Slaves.hasPermission(player, "slaves.player")) {
					Slaves.getSlavesConfig().removeSlave(player.getName(), slave.getName());
					player.sendMessage(prefix + "You know longer own " + slave.getName() + "!");
					slave.sendMessage(prefix + "You know longer are owned by " + player.getName() + "!");
					return true;
				} else {
					return true;
				}
			}
			
			player.sendMessage(prefix + "Unknown slave command!");
			return true;
		} else if(args.length == 3) {
			// Fight
			if(args[1].equalsIgnoreCase("fight")) {
				if(Slaves.hasPermission(player, "slaves.fight")) {
					// put replaces any earlier target of this slave. The slave lands about 20
					// blocks off the target on each axis, and the repeating task in Slaves then
					// keeps them within range.
					Player target = Bukkit.getServer().getPlayer(args[2]);
					
					if(target == null) {
						player.sendMessage(prefix + "That player is not online!");
					} else {
						Location tpLoc = Slaves.getRandomLocation(target.getLocation());
						slave.teleport(tpLoc);
						Slaves.fightTasks.put(slave.getName(), target.getName());
						
						player.sendMessage(prefix + "Your slave is now attacking " + target.getName() + "!");
						slave.sendMessage(prefix + "Your master has requested you attack " + target.getName() + "! Search!");
					}
					return true;
				} else {
					return true;
				}
			}
			// Chest
			if(args[1].equalsIgnoreCase("chest")) {
				// "chest" and "cmd" accept three to five arguments here. Beyond five, only "cmd"
				// is accepted.
				return slaveChest(player, slave, args);
			}
			// Cmd
			if(args[1].equalsIgnoreCase("cmd")) {
				return slaveCmd(player, slave, args);
			}
			
			player.sendMessage(prefix + "Unknown slave command!");
			return true;
		} else if(args.length == 4) {
			// Chest
			if(args[1].equalsIgnoreCase("chest")) {
				return slaveChest(player, slave, args);
			}
			// Cmd
			if(args[1].equalsIgnoreCase("cmd")) {
				return slaveCmd(player, slave, args);
			}
			
			player.sendMessage(prefix + "Unknown slave command!");
			return true;
		} else if(args.length == 5) {			
			// Chest
			if(args[1].equalsIgnoreCase("chest")) {
				return slaveChest(player, slave, args);
			}
			// Cmd
			if(args[1].equalsIgnoreCase("cmd")) {
				return slaveCmd(player, slave, args);
			}
			
			player.sendMessage(prefix + "Unknown slave command!");
			return true;
		} else {
			// Cmd
			if(args.length > 1 && args[1].equalsIgnoreCase("cmd")) {
				return slaveCmd(player, slave, args);
			}
			
			player.sendMessage(prefix + "Unknown slave command!");
			return true;
		}
	}
	
	/**
	 * Builds the command text from args[2] onward joined by spaces, with one leading slash
	 * stripped, and dispatches it as the slave. For example, "Bob cmd /say hi there" runs "say hi
	 * there". args[2] always exists because callers pass at least three arguments.
	 */
	private boolean slaveCmd(Player owner, Player slave, String[] args) {
		if(Slaves.hasPermission(owner, "slaves.cmd")) {
			StringBuilder slaveCmd = new StringBuilder(args[2].startsWith("/") ? args[2].substring(1) : args[2]);
			for(int a = 3; a < args.length; a++) slaveCmd.append(" " + args[a]);
			
			Bukkit.getServer().dispatchCommand(slave, slaveCmd.toString());
			
			owner.sendMessage(prefix + "Slave executed /" + slaveCmd.toString() + " !");
			slave.sendMessage(prefix + "Your owner forced you to execute /" + slaveCmd.toString() + " !");
			return true;
		} else {
			return true;
		}
	}
	
	/**
	 * args[2] is a numeric item id; args[3] is the amount, defaulting to 1; args[4] is a data
	 * value used only when exactly five arguments are given. A non-number in any of them ends with
	 * "Invalid Item!".
	 */
	@SuppressWarnings("deprecation")
	private boolean slaveChest(Player owner, Player slave, String[] args) {
		if(Slaves.hasPermission(owner, "slaves.chest")) {
			if(Slaves.getLockette() != null) {
				int id, amount, data;
				
				try {
					id = Integer.parseInt(args[2]);
					amount = args.length >= 4 ? Integer.parseInt(args[3]) : 1;
					data = args.length == 5 ? Integer.parseInt(args[4]) : 0;
				} catch (NumberFormatException err) {
					owner.sendMessage(prefix + "Invalid Item!");
					return true;
				}
				
				ItemStack item = new ItemStack(id, amount);
				item.setData(new MaterialData(data));

				Location oLoc = owner.getLocation();
				ArrayList<Chest> nearChests = new ArrayList<Chest>();
				// Scans a 61 by 61 column centred on the owner at every height from 0 to the world
				// maximum. It keeps chests and trapped chests that Lockette protects and that list
				// the owner or the slave as a user. With a max height of 256 that is 61*61*257 =
				// 956,297 block lookups.
				for(int a = -30; a <= 30; a++) {
					for(int b = 0; b <= owner.getWorld().getMaxHeight(); b++) {
						for(int c = -30; c <= 30; c++) {
							Location loc = new Location(owner.getWorld(), oLoc.getX() + a, b, oLoc.getZ() + c);
							
							if(loc.getBlock().getType() == Material.CHEST || loc.getBlock().getType() == Material.TRAPPED_CHEST) {
								if(Lockette.isProtected(loc.getBlock())) {
									if(Lockette.isUser(loc.getBlock(), owner.getName(), true) || Lockette.isUser(loc.getBlock(), slave.getName(), true)) {
										nearChests.add((Chest)loc.getBlock().getState());
									}
								}
							}
						}
					}
				}
				
				if(!nearChests.isEmpty()) {
					Chest chest = nearChests.get(0);
					
					if(nearChests.size() > 1) {
						for(int a = 1; a < nearChests.size(); a++) {
							// The chest with the smallest squared distance wins. Because of "<=",
							// a tie goes to the chest found later in the scan.
							if(nearChests.get(a).getLocation().distanceSquared(owner.getLocation()) <= chest.getLocation().distanceSquared(owner.getLocation())) {
								chest = nearChests.get(a);
							}
						}
					}
					
					int searchSlot = -1;
					// The first slot whose type id matches is used; the requested data value is
					// not compared here.
					for(int a = 0; a < chest.getBlockInventory().getSize(); a++) {
						ItemStack chestItem = chest.getBlockInventory().getItem(a);
						if(chestItem != null) {
							if(chestItem.getTypeId() == item.getTypeId()) {
								searchSlot = a;
								break;
							}
						}
					}
					if(searchSlot > -1) {
						ItemStack foundItem = chest.getBlockInventory().getItem(searchSlot);
						ItemStack takenItem = foundItem.clone();
						
						// There are three cases. More than requested: the slot is reduced in
						// place. Exactly the amount: the stack is removed. Fewer: the request
						// shrinks to what is there and the stack is removed. For example, a
						// request of 10 against a slot of 4 takes 4.
						if(foundItem.getAmount() > item.getAmount()) {
							foundItem.setAmount(foundItem.getAmount() - item.getAmount());
						} else if(foundItem.getAmount() == item.getAmount()) {
							chest.getBlockInventory().remove(foundItem);
						} else {
							item.setAmount(foundItem.getAmount());
							chest.getBlockInventory().remove(foundItem);
						}
						chest.update();
						
						// The clone keeps the chest item's metadata, with its amount set to what
						// was actually taken. Whatever does not fit in the owner's inventory goes
						// back into the chest.
						takenItem.setAmount(item.getAmount());
						chest.getBlockInventory().addItem(owner.getInventory().addItem(takenItem).values().toArray(new ItemStack[0]));
						owner.sendMessage(prefix + "Item taken from your chest!");
					} else {
						owner.sendMessage(prefix + "Chest found, but that item could is not in the chest!");
					}
				} else {
					owner.sendMessage(prefix + "Unable to find nearby chest!");
				}
			} else {
				owner.sendMessage(prefix + "Lockette is not installed!");
			}
			return true;
		} else {
			return true;
		}
	}
}
