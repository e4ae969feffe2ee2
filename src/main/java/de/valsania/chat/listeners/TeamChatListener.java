/*
 * Implements a proxy-wide team chat command for players with the "teamchat" right. The arguments
 * are joined into one message, the configured prefix with the sender's name is put in front, and
 * the result goes to every online player who also holds that right. Console senders get no reply,
 * and missing arguments or rights produce the configured error messages.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TeamChatListener extends Command {

	public TeamChatListener(String name, String alias) {
		// The permission is null, so the proxy runs the command for anyone and access is decided
		// by Utils.hasRights in execute.
		super(name, null, alias);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			if (Utils.hasRights(p, "teamchat")) {
				if (args.length > 0) {
					String Message = "";
					// Each argument gets a trailing space, so args ["hi","all"] become "hi all ".
					for (int i = 0; i < args.length; i++) {
						Message = Message + args[i] + " ";
					}
					String msg1 = getPrefix(p) + Message;
					for (ProxiedPlayer players : Main.instance.getProxy().getPlayers()) {
						if (Utils.hasRights(players, "teamchat")) {
							players.sendMessage(new TextComponent(msg1));
						}
					}
				} else {
					p.sendMessage(new TextComponent(Utils.getWrongSyntax()));
				}
			} else {
				p.sendMessage(new TextComponent(Utils.getNoRights()));
			}
		}
	}

	private String getPrefix(ProxiedPlayer player) {
		return Main.configuration.getString("Prefixes.teamchat").replaceAll("&", "§").replaceAll("%playername%", player.getName());
	}

}
