// Stand-in for Bukkit's MaterialData: the plug-in only hands it to ItemStack.setData.
package org.bukkit.material;

public class MaterialData {
	public MaterialData(int type) {
	}
}
