/*
 * Handles the report command: a player names an online target and a reason, and every online
 * player whose name is allowed under the "recievereport" right gets a clickable notice. The method
 * checks the arguments and whether the target is online, joins the reason words, and rebuilds the
 * team list. It then tells the reporter how many members were reached and sends each member a
 * message whose click runs /jump to the target. Console senders get no reply.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import java.util.ArrayList;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportListener extends Command {

	public ReportListener(String name) {
		super(name);
	}

	/**
	 * Instance field reused across calls; it is cleared and refilled on every valid report, so
	 * recipients never carry over from an earlier one.
	 */
	private ArrayList<ProxiedPlayer> team = new ArrayList<ProxiedPlayer>();

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer) sender;
			// At least two arguments are needed, the target and one reason word: "/report Steve
			// spam" gives args ["Steve", "spam"].
			if (args.length > 1) {
				String Message = "";
				String target = args[0];
				if (ProxyServer.getInstance().getPlayer(target) != null) {
					// Joins words from index 1 with a trailing space: ["Steve", "spam", "hacks"]
					// gives "spam hacks ".
					for (int i = 1; i < args.length; i++) {
						Message = Message + args[i] + " ";
					}
					team.clear();
					for (ProxiedPlayer players : ProxyServer.getInstance().getPlayers()) {
						if (Utils.hasRights(players, "recievereport")) {
							team.add(players);
						}
					}
					if (team.size() == 0) {
						p.sendMessage(new TextComponent(Main.reportprefix + "§cAt the moment isn't a team-member online"));
					} else {
						p.sendMessage(new TextComponent(Main.reportprefix + "§7Your Report were send to our team-members"));
						p.sendMessage(
								new TextComponent(Main.reportprefix + "§7At the moment is/are §6" + team.size() + "§7 team-member/s online"));
					}
					// When the team is empty this loop does nothing, so only the "no team-member
					// online" reply is sent.
					for (ProxiedPlayer players : team) {
						TextComponent tc = new TextComponent();
						tc.setText(Main.reportprefix + "§6" + ProxyServer.getInstance().getPlayer(target).getName() + " §7were reported by "
								+ p.getName() + " §7for : \n§9" + Message);
						tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(
								"§2Click to jump to §6" + ProxyServer.getInstance().getPlayer(target).getName()).create()));
						// RUN_COMMAND makes the client issue "/jump <target>" when the team member
						// clicks the message.
						tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/jump " + ProxyServer.getInstance().getPlayer(target).getName()));
						players.sendMessage(tc);
					}
				} else {
					p.sendMessage(new TextComponent(Utils.getNotOnline(target)));
				}
			} else {
				p.sendMessage(new TextComponent(Utils.getWrongSyntax()));
			}
		}
	}
}
