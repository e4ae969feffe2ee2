package de.valsania.chat.listeners;

import de.valsania.chat.main.ImageChar;
import de.valsania.chat.main.ImageMessage;
import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class JoinMeCommand extends Command {
	public JoinMeCommand(String name) {
		super(name);
	}
	
	@Override
	public void execute(CommandSender sender, final String[] args) {
		if(!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage("§cDu musst ein Spieler sein!");
			return;
		}
		final ProxiedPlayer p =  (ProxiedPlayer) sender;
		// The avatar is fetched from a URL with ImageIO.read, so the work is done off the thread
		// that dispatched the command.
		ProxyServer.getInstance().getScheduler().runAsync(Main.instance, new Runnable()
		{
			@Override
			public void run() {
				if(args.length == 0) 
				{
					if(Utils.hasRights(p, "joinme")) 
					{
						// If the stored server differs from the player's current one, the old
						// entry is dropped so a new joinme can go out. On the same server nothing
						// is sent, and the player gets no notice.
						if(Main.joinme.containsKey(p) && !Main.joinme.get(p).equalsIgnoreCase(p.getServer().getInfo().getName())) 
						{
							Main.joinme.remove(p);
						}
						
						if(!Main.joinme.containsKey(p)) 
						{
							for(ProxiedPlayer players : ProxyServer.getInstance().getPlayers()) 
							{
								URL url = null;
								try
								{
									// The URL template comes from "Joinme.avatarurl", with
									// %playername% replaced by the sender's name. It is built and
									// read again for each recipient.
									url = new URL(Main.configuration.getString("Joinme.avatarurl").replaceAll("%playername%", p.getName()));
								} 
								catch (MalformedURLException ex)
								{
									ex.printStackTrace();
								}
								ImageMessage imageMessage = null;
								try
								{
									imageMessage = new ImageMessage(ImageIO.read(url), 8, ImageChar.BLOCK.getChar());
								} 
								catch (IOException ex)
								{
									ex.printStackTrace();
									p.sendMessage("§cYour avatar couldn't be loaded");
									// return leaves run() completely. Players not yet reached get
									// nothing, and no joinme entry is stored.
									return;
								}
								int i = 1;
								for(String line : imageMessage.getLines())
								{
									if(i!=4 && i!=5)
									{
										players.sendMessage(line);
									}
									if(i==4)
									{
										players.sendMessage(line + " " + p.getDisplayName() + " §7is playing §6" + p.getServer().getInfo().getName() + "§7.");
									}
									if(i==5)
									{
										TextComponent Lines = new TextComponent(line + " ");
										TextComponent JoinString = new TextComponent("§a§nJoin Server!");
										JoinString.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(" §7=> §e" + p.getServer().getInfo().getName()).create()));
										JoinString.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/server " + p.getServer().getInfo().getName()));
										Lines.addExtra(JoinString);
										players.sendMessage(Lines);
									}
									i++;
								}
							}
							// Recorded only after every online player was sent the image.
							Main.joinme.put(p, p.getServer().getInfo().getName());
						}
					} 
					else 
					{
						p.sendMessage(Utils.getNoRights());
					}
				}
				else 
				{
					if(args.length == 1) 
					{
						boolean isValid = false;
						for(String server : ProxyServer.getInstance().getServers().keySet()) 
						{
							// The server-name match ignores case, but the "Lobby" test is a
							// case-sensitive contains on the argument itself.
							if(args[0].equalsIgnoreCase(server) && !args[0].contains("Lobby")) 
							{
								isValid = true;
							}
						}
						if(!isValid) 
						{
							p.sendMessage("§cThis Server doesn't exists!");
							return;
						}
						isValid = false;
						// Any player's stored joinme server can match. The connection uses the
						// stored spelling of the name, not the argument.
						for (String server : Main.joinme.values()) 
						{
							if(args[0].equalsIgnoreCase(server)) 
							{
								p.connect(ProxyServer.getInstance().getServerInfo(server));
								p.sendMessage("You will be connected with the server §e" + server);
								isValid = true;
								break;
							}
						}
						if(!isValid) 
						{
							p.sendMessage("§cThe player has already left this server");
							return;
						}
					}
					else 
					{
						p.sendMessage(Utils.getWrongSyntax());
					}
				}
			}
		});
	}
}
