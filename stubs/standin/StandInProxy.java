/*
 * Stand-in for the BungeeCord proxy, the host program that loads this plug-in (no registry serves it).
 * It is not part of the plug-in and rebuilds none of the proxy's networking: it loads the jars of a plugins
 * folder with the API's own PluginManager, keeps typed players on named servers, fires ServerConnectEvent
 * and PlayerDisconnectEvent, runs the scheduler's tasks, and prints what each player receives as one line
 * "[Name] text", with the command of any click event shown as "{click: /command}".
 * Typed lines: "join NAME SERVER PING", "quit NAME", "NAME /command args", and "CONSOLE /command args" for the
 * proxy's console, which has every permission, as BungeeCord's own console has.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	public static final String USAGE = "Type: join NAME SERVER PING | quit NAME | NAME /command args | CONSOLE /command args";

	private final Logger logger = Logger.getLogger("StandInProxy");
	private final File pluginsFolder;
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final Map<String, ProxiedPlayer> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<String> output = new ArrayList<>();
	private final ThreadFactory daemons = task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	};
	private final ExecutorService async = Executors.newSingleThreadExecutor(daemons);
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemons);
	private final TaskScheduler scheduler = fake(TaskScheduler.class, (proxy, method, args) -> {
		// In this stub, runAsync runs tasks one at a time on a single thread, whereas BungeeCord
		// runs them on a pool.
		if (method.getName().equals("runAsync")) {
			async.execute((Runnable) args[1]);
		} else if (method.getName().equals("schedule") && args.length == 4) {
			// Only the one-shot delayed schedule is served here. The repeating form and other
			// calls such as cancel throw, while BungeeCord's scheduler supports them.
			timer.schedule((Runnable) args[1], (Long) args[2], (TimeUnit) args[3]);
		} else {
			return identity(proxy, method, args);
		}
		return null;
	});
	private final ProxyConfig config = fake(ProxyConfig.class,
			(proxy, method, args) -> method.getName().equals("isLogCommands") ? false : identity(proxy, method, args));
	private final CommandSender console = fake(CommandSender.class, (proxy, method, args) -> {
		switch (method.getName()) {
		case "getName":
			return "CONSOLE";
		case "hasPermission":
			return true;
		case "sendMessage":
			print("[CONSOLE] " + text(args));
			return null;
		default:
			return identity(proxy, method, args);
		}
	});
	private final PluginManager pluginManager;
	public boolean echo;

	public StandInProxy(File pluginsFolder, String... serverNames) throws ReflectiveOperationException {
		// the running proxy is the instance; a new stand-in (one a test) takes the place of the last
		Field instance = ProxyServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, this);
		this.pluginsFolder = pluginsFolder;
		for (String name : serverNames) {
			servers.put(name, fake(ServerInfo.class,
					(proxy, method, args) -> method.getName().equals("getName") ? name : identity(proxy, method, args)));
		}
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** Carries out one typed line and answers the lines printed meanwhile, once the async tasks it started are done. */
	public List<String> type(String line) throws Exception {
		int from;
		synchronized (output) {
			from = output.size();
		}
		String[] words = line.trim().split(" ");
		CommandSender sender = words[0].equals("CONSOLE") ? console : players.get(words[0]);
		if (words[0].equals("join") && words.length == 4 && servers.containsKey(words[2])) {
			new Player(words[1], Integer.parseInt(words[3])).connect(servers.get(words[2]));
		} else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
			pluginManager.callEvent(new PlayerDisconnectEvent(players.get(words[1])));
			players.remove(words[1]);
			print("* " + words[1] + " quit");
		} else if (words.length > 1 && words[1].startsWith("/") && sender != null) {
			String command = line.trim().substring(words[0].length() + 2);
			if (!pluginManager.dispatchCommand(sender, command)) {
				print("* no such command: /" + command);
			}
		} else {
			print(USAGE + " (servers: " + String.join(" ", servers.keySet()) + ")");
		}
		async.submit(() -> {}).get();
		synchronized (output) {
			return new ArrayList<>(output.subList(from, output.size()));
		}
	}

	private void print(String line) {
		synchronized (output) {
			output.add(line);
		}
		if (echo) {
			System.out.println(line);
		}
	}

	private class Player implements InvocationHandler {
		private final String name;
		private final int ping;
		private final ProxiedPlayer self = fake(ProxiedPlayer.class, this);
		private Server server;

		Player(String name, int ping) {
			this.name = name;
			this.ping = ping;
			players.put(name, self);
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "getName":
			case "getDisplayName":
				return name;
			case "getPing":
				return ping;
			case "getServer":
				return server;
			case "hasPermission":
				// In this stub every player lacks every permission, unlike BungeeCord, which
				// answers from the permissions configured for that player.
				return false;
			case "connect":
				connect((ServerInfo) args[0]);
				return null;
			case "sendMessage":
				print("[" + name + "] " + text(args));
				return null;
			default:
				return identity(proxy, method, args);
			}
		}

		void connect(ServerInfo target) {
			// Only ServerConnectEvent is fired, and the server is swapped at once with no
			// connection. BungeeCord connects asynchronously and also fires ServerConnectedEvent
			// and ServerSwitchEvent.
			ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(self, target,
					server == null ? ServerConnectEvent.Reason.JOIN_PROXY : ServerConnectEvent.Reason.PLUGIN));
			if (!event.isCancelled()) {
				ServerInfo info = event.getTarget();
				server = fake(Server.class, (proxy, method, args) -> method.getName().equals("getInfo") ? info : identity(proxy, method, args));
				print("* " + name + " is on " + info.getName());
			}
		}
	}

	private static String text(Object[] args) {
		StringBuilder text = new StringBuilder();
		StringBuilder clicks = new StringBuilder();
		for (Object arg : args) {
			if (arg instanceof String) {
				text.append(arg);
			}
			for (BaseComponent component : arg instanceof BaseComponent ? new BaseComponent[] { (BaseComponent) arg }
					: arg instanceof BaseComponent[] ? (BaseComponent[]) arg : new BaseComponent[0]) {
				text.append(component.toPlainText());
				clicks(component, clicks);
			}
		}
		return text.append(clicks).toString();
	}

	private static void clicks(BaseComponent component, StringBuilder clicks) {
		if (component.getClickEvent() != null) {
			clicks.append(" {click: ").append(component.getClickEvent().getValue()).append('}');
		}
		if (component.getExtra() != null) {
			for (BaseComponent extra : component.getExtra()) {
				clicks(extra, clicks);
			}
		}
	}

	private static <T> T fake(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object identity(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "stand-in " + proxy.getClass().getInterfaces()[0].getSimpleName();
		default:
			throw absent();
		}
	}

	private static UnsupportedOperationException absent() {
		return new UnsupportedOperationException("not in the stand-in proxy");
	}

	public static void main(String[] args) throws Exception {
		StandInProxy proxy = new StandInProxy(new File("plugins"), args);
		proxy.echo = true;
		System.out.println(USAGE + " (servers: " + String.join(" ", args) + ")");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			proxy.type(line);
		}
	}

	@Override public String getName() { return "StandInProxy"; }
	@Override public String getVersion() { return "stand-in"; }
	@Override public Logger getLogger() { return logger; }
	@Override public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
	@Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
	@Override public Map<String, ServerInfo> getServers() { return servers; }
	@Override public ServerInfo getServerInfo(String name) { return servers.get(name); }
	@Override public PluginManager getPluginManager() { return pluginManager; }
	@Override public File getPluginsFolder() { return pluginsFolder; }
	@Override public TaskScheduler getScheduler() { return scheduler; }
	/**
	 * Always empty here, while BungeeCord returns the commands disabled in its config.
	 */
	@Override public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	@Override public ProxyConfig getConfig() { return config; }

	/**
	 * These methods, apart from getConsole, throw in this stub, where BungeeCord implements them.
	 * For example, broadcast sends to all players and getOnlineCount counts them.
	 */
	@Override public String getTranslation(String name, Object... args) { throw absent(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw absent(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw absent(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw absent(); }
	@Override public ReconnectHandler getReconnectHandler() { throw absent(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw absent(); }
	@Override public void stop() { throw absent(); }
	@Override public void stop(String reason) { throw absent(); }
	@Override public void registerChannel(String channel) { throw absent(); }
	@Override public void unregisterChannel(String channel) { throw absent(); }
	@Override public Collection<String> getChannels() { throw absent(); }
	@Override public String getGameVersion() { throw absent(); }
	@Override public int getProtocolVersion() { throw absent(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw absent(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw absent(); }
	@Override public CommandSender getConsole() { return console; }
	@Override public int getOnlineCount() { throw absent(); }
	@Override public void broadcast(String message) { throw absent(); }
	@Override public void broadcast(BaseComponent... message) { throw absent(); }
	@Override public void broadcast(BaseComponent message) { throw absent(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String name) { throw absent(); }
	@Override public Title createTitle() { throw absent(); }
}
