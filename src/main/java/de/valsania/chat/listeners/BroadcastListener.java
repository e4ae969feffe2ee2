/*
 * Implements a proxy command that sends the sender's arguments, joined and prefixed, to every
 * online player, once Utils.hasRights grants the "broadcast" right.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BroadcastListener extends Command {

	public BroadcastListener(String name, String alias) {
		// A null permission leaves the access check to Utils.hasRights in execute.
		super(name, null, new String[] { alias });
	}

	public void execute(CommandSender sender, String[] args) {
		if (Utils.hasRights(sender, "broadcast")) {
			if (args.length>0) {
				String Message = "";
				// Each word gets a trailing space, so args {"Hi","all"} give "Hi all ".
				for (int i=0;i<args.length;i++) {
					Message += (args[i]+" ");
				}
				
				String msg1 = getPrefix()+Message;
				for (ProxiedPlayer players : Main.instance.getProxy().getPlayers()) {
					players.sendMessage(new TextComponent(msg1));
				}
				
			}
			
		
			else {
				sender.sendMessage(new TextComponent(Utils.getWrongSyntax()));
			}
			}
	    else {
	    	sender.sendMessage(new TextComponent(Utils.getNoRights()));
	    }
		}
	
	private String getPrefix() {
		// Turns & codes from the config value into § colour codes.
		return Main.configuration.getString("Prefixes.broadcast").replaceAll("&", "§");
	}
}
