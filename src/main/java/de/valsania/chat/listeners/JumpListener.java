/*
 * Sends a player with the "jumpto" right to the server of the named online player. It answers with
 * a Utils message when the syntax is wrong, the right is missing, the target is offline, or both
 * are already on the same server.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class JumpListener extends Command {
	
	public JumpListener(String name, String alias) {
		// The permission argument is null, so access depends on the Utils.hasRights check in
		// execute. The single alias is registered next to the name.
		super(name, null, new String[] {alias});
	}
	
	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent("§cYou have to be a Player!"));
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		// Exactly one argument, the target player's name, is accepted.
		if(args.length == 1) {
			if(Utils.hasRights(p, "jumpto")) {
				// The player lookup runs twice: once for the null test, then to get the target.
				if(ProxyServer.getInstance().getPlayer(args[0]) != null) {
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
					if(p.getServer().getInfo().getName() != target.getServer().getInfo().getName()) {
						p.connect(target.getServer().getInfo());
						
					}
					else {
						p.sendMessage(new TextComponent(Utils.getAlreadyOnServer()));
					}
				}
				else {
					p.sendMessage(new TextComponent(Utils.getNotOnline(args[0])));
				}
			}
			else {
				p.sendMessage(new TextComponent(Utils.getNoRights()));
			}
		}
		else {
			p.sendMessage(new TextComponent(Utils.getWrongSyntax()));
		}
	}
}
