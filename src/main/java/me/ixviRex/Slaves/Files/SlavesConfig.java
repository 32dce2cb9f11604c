/*
 * Keeps owner-to-list entries in slaves.yml under the given directory, reading the file on
 * construction and writing it back after each change. Every public method runs against the
 * in-memory configuration, and mutations call save() right away.
 */
package me.ixviRex.Slaves.Files;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SlavesConfig {

	private File dir;
	private FileConfiguration slaves;
	private File slavesFile;
	
	public SlavesConfig(File directory) {
		dir = directory;
		reload();
	}
	
	/**
	 * The file path is fixed on first call, so later reloads reread the same file; the save at the
	 * end writes the header out.
	 */
	public void reload() {
		if (slavesFile == null) {
			slavesFile = new File(dir, "slaves.yml");
		}
		slaves = YamlConfiguration.loadConfiguration(slavesFile);
		slaves.options().header("Slaves and owners are saved like so:\n"
						+ "#OWNERNAME:\n"
						+ "#    - SLAVE1\n"
						+ "#    - SLAVE2\n"
						+ "#    - ...\n"
						+ "#More information about configuration: http://dev.bukkit.org/server-mods/slaves");
		slaves.options().copyHeader();
		save();
	}
	
	private void save() {
		try {
			slaves.save(slavesFile);
		} catch (Exception err) {
			Bukkit.getLogger().severe("Unable to save slaves.yml !");
		}
	}
	
	private void check() {
		if (slaves == null || slavesFile == null) {
			reload();
		}
	}
	
	public List<String> getSlaves(String owner) {
		check();
		return slaves.getStringList(owner);
	}
	
	/**
	 * Scans top-level keys in order and returns the first owner listing the slave, or an empty
	 * string when none does.
	 */
	public String getOwner(String slave) {
		for (String owner : slaves.getKeys(false)) {
			if (getSlaves(owner).contains(slave)) {
				return owner;
			}
		}
		
		return "";
	}
	
	public void addSlave(String owner, String slave) {
		check();
		if (!slaves.isSet(owner)) {
			slaves.createSection(owner);
		}
				
		List<String> playerSlaves = getSlaves(owner);
		// Adding a name twice stores it twice.
		playerSlaves.add(slave);
		
		slaves.set(owner, playerSlaves);
		save();
	}
	
	public void removeSlave(String owner, String slave) {
		check();
		if (!slaves.isSet(owner)) {
			return;
		}
		
		List<String> playerSlaves = getSlaves(owner);
		// Removes only the first match; an emptied owner key stays in the file.
		playerSlaves.remove(slave);
		
		slaves.set(owner, playerSlaves);
		save();
	}
}
