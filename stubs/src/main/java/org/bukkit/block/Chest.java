// Stand-in for Bukkit's Chest: a chest block with its own live inventory.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Chest extends Block {
	private final Location location;
	private final Inventory inventory = new Inventory(27);

	public Chest(Location location) {
		super(Material.CHEST);
		this.location = location;
	}

	public Inventory getBlockInventory() {
		return inventory;
	}

	public Location getLocation() {
		return location;
	}

	// The inventory is live, so there is nothing to write back.
	public boolean update() {
		return true;
	}
}
