// Stand-in for a Bukkit server, with its plugin manager and scheduler: it loads every plugin.yml on the
// class path (plug-ins without softdepend first), enables them, then takes console lines from standard input.
// Its arguments name plug-ins to leave out.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import org.yi.acru.bukkit.Lockette.Lockette;

public class Server {
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, JavaPlugin> plugins = new HashMap<String, JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
	private final CommandSender console = message -> System.out.println("console: " + message);
	private long tick;

	public Server(List<String> leaveOut) throws Exception {
		// Replaces any earlier server each time, whereas Bukkit.setServer refuses to set the
		// server a second time.
		Bukkit.server = this;
		List<Map<String, Object>> descriptions = new ArrayList<Map<String, Object>>();
		for(URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
			try(InputStream in = url.openStream()) {
				descriptions.add(new Yaml().load(in));
			}
		}
		descriptions.removeIf(d -> leaveOut.contains(d.get("name")));
		descriptions.sort(Comparator.comparing(d -> d.containsKey("softdepend")));
		for(Map<String, Object> d : descriptions) {
			JavaPlugin plugin = (JavaPlugin)Class.forName((String)d.get("main")).getDeclaredConstructor().newInstance();
			plugin.name = (String)d.get("name");
			plugins.put(plugin.name, plugin);
			if(d.get("commands") instanceof Map<?, ?> named) {
				for(Object name : named.keySet()) commands.put((String)name, new Command());
			}
			plugin.onEnable();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(List.of(args));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.run(line);
			} catch(Exception err) {
				System.out.println("error: " + err);
			}
		}
	}

	// One console line: see README.md.
	public void run(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		Player player = players.get(w.length > 1 ? w[1] : "");
		switch(w[0]) {
		case "join" -> players.put(w[1], new Player(w[1], location(w, 2), Set.of(Arrays.copyOfRange(w, 5, w.length))));
		case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[2]).getId(), w.length > 3 ? Integer.parseInt(w[3]) : 1));
		case "craft" -> {
			List<Material> grid = Arrays.stream(w, 2, 11).map(Material::valueOf).toList();
			for(ShapedRecipe recipe : recipes) {
				if(recipe.matches(grid)) player.getInventory().addItem(recipe.getResult());
			}
		}
		case "eat" -> call(new FoodLevelChangeEvent(player));
		case "kill" -> {
			player.setKiller(players.get(w[2]));
			PlayerDeathEvent event = new PlayerDeathEvent(player, w[1] + " was slain by " + w[2]);
			call(event);
			System.out.println(event.getDeathMessage());
		}
		case "quit" -> {
			call(new PlayerQuitEvent(player));
			players.remove(w[1]);
		}
		case "tick" -> {
			for(int a = Integer.parseInt(w[1]); a > 0; a--) {
				tick++;
				tasks.forEach((task, time) -> {
					if(time[0] == tick) {
						time[0] += time[1];
						task.run();
					}
				});
			}
		}
		case "block" -> world.blocks.put(location(w, 1).key(), new Block(Material.valueOf(w[4])));
		case "chest" -> {
			Chest chest = new Chest(location(w, 1));
			chest.getBlockInventory().addItem(new ItemStack(Material.valueOf(w[4]).getId(), Integer.parseInt(w[5])));
			world.blocks.put(chest.getLocation().key(), chest);
			if(w.length > 6) Lockette.protections.put(chest, List.of(Arrays.copyOfRange(w, 6, w.length)));
		}
		case "show" -> System.out.println(w[1] + " at " + player.getLocation() + " holds " + player.getInventory());
		default -> {
			if(w[0].startsWith("/")) {
				dispatchCommand(console, line.trim().substring(1));
			} else {
				dispatchCommand(players.get(w[0]), line.trim().substring(w[0].length()).trim().substring(1));
			}
		}
		}
	}

	private Location location(String[] w, int from) {
		return new Location(world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
	}

	private void call(Object event) throws Exception {
		for(Listener listener : listeners) {
			for(Method m : listener.getClass().getMethods()) {
				// Calls every public @EventHandler method whose first parameter fits, in
				// registration order; the events here are not Bukkit Event subtypes, and handler
				// priorities and ignoreCancelled are ignored.
				if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(listener, event);
			}
		}
	}

	/**
	 * Exact, case-sensitive lookup; Bukkit's getPlayer also accepts a case-insensitive name
	 * prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] w = line.split(" ");
		Command command = commands.get(w[0]);
		if(command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, w[0], Arrays.copyOfRange(w, 1, w.length));
	}

	public void addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
	}

	public Server getPluginManager() {
		return this;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		// A task runs only on the exact tick it is due, so one with delay 0 never runs here, while
		// Bukkit runs it next tick. The id is the task count, and scheduling the same Runnable
		// again replaces its entry.
		tasks.put(task, new long[] {tick + delay, period});
		return tasks.size();
	}
}
