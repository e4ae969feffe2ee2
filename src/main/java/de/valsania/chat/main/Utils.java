/*
 * Provides static helpers over the channel state held in Main and over the configuration. The
 * shared state is channelnames (the registered names), channel (each player's joined channel),
 * channeladmins (each player's administered channel) and offlineadmin. createChannel fills the
 * first three together, and deleteChannel clears them again for players who are online. Rights are
 * checked against permissions and configured name lists, and the error texts have "&" colour codes
 * turned into "§".
 */
package de.valsania.chat.main;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class Utils {

	public static void addChannel(String name, ProxiedPlayer player) {
		Main.channel.put(player, name);
	}

	public static boolean channelexists(String name) {
		if (Main.channelnames.contains(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the name of the first player whose admin entry matches the channel, in the map's
	 * iteration order, or null if there is none.
	 */
	public static String getAdmin(String channel) {
		for (ProxiedPlayer p : Main.channeladmins.keySet()) {
			if (channel.equals(Main.channeladmins.get(p))) {
				return p.getName();
			}
		}
		return null;
	}

	public static void createChannel(String name, ProxiedPlayer admin) {
		Main.channelnames.add(name);
		Main.channeladmins.put(admin, name);
		Main.channel.put(admin, name);
	}

	/**
	 * Only players who are currently online lose their membership and admin entries; each member
	 * is told about the deletion before being removed.
	 */
	public static void deleteChannel(String channel) {
		for (ProxiedPlayer players : ProxyServer.getInstance().getPlayers()) {
			if (channel.equals(Main.channel.get(players))) {
				players.sendMessage(new TextComponent("§9[" + channel + "]§r" + "§4The channel was deleted"));
				Main.channel.remove(players);
			}
			if (channel.equals(Main.channeladmins.get(players))) {
				Main.channeladmins.remove(players);
			}
			if (Main.channelnames.contains(channel)) {
				Main.channelnames.remove(channel);
			}
		}
	}

	/**
	 * Every player who currently administers this channel is removed first, so the new admin is
	 * the only one. A player's admin entry is keyed by player, so an admin of another channel
	 * gives that channel up.
	 */
	public static void setAdmin(String channel, ProxiedPlayer admin) {
		// iterate over a copy so entries can be removed while looping
		for (ProxiedPlayer p : new ArrayList<ProxiedPlayer>(Main.channeladmins.keySet())) {
			if (channel.equals(Main.channeladmins.get(p))) {
				Main.channeladmins.remove(p);
			}
		}
		Main.channeladmins.put(admin, channel);
	}

	public static boolean isAdmin(ProxiedPlayer player) {
		if (Main.channeladmins.containsKey(player)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOfflineAdmin(String player) {
		if (Main.offlineadmin.containsKey(player)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean inChannel(ProxiedPlayer player) {
		if (Main.channel.containsKey(player)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Access is granted if any one of three checks passes: the permission node, the name listed
	 * under "Rights.<right>", or the name listed under "Rights.all". For example, the right
	 * "teamchat" reads the list "Rights.teamchat".
	 */
	public static boolean hasRights(CommandSender player, String right) {
		if (!player.hasPermission(right) && !Main.configuration.getList("Rights." + right).contains(player.getName())
				&& !Main.configuration.getList("Rights.all").contains(player.getName())) {
			return false;
		}
		return true;
	}

	public static String getWrongSyntax() {
		return Main.configuration.getString("Errormessages.wrongsyntax").replaceAll("&", "§");
	}

	public static String getNoRights() {
		return Main.configuration.getString("Errormessages.norights").replaceAll("&", "§");
	}

	public static String getNotInAChannel() {
		return Main.configuration.getString("Errormessages.notinachannel").replaceAll("&", "§");
	}

	/**
	 * The player name is inserted as given and is not checked against online players.
	 */
	public static String getNotOnline(String player) {
		return Main.configuration.getString("Errormessages.playernotonline").replace("&", "§").replaceAll("%playername%", player);
	}
	public static String getAlreadyOnServer() {
		return Main.configuration.getString("Errormessages.alreadyonserver").replaceAll("&", "§");
	}
}
