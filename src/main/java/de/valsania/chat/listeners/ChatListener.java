/*
 * Relays a player's chat text to every player whose entry in the shared Main.channel map holds the
 * same channel name as the sender's, under a prefix built from the configuration. Players without
 * a channel entry, or who give no text, get a message from Utils instead.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ChatListener extends Command {
	public ChatListener(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent("§cYou have to be a Player!"));
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		if(args.length >= 1) {
			if(Main.channel.containsKey(p)) {
				String msg = getPrefix(p);
				String text = getArguments(args);
				for (ProxiedPlayer players : Main.channel.keySet()) {
					// The sender is also a key in the map, so the sender gets their own message
					// back as well.
					if(Main.channel.get(players).equals(Main.channel.get(p))) {
						players.sendMessage(new TextComponent(msg + text));
					}
				}

			} 
			else {
				p.sendMessage(new TextComponent(Utils.getNotInAChannel()));
			}
		}
		else {
			p.sendMessage(new TextComponent(Utils.getWrongSyntax()));
		}
	}
	
	/**
	 * Joins every argument with one space after each, so ["hi", "all"] gives "hi all " with a
	 * trailing space.
	 */
	public String getArguments(String[] args) {
		StringBuilder builder = new StringBuilder();
		for(int x = 0; x < args.length; x++) 
		{
		    builder.append(args[x]).append(" ");
		}
		return builder.toString();
	}
	
	/**
	 * replaceAll treats its first argument as a regex; "&" becomes "§" to turn config colour codes
	 * into chat codes, then the channel and player placeholders are filled in.
	 */
	private String getPrefix(ProxiedPlayer player) {
		return Main.configuration.getString("Prefixes.chatchannelmessages").replaceAll("&", "§").replaceAll("%channelname%", Main.channel.get(player)).replaceAll("%playername%", player.getName());
	}
}
