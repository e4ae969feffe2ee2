/*
 * Handles the /channel subcommands through which players create chat channels, invite others,
 * accept or deny invites, leave, kick, promote, list members and delete a channel. Membership
 * lives in the shared static map Main.channel, which maps each online player to a channel name;
 * pending invites live in Main.invite, admin entries in Main.channeladmins, names in
 * Main.channelnames, and offline members, keyed by name, in Main.disconnected. execute rejects
 * non-players, then picks a branch by the first argument, compared without case; most branches
 * check the argument count and the player's state, update the maps and message the players
 * involved. An invite lapses after 30 seconds, when a scheduled task drops it from Main.invite.
 */
package de.valsania.chat.listeners;

import de.valsania.chat.main.Main;
import de.valsania.chat.main.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ChannelListener extends Command {
	
	public ChannelListener(String name) {
		super(name);
	}
	
	// Temporarily collects the members of a channel that is being deleted
	public static HashMap<ProxiedPlayer, String> inchannel = new HashMap<ProxiedPlayer, String>();
	

	
	/**
	 * A first argument that matches no branch falls through every test, and the command ends
	 * without any reply.
	 */
	@Override
	public void execute(CommandSender sender, String[] args) {
		// Console senders are turned away because every branch keys the shared maps by
		// ProxiedPlayer.
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(new TextComponent("§cYou have to be a Player!"));
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		//create channel = [Channelname]
		
		if (args.length == 0){
			sendHelp(p);
			return;
		}
		if (args.length >= 1) {
			if (args[0].equalsIgnoreCase("create")){
				
				// Needs exactly two arguments, and a player already mapped in Main.channel cannot
				// create a second channel.
				if (args.length == 2) {
					if (!Main.channel.containsKey(p)) {
						// Creation runs only when Utils.channelexists returns false for the
						// requested name; the creator is handed to Utils.createChannel.
						if (Utils.channelexists(args[1])) {
							p.sendMessage(new TextComponent(getPrefix()+ "§cThis Channel already exists" ));
						}
						else {
							Utils.createChannel(args[1], p);
							p.sendMessage(new TextComponent(getPrefix()+ "§2Channel : §6" +args[1] +" §2created"));
							
						
					}
						
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cFirst leave the channel you are at the moment"));
					}
				}
				 else {
						p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel create [Name]"));
					}
				return;
			}
			else if (args[0].equalsIgnoreCase("invite") || args[0].equalsIgnoreCase("add")) {
				if (args.length == 2) {
					if (Utils.inChannel(p)) {
						if (Utils.isAdmin(p)) {
							// getPlayer yields null for names that are not online, so the lookup
							// is made once to test and once more to keep the player.
							if (Main.instance.getProxy().getPlayer(args[1]) != null) {
								ProxiedPlayer invited = Main.instance.getProxy().getPlayer(args[1]);
								// A player can be in only one channel at a time, so members of any
								// channel cannot be invited.
								if (!Main.channel.containsKey(invited)) {						
									// A pending invite to any channel blocks a second one until it
									// is accepted, denied or lapses.
									if (!Main.invite.containsKey(invited) && Main.invite.get(invited) != args[1]) {
										invited.sendMessage(new TextComponent(getPrefix()+"§6"+p.getName()+" §7invited you to the Channel §2" + Main.channel.get(p)) );
											// The two clickable lines run /channel accept or
											// /channel deny with the channel name, which those
											// branches compare to the stored invite ignoring case.
											TextComponent tc = new TextComponent();
									        tc.setText(getPrefix()+"§2Join the channel : §4"+Main.channel.get(p));
									        tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Click to join").create()));
									        tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel accept "+Main.channel.get(p)));
									        invited.sendMessage(tc);
									        TextComponent tc2 = new TextComponent();
									        tc2.setText(getPrefix()+"§4Deny the invite for : §4"+Main.channel.get(p));
									        tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§4Click to deny").create()));
									        tc2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel deny " +Main.channel.get(p)));
									        invited.sendMessage(tc2);
									        invited.sendMessage(new TextComponent(getPrefix()+"§7after 30 seconds this invite will expire"));
									        // The invite stores the channel name; accept later
									        // copies this value into Main.channel.
									        Main.invite.put(invited, Main.channel.get(p));
									        // After 30 seconds the task removes the player's entry
									        // from Main.invite if one is still there; accept and
									        // deny remove it earlier, leaving the task nothing to
									        // drop.
									        ProxyServer.getInstance().getScheduler().schedule(Main.instance, new Runnable() {
												@Override
												public void run() {
													if (Main.invite.containsKey(invited)) {
														Main.invite.remove(invited);
													}
													
												}
											}, 30, TimeUnit.SECONDS);
											p.sendMessage(new TextComponent(getPrefix()+"§2You invited §6"+invited.getName()+" §2to your channel"));
									        
									}
									else {
										p.sendMessage(new TextComponent(getPrefix()+"§cYou've already invited this player"));
									}
								}
								else {
									p.sendMessage(new TextComponent(getPrefix()+"§cThis player is already in another channel"));
								}
							}
							else {
								p.sendMessage(new TextComponent(getPrefix()+"§cPlayer isn't online!"));
							}
						}
						else {
							p.sendMessage(new TextComponent(getPrefix()+"§cOnly channeladmin can do this"));
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cCreate with /channel create [name]"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel <invite,add> Player"));
				}
				return;
			}
			
			else if (args[0].equalsIgnoreCase("leave")) {
				// Extra words after leave are ignored.
				if (args.length >= 1) {
					if (Utils.inChannel(p)) {
						// A plain member's departure is announced to everyone in the channel, the
						// leaver included, before the leaver is removed from Main.channel.
						if (!Utils.isAdmin(p)) {
							for (ProxiedPlayer players : Main.channel.keySet()) {
								if (Main.channel.get(players).equals(Main.channel.get(p))) {
									players.sendMessage(new TextComponent("§9["+Main.channel.get(p)+"]§r§6"+p.getName()+" §7left the channel"));
									
								}
							}
							Main.channel.remove(p);
						}
						else {
							
							// When the admin leaves, the whole channel is dissolved as in delete:
							// its name and the admin entry go first, then every member is messaged
							// and removed.
							Main.channelnames.remove(Main.channel.get(p));
							Main.channeladmins.remove(p);
							for (ProxiedPlayer players : Main.channel.keySet()) {
								if (Main.channel.get(players).equals(Main.channel.get(p))) {
									players.sendMessage(new TextComponent("§9["+Main.channel.get(p)+"]§r"+"§4The channel was deleted"));
									// Members are gathered in inchannel and removed in a second
									// loop, so Main.channel is not changed while its key set is
									// being iterated.
									inchannel.put(players, Main.channel.get(players));
								}
							}
							for (ProxiedPlayer players : inchannel.keySet()) {
								Main.channel.remove(players);
							}
							// Clearing leaves inchannel empty for the next dissolved channel.
							inchannel.clear();
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cYou aren't currently in a channel"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel leave"));
				}
				return;
			}
			
			else if (args[0].equalsIgnoreCase("accept")) {
				if (args.length == 2) {
					// Accept needs a pending invite whose channel name matches args[1] ignoring
					// case; an invite to Team is accepted by /channel accept team.
					if (Main.invite.containsKey(p)) {
						if (Main.invite.get(p).equalsIgnoreCase(args[1])) {
							if (!Main.channel.containsKey(p)) {
							// The stored invite value, not the typed argument, becomes the
							// membership, so the channel name keeps its original case.
							Main.channel.put(p, Main.invite.get(p));
							// The join message reaches every member, the newcomer included, since
							// the newcomer was added just before.
							for (ProxiedPlayer players : Main.channel.keySet()) {
								if (Main.channel.get(players).equals(Main.channel.get(p))) {
									players.sendMessage(new TextComponent("§9["+Main.channel.get(p)+"]§r§6"+p.getName()+" §7joined the channel"));
								}
							}
							// With the invite gone, the expiry task later finds nothing to remove.
							Main.invite.remove(p);
							}
							else {
								p.sendMessage(new TextComponent(getPrefix()+"§cFirst leave the channel you are at the moment"));
							}
						}
						else {
							p.sendMessage(new TextComponent(getPrefix()+"§cYou've don't recieve an invite for the channel §4"+args[1] ));
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cYou've don't receive any invite" ));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel accept [Name]"));
				}
				return;
			}
			else if (args[0].equalsIgnoreCase("deny")) {
				if (args.length == 2) {
					// Deny only removes the invite; the inviting player is not told.
					if (Main.invite.containsKey(p)) {
						if (Main.invite.get(p).equalsIgnoreCase(args[1])) {
							p.sendMessage(new TextComponent(getPrefix()+"§cYou've denied the invite"));
							Main.invite.remove(p);
						}
						else {
							p.sendMessage(new TextComponent("§cYou've don't an receive an invite for the channel : §4"+args[1] ));
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cYou've don't receive any invite" ));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel deny [Name]"));
				}
				return;
			}
			else if (args[0].equalsIgnoreCase("kick")) {
				if (args.length == 2) {
					// Kick checks that the sender is an admin; the target must then be mapped to
					// the same channel name as the sender.
					if (Utils.isAdmin(p)) {
						if (Main.instance.getProxy().getPlayer(args[1]) != null) {
							ProxiedPlayer target = Main.instance.getProxy().getPlayer(args[1]);
							// Names are compared with equals here, so an attempt to kick oneself
							// stops before any map is touched.
							if (p.getName().equals(target.getName())) {
								p.sendMessage(new TextComponent("§cYou can't kick yourself"));
								return;
							}
							if (Main.channel.containsKey(target) && Main.channel.get(target).equals(Main.channel.get(p))) {
							if (p.getName() == target.getName()) {
								p.sendMessage(new TextComponent("§cYou can't kick yourself out of the channel"));
								return;
							}
							// The target is removed before the loop, so the kick notice goes to
							// the remaining members only; the target gets a separate message.
							Main.channel.remove(target);
							target.sendMessage(new TextComponent("§cYou were kicked from the channel"));
								for (ProxiedPlayer players : Main.channel.keySet()) {
									if (Main.channel.get(players).equals(Main.channel.get(p))) {
										players.sendMessage(new TextComponent("§9["+Main.channel.get(p)+"]§r§6"+target.getName()+" §7was kicked from the Channel"));
									}
								}
								// A kicked target also loses any admin entry.
								if (Main.channeladmins.containsKey(target)) {
									Main.channeladmins.remove(target);
								}	
							}
							else {
								p.sendMessage(new TextComponent(getPrefix() +"§cThe player isn't in your channel"));
							}
						}
						else {
							p.sendMessage(new TextComponent(getPrefix()+"§6"+args[1]+" §cisn't a player"));
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cOnly channeladmins can do this"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /kick [Player]"));
				}
			return;
			}
			
			else if (args[0].equalsIgnoreCase("promote")) {
				if (args.length == 2) {
					// Promote requires an admin sender and an online target mapped to the sender's
					// channel name.
					if (Utils.isAdmin(p)) {
						if (Main.instance.getProxy().getPlayer(args[1]) != null) {
							ProxiedPlayer target = Main.instance.getProxy().getPlayer(args[1]);
							if (Main.channel.get(p).equals(Main.channel.get(target))) {
								if (p.getName() == target.getName()) {
									p.sendMessage(new TextComponent("§cYou can't promote yourself"));
									return;
								}
							// Utils.setAdmin receives the sender's Main.channeladmins value and
							// the target; the two messages then announce the target as the new
							// channeladmin.
							Utils.setAdmin(Main.channeladmins.get(p), target);
							p.sendMessage(new TextComponent(getPrefix() + target.getName() +" §7is the new channeladmin"));	
							target.sendMessage(new TextComponent(getPrefix() +"§2You are the new channeladmin"));	
							}
							else {
								p.sendMessage(new TextComponent(getPrefix() +"§cThe player isn't in your channel"));
							}
					}
						else {
							p.sendMessage(new TextComponent(getPrefix()+"§6"+args[1]+"§c isn't a player"));
						}
				}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cOnly channeladmins can do this"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel promote [Player]"));
				}
				return;
			}
			
			else if (args[0].equalsIgnoreCase("list")) {
				// Accepts only the bare word list; online members come from Main.channel, tagged
				// [ADMIN] through Utils.isAdmin.
				if (args.length == 1) {
					if (Main.channel.containsKey(p)) {
						p.sendMessage(new TextComponent(getPrefix()+"§7Players of §6"+Main.channel.get(p)+"§7 :"));
						for (ProxiedPlayer players : Main.channel.keySet()) {
							if (Main.channel.get(players).equals(Main.channel.get(p))) {
								if (Utils.isAdmin(players)) {
									p.sendMessage(new TextComponent("§b[ADMIN] §7"+players.getName()+" §2(Online)"));
								}
								else {
								p.sendMessage(new TextComponent("§7"+players.getName()+" §2(Online)"));
								}
							}
						}
						// Offline members are listed by name from Main.disconnected when their
						// stored channel name equals the sender's, tagged through
						// Utils.isOfflineAdmin.
						for (String players : Main.disconnected.keySet()) {
						if (Main.disconnected.get(players).equals(Main.channel.get(p))) {
							if (Utils.isOfflineAdmin(players)) {
								p.sendMessage(new TextComponent("§b[ADMIN] §7"+players+" §4(Offline)"));
							}
							else {
							p.sendMessage(new TextComponent("§7"+players+" §4(Offline)"));
							}
						}
					}
				}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cYou aren't in a channel"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel list"));
				}
				return;
			}
			
			else if (args[0].equalsIgnoreCase("delete")) {
				// Delete repeats the admin branch of leave but turns non-admins away instead of
				// letting them leave.
				if (args.length >= 1) {
					if (Utils.inChannel(p)) {
						if (Utils.isAdmin(p)) {
							
							Main.channelnames.remove(Main.channel.get(p));
							Main.channeladmins.remove(p);
							for (ProxiedPlayer players : Main.channel.keySet()) {
								if (Main.channel.get(players).equals(Main.channel.get(p))) {
									players.sendMessage(new TextComponent("§9["+Main.channel.get(p)+"]§r"+"§4The channel was deleted"));
									inchannel.put(players, Main.channel.get(players));
								}
							}
							// Removal happens after the message loop for the same reason as in
							// leave, so Main.channel is not changed while its key set is being
							// iterated.
							for (ProxiedPlayer players : inchannel.keySet()) {
								Main.channel.remove(players);
							}
							inchannel.clear();
							
						}
						else {
							p.sendMessage(new TextComponent(getPrefix()+"§cOnly channeladmins can do this"));
						}
					}
					else {
						p.sendMessage(new TextComponent(getPrefix()+"§cYou aren't currently in a channel"));
					}
				}
				else {
					p.sendMessage(new TextComponent(getPrefix()+"§cUse /channel leave"));
				}
				return;
			}
			
			
			
			else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("help")) {
				sendHelp(p);
				return;
			}
		
	}
	}

	/**
	 * Appends every argument followed by a space, so {"a","b"} gives "a b ".
	 */
	public String getArguments(String[] args) {
		StringBuilder builder = new StringBuilder();
		for (int x = 0; x < args.length; x++) {
			builder.append(args[x] + " ");
		}
		return builder.toString();
	}
	
	
	 /**
	  * Sends one clickable line per subcommand: those that need a name or player use
	  * SUGGEST_COMMAND to prefill the chat box, while leave, list and delete use RUN_COMMAND and
	  * run at once.
	  */
	 public void sendHelp(ProxiedPlayer p) {
			p.sendMessage(new TextComponent("§2§lAll Channel-Commands"));
	
			TextComponent tc = new TextComponent();
	        tc.setText("§8>§7/channel create §6§l[Name]");
	        tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Click to paste into your commands row").create()));
	        tc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/channel create "));
	        p.sendMessage(tc);
	        TextComponent tc2 = new TextComponent();
	        tc2.setText("§8>§7/channel <add,invite> §6§l[Player]");
	        tc2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Click to paste into your commands row").create()));
	        tc2.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/channel invite "));
	        p.sendMessage(tc2);

	        TextComponent tc3 = new TextComponent();
	        tc3.setText("§8>§7/channel leave");
	        tc3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§4Click leave your channel").create()));
	        tc3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel leave"));
	        p.sendMessage(tc3);
	        
	        TextComponent tc4 = new TextComponent();
	        tc4.setText("§8>§7/channel promote §6§l[Player]");
	        tc4.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Click to paste into your commands row").create()));
	        tc4.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/channel promote "));
	        p.sendMessage(tc4);
	        
	        TextComponent tc5 = new TextComponent();
	        tc5.setText("§8>§7/channel kick §6§l[Player]");
	        tc5.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§4Click to paste into your commands row").create()));
	        tc5.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/channel kick "));
	        p.sendMessage(tc5);
	        
	        TextComponent tc6 = new TextComponent();
	        tc6.setText("§8>§7/channel list");
	        tc6.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Click list all players in your channel").create()));
	        tc6.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel list"));
	        p.sendMessage(tc6);
	        
	        TextComponent tc7 = new TextComponent();
	        tc7.setText("§8>§7/channel delete");
	        tc7.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§4Click to delete the channel").create()));
	        tc7.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/channel delete"));
	        p.sendMessage(tc7);
	    }
	 
	 private String getPrefix() {
			// The prefix comes from Prefixes.chatchannelsystem in the config, with & turned into §
			// colour codes.
			return Main.configuration.getString("Prefixes.chatchannelsystem").replaceAll("&", "§");
		}
	 }
