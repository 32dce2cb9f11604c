package me.ixviRex.Slaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in on the stand-in server, as console lines.
public class SlavesTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File slavesFile = new File("plugins/Slaves/slaves.yml");
	private Server server;

	@Before
	public void start() throws Exception {
		slavesFile.delete();
		Slaves.fightTasks.clear();
		System.setOut(new PrintStream(out));
		start(List.of());
	}

	private void start(List<String> leaveOut) throws Exception {
		server = new Server(leaveOut);
		run("join Alice 0.5 64 0.5 slaves.owner slaves.call slaves.get slaves.share slaves.give slaves.fight slaves.cmd slaves.chest",
				"join Bob 3 64 3 slaves.player", "join Carol 100.5 64 100.5");
	}

	private String run(String... lines) throws Exception {
		out.reset();
		for(String line : lines) server.run(line);
		return out.toString();
	}

	private void says(String expected, String... lines) throws Exception {
		String said = run(lines);
		assertTrue(said, said.contains(expected));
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
}
