// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, as their chat codes.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GOLD('6'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
