package de.valsania.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInProxy;

/** Starts target/BungeeChannels.jar on the stand-in proxy, with servers Lobby, Survival and Creative. */
public abstract class ProxyTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Path plugins;
	private StandInProxy proxy;

	/** config is what the server owner wrote into config.yml before the start; joins are "NAME SERVER PING". */
	protected void start(String config, String... joins) throws Exception {
		// newFolder fails if "plugins" already exists, so start runs once per test; the jar path
		// is relative to the working directory, so the jar must be built first.
		plugins = folder.newFolder("plugins").toPath();
		Files.copy(Paths.get("target/BungeeChannels.jar"), plugins.resolve("BungeeChannels.jar"));
		Files.createDirectory(plugins.resolve("BungeeChannels"));
		Files.writeString(plugins.resolve("BungeeChannels/config.yml"), config);
		proxy = new StandInProxy(plugins.toFile(), "Lobby", "Survival", "Creative");
		for (String join : joins) {
			type("join " + join);
		}
	}

	protected List<String> type(String line) throws Exception {
		return proxy.type(line);
	}

	/**
	 * Each line must equal a whole output line; order and extra lines don't matter.
	 */
	protected static void has(List<String> out, String... lines) {
		for (String line : lines) {
			assertTrue(line + " not in " + out, out.contains(line));
		}
	}

	protected static void lacks(List<String> out, String start) {
		assertFalse(start + " in " + out, out.stream().anyMatch(line -> line.startsWith(start)));
	}
}
