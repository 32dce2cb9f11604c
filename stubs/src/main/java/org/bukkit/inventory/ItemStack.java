// Stand-in for Bukkit's ItemStack: an item id, an amount and a display name.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final int type;
	private int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(Material type) {
		this(type.getId(), 1);
	}

	public int getTypeId() {
		return type;
	}

	public Material getType() {
		for(Material m : Material.values()) {
			if(m.getId() == type) return m;
		}
		return null;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Returns the item's own meta, so edits apply at once; Bukkit returns a copy to pass back
	 * through setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	// Nothing reads an item's data, so it is not kept.
	public void setData(MaterialData data) {
	}

	public boolean isSimilar(ItemStack o) {
		return type == o.type && Objects.equals(meta.getDisplayName(), o.meta.getDisplayName());
	}

	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.meta.setDisplayName(meta.getDisplayName());
		return copy;
	}

	public String toString() {
		return amount + " " + (getType() == null ? type : getType()) + (meta.hasDisplayName() ? " " + meta.getDisplayName() : "");
	}
}
