/*
 * Moves a player to the server named Lobby, or tells them they are already there. Senders that are
 * not players get an error instead.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class LobbyListener extends Command {

	public LobbyListener(String name, String alias, String alias2, String alias3) {
		// The null permission lets every sender run the command. The three aliases work the same
		// as the name.
		super(name, null, new String[] {alias, alias2, alias3});
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent("§cYou have to be a Player!"));
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		// The server name is compared exactly, with case.
		if(!p.getServer().getInfo().getName().equals("Lobby")) {
			p.connect(ProxyServer.getInstance().getServerInfo("Lobby"));
		}
		else {
			p.sendMessage(new TextComponent(Utils.getAlreadyOnServer()));
		}
	}
}
