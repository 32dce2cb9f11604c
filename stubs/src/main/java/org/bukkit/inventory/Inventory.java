// Stand-in for Bukkit's Inventory: slots of item stacks; similar stacks merge.
package org.bukkit.inventory;

import java.util.Arrays;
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

	public void addItem(ItemStack... add) {
		for(ItemStack item : add) {
			int free = -1;
			for(int a = items.length - 1; a >= 0; a--) {
				if(items[a] == null) {
					free = a;
				} else if(items[a].isSimilar(item)) {
					free = -2;
					items[a].setAmount(items[a].getAmount() + item.getAmount());
					break;
				}
			}
			if(free >= 0) items[free] = item.clone();
		}
	}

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
