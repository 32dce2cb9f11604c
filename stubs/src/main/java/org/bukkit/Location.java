// Stand-in for Bukkit's Location.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final double x, z;
	private double y;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	List<Integer> key() {
		return List.of((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z));
	}

	public Block getBlock() {
		return world.blocks.getOrDefault(key(), new Block(Material.AIR));
	}

	public double distanceSquared(Location o) {
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}

	/**
	 * Prints only x, y and z; Bukkit's also shows the world, pitch and yaw.
	 */
	public String toString() {
		return x + " " + y + " " + z;
	}
}
