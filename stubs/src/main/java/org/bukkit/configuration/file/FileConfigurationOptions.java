// Stand-in for Bukkit's FileConfigurationOptions: the header written on save.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	String header;

	public FileConfigurationOptions header(String value) {
		header = value;
		return this;
	}

	public boolean copyHeader() {
		return true;
	}
}
