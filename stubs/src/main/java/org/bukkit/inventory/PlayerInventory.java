// Stand-in for Bukkit's PlayerInventory: slot 0 is the hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(36);
	}

	public ItemStack getItemInHand() {
		return getItem(0);
	}
}
