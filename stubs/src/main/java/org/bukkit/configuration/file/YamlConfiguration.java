// Stand-in for Bukkit's YamlConfiguration: reads a YAML file with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try(Reader in = new FileReader(file)) {
			Map<?, ?> map = new Yaml().load(in);
			if(map != null) map.forEach((k, v) -> config.values.put(String.valueOf(k), v));
		} catch(Exception err) {
			// A missing or unreadable file leaves the configuration empty.
		}
		return config;
	}
}
