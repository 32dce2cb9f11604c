// Stand-in for the Lockette plug-in: the chests the stand-in server placed for named users are protected for them.
package org.yi.acru.bukkit.Lockette;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public class Lockette extends JavaPlugin {
	public static final Map<Block, List<String>> protections = new HashMap<Block, List<String>>();

	public static boolean isProtected(Block block) {
		return protections.containsKey(block);
	}

	public static boolean isUser(Block block, String name, boolean withGroups) {
		return isProtected(block) && protections.get(block).contains(name);
	}
}
