// Stand-in for Bukkit's World: the blocks set on it, by block coordinates; unset blocks are air.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();

	public int getMaxHeight() {
		return 256;
	}
}
