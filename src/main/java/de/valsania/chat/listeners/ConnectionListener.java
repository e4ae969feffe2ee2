/*
 * Keeps chat-channel membership across reconnects. On disconnect it tells the player's channel,
 * then moves the player's entries from the player-keyed maps (channel, channeladmins) into
 * name-keyed maps (disconnected, offlineadmin) and drops any pending invite. On connect it looks
 * the name up in those maps, restores the entries, and tells the channel the player is back. A
 * channel is restored only if its name is still in Main.channelnames.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ConnectionListener  implements Listener{
	
	@EventHandler
	public void onDisconnect(PlayerDisconnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		if(Main.channel.containsKey(p)) {
			for (ProxiedPlayer players : Main.channel.keySet())
			{
				// The announcement runs before the player is removed from the map, so the leaving
				// player is matched too and is sent the notice as well.
				if(Main.channel.get(players).equals(Main.channel.get(p)))
				{
					String msg = "§9[" + Main.channel.get(p) + "]§r §6";
					players.sendMessage(new TextComponent(msg + p.getName() + " §7disconnected from the server"));
				}
			}
			// Stored under the name string, because onConnect gets a ProxiedPlayer and matches it
			// by getName().
			Main.disconnected.put(p.getName(), Main.channel.get(p));
			Main.channel.remove(p);
			if(Main.channeladmins.containsKey(p)) {
				Main.offlineadmin.put(p.getName(), Main.channeladmins.get(p));
				Main.channeladmins.remove(p);
			}
		}
		if(Main.invite.containsKey(p)) {
			Main.invite.remove(p);
		}
	}
	
	@EventHandler
	public void onConnect(ServerConnectEvent e) {
		ProxiedPlayer p = e.getPlayer();
		if(Main.offlineadmin.containsKey(p.getName())) {
			Main.channeladmins.put(p, Main.offlineadmin.get(p.getName()));
			Main.offlineadmin.remove(p.getName());
		}
		if(Main.disconnected.containsKey(p.getName())) {
			if(Main.channelnames.contains(Main.disconnected.get(p.getName()))) {
				// The player is put back before the loop, so the returning player is matched and
				// also receives the "is back" line.
				Main.channel.put(p, Main.disconnected.get(p.getName()));
				Main.disconnected.remove(p.getName());
				for (ProxiedPlayer players : Main.channel.keySet())
				{
					if(Main.channel.get(players).equals(Main.channel.get(p)))
					{
						String msg = "§9[" + Main.channel.get(p) + "]§r §6";
						players.sendMessage(new TextComponent(msg + p.getName() + " §7is back"));
					}
				}
				
			}
			else {
				// The stale entry is still removed here, so this notice appears only once.
				p.sendMessage(new TextComponent("§cThe channel where you are in doesn't exist §canymore"));
				Main.disconnected.remove(p.getName());
			}
		}
	}
}
