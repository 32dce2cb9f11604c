/*
 * Drives the Slaves plug-in through console lines handed to Server.run, then checks the printed
 * chat, the inventories, player positions, the saved slaves.yml and the static Slaves.fightTasks
 * map. Before each test the saved file is deleted and fightTasks is cleared. Standard output is
 * captured, and a fresh server joins Alice with the owner and per-command permissions, Bob with
 * slaves.player and Carol with none. The helpers run, says, inventory and read all use that shared
 * server and buffer. Because run resets the buffer, each assertion sees only its own batch.
 * Calling start again mid-test reloads every plug-in against the same file on disk.
 */
package me.ixviRex.Slaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in on the stand-in server, as console lines.
public class SlavesTest {
	/**
	 * Player messages, console replies and death messages all reach standard output, which is
	 * redirected into this buffer.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File slavesFile = new File("plugins/Slaves/slaves.yml");
	private Server server;

	@Before
	public void start() throws Exception {
		// With no saved file the plug-in starts with nobody owned; delete just returns false when
		// there is no file.
		slavesFile.delete();
		// The map is static, so without clearing it a fight sentenced in one test would still be
		// listed in the next.
		Slaves.fightTasks.clear();
		System.setOut(new PrintStream(out));
		start(List.of());
	}

	/**
	 * Each new Server replaces Bukkit.server and enables every plug-in whose plugin.yml name is
	 * not in leaveOut; players belong to a server, so all three join again.
	 */
	private void start(List<String> leaveOut) throws Exception {
		server = new Server(leaveOut);
		// Join lines give name, x, y, z, then permissions; Bob starts 2.5 blocks from Alice on x
		// and z, and Carol about 100 away.
		run("join Alice 0.5 64 0.5 slaves.owner slaves.call slaves.get slaves.share slaves.give slaves.fight slaves.cmd slaves.chest",
				"join Bob 3 64 3 slaves.player", "join Carol 100.5 64 100.5");
	}

	/**
	 * Exceptions from a line are not caught here, so a bad line fails the test instead of printing
	 * an error as Server.main does.
	 */
	private String run(String... lines) throws Exception {
		out.reset();
		for(String line : lines) server.run(line);
		return out.toString();
	}

	private void says(String expected, String... lines) throws Exception {
		String said = run(lines);
		assertTrue(said, said.contains(expected));
	}

	private String inventory(String name) {
		return server.getPlayer(name).getInventory().toString();
	}

	private String read() throws Exception {
		return Files.readString(slavesFile.toPath());
	}

	@Test
	public void enableWritesHeaderAndReadsSlavesBack() throws Exception {
		assertTrue(read().startsWith("# Slaves and owners are saved like so:\n# #OWNERNAME:\n"));
		run("Alice /slave Bob");
		start(List.of());
		says("Bob is already owned!", "join Dave 0 64 0 slaves.owner", "Dave /slave Bob");
	}

	@Test
	public void claim() throws Exception {
		says("Alice: \u00a79[Slaves] \u00a7rBob is now your slave!", "Alice /slave Bob");
		assertTrue(read().endsWith("Alice:\n- Bob\n"));
	}

	@Test
	public void claimErrors() throws Exception {
		says("console: \u00a79[Slaves] \u00a7rYou must be a player to execute that command!", "/slave Bob");
		says("Not enough arguments!", "Alice /slave");
		says("That slave is not online!", "Alice /slave Dave");
		says("That player is an owner.", "join Dave 0 64 0 slaves.owner", "Alice /slave Dave");
		says("That is not your slave!", "Alice /slave Bob call");
		says("Carol: [Slaves] You do not have permission to do that!", "Carol /slave Bob");
		run("Alice /slave Bob");
		says("Bob is already owned!", "Dave /slave Bob");
		says("Unknown slave command!", "Alice /slave Bob dance");
		assertEquals(List.of("Bob"), Slaves.getSlavesConfig().getSlaves("Alice"));
	}

	@Test
	public void call() throws Exception {
		run("Alice /slave Bob", "Alice /slave Bob call");
		assertEquals("0.5 64.0 0.5", server.getPlayer("Bob").getLocation().toString());
	}

	@Test
	public void get() throws Exception {
		run("Alice /slave Bob", "give Bob DIAMOND 5", "give Bob STONE 2", "Alice /slave Bob get");
		assertEquals("[5 DIAMOND, 2 STONE]", inventory("Alice"));
		assertEquals("[]", inventory("Bob"));
		// Alice now has 36 full slots: 2304 is 36 × 64, so 62 top up her stone stack, 34 free
		// slots take 2176, and 66 find no room. Her diamond stack still has room for 59, so 59 of
		// Bob's 64 move and 5 stay with him.
		run("give Alice STONE 2304", "give Bob DIAMOND 64", "Alice /slave Bob get");
		assertEquals("[5 DIAMOND]", inventory("Bob"));
	}

	@Test
	public void share() throws Exception {
		run("Alice /slave Bob", "give Alice DIAMOND 5", "give Alice STONE 2", "Alice /slave Bob share");
		assertEquals("[]", inventory("Alice"));
		assertEquals("[5 DIAMOND, 2 STONE]", inventory("Bob"));
		// Bob fills up the same way, and with no apple stack and no free slot the 5 apples stay
		// with Alice.
		run("give Bob STONE 2304", "give Alice GOLDEN_APPLE 5", "Alice /slave Bob share");
		assertEquals("[5 GOLDEN_APPLE]", inventory("Alice"));
	}

	@Test
	public void give() throws Exception {
		// Only the hand, slot 0, is handed over; the diamonds are there because they were added
		// first.
		run("Alice /slave Bob", "give Alice DIAMOND 5", "give Alice STONE 2", "Alice /slave Bob give");
		assertEquals("[2 STONE]", inventory("Alice"));
		assertEquals("[5 DIAMOND]", inventory("Bob"));
		says("You have nothing in your hand!", "Alice /slave Bob give");
		// 2304 stone fills Bob's 35 free slots; Alice's apples land in her emptied slot 0 and stay
		// there, so they list before the stone.
		run("give Bob STONE 2304", "give Alice GOLDEN_APPLE 3", "Alice /slave Bob give");
		assertEquals("[3 GOLDEN_APPLE, 2 STONE]", inventory("Alice"));
	}

	@Test
	public void fight() throws Exception {
		// Bob is expected at x and z of 80.5 or 120.5, 20 from Carol's 100.5, on one of these
		// corners at y 67. That is one above the water at y 66, which sits on stone at y 65.
		for(String xz : new String[] {"80 65 80", "80 65 120", "120 65 80", "120 65 120"}) {
			run("block " + xz + " STONE", "block " + xz.replace(" 65 ", " 66 ") + " WATER");
		}
		run("Alice /slave Bob", "Alice /slave Bob fight Carol");
		Location at = server.getPlayer("Bob").getLocation();
		assertEquals(20, Math.abs(at.getX() - 100.5), 0);
		assertEquals(20, Math.abs(at.getZ() - 100.5), 0);
		assertEquals(67, at.getY(), 0);
		assertEquals("Carol", Slaves.fightTasks.get("Bob"));
	}

	@Test
	public void abort() throws Exception {
		run("Alice /slave Bob", "Alice /slave Bob fight Carol");
		says("Your slave is no longer sentenced to attack Carol!", "Alice /slave Bob abort");
		says("Your slave is not attacking anyone!", "Alice /slave Bob abort");
	}

	@Test
	public void remove() throws Exception {
		run("Alice /slave Bob", "Alice /slave Bob remove");
		assertFalse(read().contains("Bob"));
	}

	@Test
	public void cmd() throws Exception {
		run("Alice /slave Bob");
		// Bob lacks slaves.owner, yet the command run through him is expected to claim Carol
		// without a permission refusal.
		assertFalse(run("Alice /slave Bob cmd /slave Carol").contains("permission"));
		assertEquals(List.of("Carol"), Slaves.getSlavesConfig().getSlaves("Bob"));
	}

	@Test
	public void ownerCommandErrors() throws Exception {
		run("join Dave 0 64 0 slaves.owner", "Dave /slave Bob", "give Bob DIAMOND 1");
		says("You do not have permission to do that!", "Dave /slave Bob get");
		assertEquals("[1 DIAMOND]", inventory("Bob"));
		says("That player is not online!", "Alice /slave Carol", "Alice /slave Carol fight Eve");
		assertTrue(Slaves.fightTasks.isEmpty());
	}

	@Test
	public void chest() throws Exception {
		run("Alice /slave Bob", "chest 5 70 5 DIAMOND 10 Alice", "chest 2 66 2 DIAMOND 10 Bob", "chest 1 64 1 DIAMOND 10 Carol");
		says("Item taken from your chest!", "Alice /slave Bob chest 264 4");
		assertEquals("[4 DIAMOND]", inventory("Alice"));
		run("Alice /slave Bob chest 264 6");
		assertEquals("[10 DIAMOND]", inventory("Alice"));
		run("chest 1 63 1 DIAMOND 3 Bob", "Alice /slave Bob chest 264 5 0");
		assertEquals("[13 DIAMOND]", inventory("Alice"));
		says("Chest found, but that item could is not in the chest!", "Alice /slave Bob chest 264");
		ItemStack gift = new ItemStack(Material.GOLDEN_APPLE);
		gift.getItemMeta().setDisplayName("Gift");
		Chest chest = (Chest)new Location(server.getPlayer("Alice").getWorld(), 1, 63, 1).getBlock();
		chest.getBlockInventory().addItem(gift, new ItemStack(Material.GOLDEN_APPLE));
		// The named and plain apples never merge, since isSimilar compares display names. The
		// first take gives Alice the named one. Stone then fills her other free slots, so the
		// second take finds no room and the plain apple stays in the chest.
		run("Alice /slave Bob chest 322", "give Alice STONE 2304", "Alice /slave Bob chest 322");
		assertEquals("[1 GOLDEN_APPLE]", chest.getBlockInventory().toString());
		assertTrue(inventory("Alice").startsWith("[13 DIAMOND, 1 GOLDEN_APPLE Gift, 64 STONE"));
	}

	@Test
	public void chestErrors() throws Exception {
		run("Alice /slave Bob");
		says("Invalid Item!", "Alice /slave Bob chest diamond");
		says("Unable to find nearby chest!", "chest 40 64 0 DIAMOND 1 Alice", "Alice /slave Bob chest 264");
		start(List.of("Lockette"));
		says("Lockette is not installed!", "Alice /slave Bob chest 264");
	}

	@Test
	public void watchdog() throws Exception {
		run("Alice /slave Bob", "Alice /slave Bob fight Carol");
		// The first 1200 ticks print nothing; once call has taken Bob away, the next 1200 tell him
		// where Carol is and move him to 20 blocks from her on x.
		assertEquals("", run("tick 1200"));
		says("Bob: [Slaves] Your target is at x=100.5 y=64.0 z=100.5!", "Alice /slave Bob call", "tick 1200");
		assertEquals(20, Math.abs(server.getPlayer("Bob").getLocation().getX() - 100.5), 0);
	}

	@Test
	public void slaveKills() throws Exception {
		run("join Dave 0 64 0", "Alice /slave Bob", "Alice /slave Bob fight Carol");
		assertEquals("Carol was slain by Dave\n", run("kill Carol Dave"));
		says("Slave Bob has killed Carol!", "kill Carol Bob");
		assertTrue(Slaves.fightTasks.isEmpty());
	}

	@Test
	public void quit() throws Exception {
		run("join Dave 0 64 0", "join Eve 0 64 0", "Alice /slave Bob", "Alice /slave Dave");
		// Bob quits as a slave and Eve quits as a target; after the ticks neither fight remains.
		run("Alice /slave Bob fight Carol", "Alice /slave Dave fight Eve", "quit Bob", "quit Eve", "tick 1200");
		assertTrue(Slaves.fightTasks.isEmpty());
	}

	@Test
	public void freeingApple() throws Exception {
		// The nine materials fill the crafting grid row by row, eight diamonds around a golden
		// apple.
		run("Alice /slave Bob", "craft Bob DIAMOND DIAMOND DIAMOND DIAMOND GOLDEN_APPLE DIAMOND DIAMOND DIAMOND DIAMOND");
		assertEquals("[1 GOLDEN_APPLE " + ChatColor.GOLD + "Eat me to no longer be a slave!]", inventory("Bob"));
		assertFalse(run("eat Bob").contains("permission"));
		assertEquals("[]", inventory("Bob"));
		assertFalse(read().contains("Bob"));
	}

	@Test
	public void freeingAppleRefused() throws Exception {
		String apple = " DIAMOND DIAMOND DIAMOND DIAMOND GOLDEN_APPLE DIAMOND DIAMOND DIAMOND DIAMOND";
		run("join Dave 0 64 0 slaves.useless", "Alice /slave Dave", "craft Dave" + apple, "craft Carol" + apple);
		says("You cannot free yourself! You are a permanent slave!", "eat Dave");
		assertEquals(List.of("Dave"), Slaves.getSlavesConfig().getSlaves("Alice"));
		says("You are not a slave! You just lost an Apple!", "eat Carol");
		assertEquals("", run("give Alice GOLDEN_APPLE", "eat Alice"));
	}
}
