// Stand-in for Bukkit's Inventory: slots of item stacks; similar stacks merge.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public class Inventory implements Iterable<ItemStack> {
	private final ItemStack[] items;

	public Inventory(int size) {
		items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public Iterator<ItemStack> iterator() {
		return Arrays.asList(items).iterator();
	}

	// Fills similar stacks, then free slots, 64 to a stack; returns what finds no room.
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for(int i = 0; i < add.length; i++) {
			int amount = add[i].getAmount();
			for(int a = 0; a < items.length && amount > 0; a++) {
				if(items[a] != null && items[a].isSimilar(add[i])) {
					// Every item stacks to 64 here; Bukkit uses each material's own maximum.
					int put = Math.min(amount, 64 - items[a].getAmount());
					items[a].setAmount(items[a].getAmount() + put);
					amount -= put;
				}
			}
			for(int a = 0; a < items.length && amount > 0; a++) {
				if(items[a] == null) {
					items[a] = add[i].clone();
					items[a].setAmount(Math.min(amount, 64));
					amount -= items[a].getAmount();
				}
			}
			if(amount > 0) {
				left.put(i, add[i].clone());
				left.get(i).setAmount(amount);
			}
		}
		return left;
	}

	/**
	 * Returns nothing, whereas Bukkit's removeItem returns what it could not remove.
	 */
	public void removeItem(ItemStack... remove) {
		for(ItemStack item : remove) {
			int left = item.getAmount();
			for(int a = 0; a < items.length && left > 0; a++) {
				if(items[a] != null && items[a].isSimilar(item)) {
					int amount = items[a].getAmount();
					if(amount <= left) {
						items[a] = null;
					} else {
						items[a].setAmount(amount - left);
					}
					left -= amount;
				}
			}
		}
	}

	public void remove(ItemStack item) {
		for(int a = 0; a < items.length; a++) {
			if(items[a] != null && items[a].isSimilar(item) && items[a].getAmount() == item.getAmount()) items[a] = null;
		}
	}

	public String toString() {
		return Arrays.stream(items).filter(Objects::nonNull).toList().toString();
	}
}
