// Stand-in for Bukkit's Block: a block's material; its state is the block itself.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;

	public Block(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public boolean isEmpty() {
		return type == Material.AIR;
	}

	/**
	 * Returns the block itself, not a separate snapshot as Bukkit does.
	 */
	public Block getState() {
		return this;
	}
}
