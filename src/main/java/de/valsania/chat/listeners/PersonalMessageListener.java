/*
 * Sends a private message from one player to another online player. Both sides see it under
 * prefixes from the configuration. The static map records who last wrote to each recipient, and
 * ReplyListener reads it to route replies.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import java.util.HashMap;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class PersonalMessageListener extends Command {
	
	public PersonalMessageListener(String name) {
		super(name, null);
	}
	
	/**
	 * Maps the recipient's name to the name of the last player who messaged them. Names are used
	 * as keys, so entries stay after either player disconnects.
	 */
	public static HashMap<String, String> msg = new HashMap<String, String>();
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Resolved before the sender check. With no arguments, target is null.
		ProxiedPlayer target = args.length > 0 ? ProxyServer.getInstance().getPlayer(args[0]) : null;
		// Non-player senders fall through and get no response at all.
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if(args.length > 1) {
				if(target != null) {
					String Message = "";
					// Words from index 1 onward are joined with a trailing space. For example,
					// "/msg Bob hi there" gives "hi there ".
					for(int i = 1; i < args.length; i++) {
						Message = Message + args[i] + " ";
					}
					target.sendMessage(new TextComponent(targetMessage(p) + Message));
					p.sendMessage(new TextComponent(senderMessage(target) + Message));
					// Overwrites any earlier entry, so /reply always goes to the most recent
					// sender.
					msg.put(target.getName(), p.getName());
				}
				else {
					p.sendMessage(new TextComponent(Utils.getNotOnline(args[0])));
				}
			}
			else {
				p.sendMessage(new TextComponent(Utils.getWrongSyntax()));
			}
		}
	}
	
	private String targetMessage(ProxiedPlayer player) {
		return Main.configuration.getString("Prefixes.msgforreciever").replaceAll("&", "§").replaceAll("%playername%", player.getName());
	}
	
	private String senderMessage(ProxiedPlayer player) {
		return Main.configuration.getString("Prefixes.msgforsender").replaceAll("&", "§").replaceAll("%playername%", player.getName());
	}
}
