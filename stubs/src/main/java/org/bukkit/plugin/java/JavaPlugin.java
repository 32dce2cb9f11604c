// Stand-in for Bukkit's JavaPlugin: the stand-in server sets its name and enables it.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;

public class JavaPlugin {
	public String name;

	public void onEnable() {
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return new File("plugins", name);
	}

	public Command getCommand(String name) {
		return getServer().getCommand(name);
	}
}
