/*
 * Replies to the proxy ping command with a connection latency in milliseconds, coloured by
 * threshold. With no argument it reports the sender's own ping, and with one argument it reports
 * that of the named online player. With two or more arguments it reports the sender's ping in a
 * fixed colour, and console senders get no reply.
 */
package de.valsania.chat.listeners;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class PingListener extends Command {
	
	public PingListener(String name) {
		// A null permission lets any sender run the command.
		super(name, null);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {		
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if(args.length == 0) {
				// The colour bands are green below 50, gold from 50 to 200 inclusive and red above
				// 200, so 200 ms shows gold and 201 ms shows red.
				if(p.getPing()<50) {
					p.sendMessage(new TextComponent("§6Ping : §2" + p.getPing() + "§2 ms"));
				}
				else if(p.getPing()>=50 && p.getPing()<=200) {
					p.sendMessage(new TextComponent("§6Ping : §6" + p.getPing() + "§2 ms"));
				}
				
				else if(p.getPing()>200) {
					p.sendMessage(new TextComponent("§6Ping : §c" + p.getPing() + "§2 ms"));
				}
				return;
			}
			if(args.length == 1) {
				ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
				// getPlayer returns null when no connected player has that name.
				if(target == null) {
					p.sendMessage(new TextComponent("§cThe player is currently not online"));
					return;
				}
				if(target.getPing()<50) {
					p.sendMessage(new TextComponent("§6Ping §7" +target.getName() + " : §2" + target.getPing() + "§2 ms"));
				}
				else if(target.getPing()>=50 && target.getPing()<=200) {
					p.sendMessage(new TextComponent("§6Ping §7" + target.getName() +" : §6" + target.getPing() + "§2 ms"));
				}
				else if(target.getPing()>200) {
					p.sendMessage(new TextComponent("§6Ping §7" + target.getName() +" : §c" + target.getPing() + "§2 ms"));
				}
				return;
			}
			// Extra arguments are ignored rather than rejected.
			if(args.length >= 2) {
				p.sendMessage(new TextComponent("§6Ping: §4" + p.getPing() + "§2 ms"));
			}
		}
	}
	
	 
}
