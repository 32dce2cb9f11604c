// Stand-in for Bukkit's Material: the materials the plug-in and the console use, with their real ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), WATER(8), CHEST(54), TRAPPED_CHEST(146), DIAMOND(264), GOLDEN_APPLE(322);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
