/*
 * Sends a player a help list of nine commands, one chat line per command. Each line shows a short
 * label. Hovering over it shows usage text, and clicking it either runs the command or puts it
 * into the chat input. The list only describes these commands; it does not register or check them.
 * Console senders are refused because only a player can hover or click.
 */
package de.valsania.chat.listeners;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class InformationListener extends Command {

	public InformationListener(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent("§cYou have to be a Player!"));
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		
		// A header line is sent first. Each TextComponent after it goes out as its own sendMessage
		// call, so every entry appears on its own chat line.
		p.sendMessage(new TextComponent("§2§lAll Commands (hover for more)"));
		
		// Each entry uses the same pattern: a setText label, a SHOW_TEXT hover whose "\n" splits
		// the tooltip into lines, and a click action.
		TextComponent tc = new TextComponent();
		tc.setText("§7>Broadcast");
		tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /broadcastall or /globalmessage [Message]\nSends a message to all players on your Bungeecord network\nClick to paste into your command row").create()));
		// SUGGEST_COMMAND only places the text in the player's chat input. The trailing space lets
		// the player type the arguments straight away.
		tc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/broadcastall "));
		p.sendMessage(tc);
		
		TextComponent tc2 = new TextComponent();
		tc2.setText("§7>Teamchat");
		tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /teamchat or /tc [Message]\nSends a message to all players with the permission\nClick to paste into your commands row").create()));
		tc2.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/teamchat "));
		p.sendMessage(tc2);
		
		TextComponent tc3 = new TextComponent();
		tc3.setText("§7>Ping");
		tc3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /ping <Player>\nShows you your ping or the ping of the player\nClick to see your ping").create()));
		// RUN_COMMAND sends "/ping" as the player at once. It is used for entries whose command
		// can be run without arguments, as the tooltips for ping, joinme, channel and lobby say.
		tc3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ping"));
		p.sendMessage(tc3);
		
		TextComponent tc4 = new TextComponent();
		tc4.setText("§7>Joinme");
		tc4.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /joinme\nSends a picture of your skin to all players on your Bungeecord network\nwith a clickable link to join your server\nClick to run the command").create()));
		tc4.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/joinme"));
		p.sendMessage(tc4);
		
		TextComponent tc5 = new TextComponent();
		tc5.setText("§7>Jump");
		tc5.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /jumpto or /jump [Player]\nConnects you to the server of the player\nClick to paste into your commands row").create()));
		tc5.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/jumpto "));
		p.sendMessage(tc5);
		
		TextComponent tc6 = new TextComponent();
		tc6.setText("§7>Report");
		tc6.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /report [Player] [Reason]\nSends a message to all online teammembers\nClick to paste into your commands row").create()));
		tc6.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/report "));
		p.sendMessage(tc6);
		
		TextComponent tc7 = new TextComponent();
		tc7.setText("§7>Channel");
		tc7.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /channel\nShows you more informations about the chat-channels\nWrite with /c [Message] into your current channel\nClick to run the command").create()));
		// Clicking runs /channel itself. The /c command mentioned in the tooltip can only be
		// typed.
		tc7.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel"));
		p.sendMessage(tc7);
		
		TextComponent tc8 = new TextComponent();
		tc8.setText("§7>Personal message");
		tc8.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /msg [Player] [Message]\nSends a private message to the player\nUse /r or /reply [Message] to reply on the last private message\nClick to paste into your commands row").create()));
		// The tooltip also points to /r and /reply, but clicking only suggests /msg.
		tc8.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/msg "));
		p.sendMessage(tc8);
		
		TextComponent tc9 = new TextComponent();
		tc9.setText("§7>Lobby");
		tc9.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§6Usage : /lobby or /hub or /leave or /l\nConnects you to the Lobby\nClick to run the command").create()));
		// Of the four lobby aliases in the tooltip, only "/lobby" is run on click.
		tc9.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/lobby"));
		p.sendMessage(tc9);
	}

}
