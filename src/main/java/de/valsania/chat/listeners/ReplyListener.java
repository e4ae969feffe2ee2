/*
 * Answers the last player who sent this player a private message. The partner is looked up by name
 * in PersonalMessageListener.msg, and the text goes out with the same configured prefixes. Each
 * reply also records the reverse pairing, so the other side can reply back in turn.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReplyListener extends Command {
	
	/**
	 * Registered with no permission node and one alias.
	 */
	public ReplyListener(String name, String alias) {
		super(name, null, new String[] {alias});
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {		
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if(args.length != 0) {
				// Without an entry, the player has never been messaged, and gets the notice below.
				if(PersonalMessageListener.msg.containsKey(p.getName())) {
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(PersonalMessageListener.msg.get(p.getName()));
					if(target != null) {
						String Message = "";
						// Starts at index 0 because a reply has no target argument. Every word is
						// part of the message.
						for(int i = 0; i < args.length; i++) {
							Message = Message + args[i] + " ";
						}
						target.sendMessage(new TextComponent(targetMessage(p) + Message));
						p.sendMessage(new TextComponent(senderMessage(target) + Message));
						// Stores the replier as the target's last sender. Now the target's /reply
						// comes back here, and a conversation can keep going.
						PersonalMessageListener.msg.put(target.getName(), p.getName());
					}
					else {
						// The stored name is reused in the offline notice. The entry stays, so a
						// later reply can reach that player once they are online again.
						p.sendMessage(new TextComponent(Utils.getNotOnline(PersonalMessageListener.msg.get(p.getName()))));
					}
				}
				else {
					p.sendMessage(new TextComponent("§cYou haven't receive any message"));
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
