/*
 * Entry point of the proxy plugin: onEnable registers the chat commands and the connection
 * listener, then prepares config.yml. The config steps must run in order: loadConfig sets the
 * static configuration, createConfig writes defaults for any missing keys, and saveConfig writes
 * the file back. Public static collections hold shared chat state that any class can reach, and
 * static fields expose the plugin instance, the loaded configuration and the report prefix.
 */
package de.valsania.chat.main;

import de.valsania.chat.listeners.BroadcastListener;
import de.valsania.chat.listeners.ChannelListener;
import de.valsania.chat.listeners.ChatListener;
import de.valsania.chat.listeners.ConnectionListener;
import de.valsania.chat.listeners.InformationListener;
import de.valsania.chat.listeners.JoinMeCommand;
import de.valsania.chat.listeners.JumpListener;
import de.valsania.chat.listeners.LobbyListener;
import de.valsania.chat.listeners.PersonalMessageListener;
import de.valsania.chat.listeners.PingListener;
import de.valsania.chat.listeners.ReplyListener;
import de.valsania.chat.listeners.ReportListener;
import de.valsania.chat.listeners.TeamChatListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

	/**
	 * Assigned at the start of onEnable and null before it; getMain returns this value.
	 */
	public static Main instance;
	/**
	 * Stays null until loadConfig succeeds, and if loading throws it keeps its earlier value.
	 */
	public static Configuration configuration;
	
	/**
	 * Shared mutable state, created once when the class loads and never cleared anywhere in this
	 * class.
	 */
	public static HashMap<ProxiedPlayer, String> channel = new HashMap<ProxiedPlayer, String>();
	public static ArrayList<String> channelnames = new ArrayList<String>();
	public static HashMap<ProxiedPlayer, String> channeladmins = new HashMap<ProxiedPlayer, String>();
	public static HashMap<ProxiedPlayer, String> invite = new HashMap<ProxiedPlayer, String>();
	public static ArrayList<ProxiedPlayer> list = new ArrayList<ProxiedPlayer>();
	public static HashMap<String, String> disconnected = new HashMap<String, String>();
	public static HashMap<String, String> offlineadmin = new HashMap<String, String>();
	public static HashMap<ProxiedPlayer, String> joinme = new HashMap<ProxiedPlayer, String>();

	/**
	 * Uses § color codes directly, whereas the configured prefixes below are stored with & codes.
	 */
	public static String reportprefix = "§7[§4Report§7] §r";

	@Override
	public void onEnable() {
		// Set before anything else, so getMain already works while the commands are being
		// constructed and registered.
		instance = this;
		// The first string is the command name and the rest are aliases, so "/tc" and "/teamchat"
		// reach the same handler.
		this.getProxy().getPluginManager().registerCommand(this, new TeamChatListener("tc", "teamchat"));
		this.getProxy().getPluginManager().registerCommand(this, new BroadcastListener("broadcastall", "globalmessage"));
		this.getProxy().getPluginManager().registerCommand(this, new PersonalMessageListener("msg"));
		this.getProxy().getPluginManager().registerCommand(this, new ReplyListener("reply", "r"));
		this.getProxy().getPluginManager().registerCommand(this, new LobbyListener("lobby", "leave", "hub", "l"));
		this.getProxy().getPluginManager().registerCommand(this, new PingListener("ping"));
		this.getProxy().getPluginManager().registerCommand(this, new JumpListener("jumpto", "jump"));
		this.getProxy().getPluginManager().registerCommand(this, new ReportListener("report"));
		this.getProxy().getPluginManager().registerCommand(this, new InformationListener("bungeechannels"));
		this.getProxy().getPluginManager().registerCommand(this, new ChannelListener("channel"));
		this.getProxy().getPluginManager().registerCommand(this, new ChatListener("c"));
		this.getProxy().getPluginManager().registerCommand(this, new JoinMeCommand("joinme"));
		this.getProxy().getPluginManager().registerListener(this, new ConnectionListener());
		// Loading must come first because createConfig reads and writes configuration;
		// createConfig also saves, so the file is written twice with the same content.
		this.loadConfig();
		this.createConfig();
		this.saveConfig();
	}

	public static Main getMain() {
		return instance;
	}
	
	public void loadConfig() {
		// loadConfig and saveConfig build the same path, so both work on one file inside the
		// plugin's data folder.
		File file = new File(getDataFolder().getPath(), "config.yml");
		if (!getDataFolder().exists()) {
			// mkdir creates only the last directory level.
			getDataFolder().mkdir();
		}

		try {
			if (!file.exists()) {
				// A newly created empty file loads as an empty configuration, so createConfig then
				// fills in every default.
				file.createNewFile();
			}
			configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			// An IOException is only printed, and the plugin keeps running.
			e.printStackTrace();
		}
	}
	
	public void saveConfig() {
		File file = new File(getDataFolder().getPath(), "config.yml");
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Writes the whole in-memory configuration, replacing the file's previous contents.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void createConfig() {
		// One list object serves as the default for every Rights key, and its entries are
		// placeholder player names.
		ArrayList<String> player = new ArrayList<String>();
		player.add("SamplePlayer");
		player.add("[Playername]");
		player.add("[Playernam2]");
		// The contains checks mean existing values are never overwritten; only absent keys get a
		// default, so user edits survive restarts.
		if (!configuration.contains("Rights.all")) {
			configuration.set("Rights.all", player);
		}
		if (!configuration.contains("Rights.broadcast")) {
			configuration.set("Rights.broadcast", player);
		}
		if (!configuration.contains("Rights.joinme")) {
			configuration.set("Rights.joinme", player);
		}
		if (!configuration.contains("Rights.jumpto")) {
			configuration.set("Rights.jumpto", player);
		}
		if (!configuration.contains("Rights.teamchat")) {
			configuration.set("Rights.teamchat", player);
		}
		if (!configuration.contains("Rights.recievereport")) {
			configuration.set("Rights.recievereport", player);
		}
		
		
		// Message defaults use & color codes, and some carry placeholders such as %playername% or
		// %channelname%.
		if (!configuration.contains("Errormessages.wrongsyntax")) {
			configuration.set("Errormessages.wrongsyntax", "&cWrong Syntax : Use /bungeechannels");
		}
		if (!configuration.contains("Errormessages.norights")) {
			configuration.set("Errormessages.norights", "&cNo Rights");
		}
		if (!configuration.contains("Errormessages.notinachannel")) {
			configuration.set("Errormessages.notinachannel", "&cYou aren't currently in a channel");
		}		
		if (!configuration.contains("Errormessages.playernotonline")) {
			configuration.set("Errormessages.playernotonline", "&cPlayer %playername% isn't online");
		}
		if (!configuration.contains("Errormessages.alreadyonserver")) {
			configuration.set("Errormessages.alreadyonserver", "&cYou are already on this server");
		}
		
		if (!configuration.contains("Prefixes.broadcast")) {
			configuration.set("Prefixes.broadcast", "&6[&4Broadcast&6] :&2 ");
		}
		if (!configuration.contains("Prefixes.chatchannelsystem")) {
			configuration.set("Prefixes.chatchannelsystem", "&7[&6Chat&7] &r");
		}
		if (!configuration.contains("Prefixes.msgforreciever")) {
			configuration.set("Prefixes.msgforreciever", "&6[&4%playername% &6-> &cme&6]&r ");
		}
		if (!configuration.contains("Prefixes.msgforsender")) {
			configuration.set("Prefixes.msgforsender", "&6[&cme &6-> &4%playername%&6] &r");
		}
		if (!configuration.contains("Prefixes.teamchat")) {
			configuration.set("Prefixes.teamchat", "&4[Teamchat] &6%playername% &4: ");
		}
		if (!configuration.contains("Prefixes.chatchannelmessages")) {
			configuration.set("Prefixes.chatchannelmessages", "&9[%channelname%] &2%playername%&r : ");
		}
		// A URL template with a %playername% placeholder for the player's avatar image.
		if (!configuration.contains("Joinme.avatarurl")) {
			configuration.set("Joinme.avatarurl", "https://minotar.net/avatar/%playername%/8.png");
		}
		// Writes the defaults to disk right away, before onEnable makes its own final save.
		saveConfig();
	}
}
