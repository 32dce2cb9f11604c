// Stand-in for Bukkit's FileConfiguration: top-level keys only, saved as YAML by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	/**
	 * deep is ignored; Bukkit's getKeys(true) would also list nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}

	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if(values.get(path) instanceof List<?> found) {
			for(Object o : found) list.add(String.valueOf(o));
		}
		return list;
	}

	public void createSection(String path) {
		values.put(path, new LinkedHashMap<String, Object>());
	}

	/**
	 * A null value is kept, whereas Bukkit's set with null removes the key.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = "# " + options.header.replace("\n", "\n# ") + "\n";
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + (values.isEmpty() ? "" : new Yaml(dumper).dump(values)));
	}
}
