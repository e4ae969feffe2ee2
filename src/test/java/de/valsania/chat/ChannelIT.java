/*
 * Integration tests for the channel commands. Each test starts the built plug-in with players
 * already on servers, types commands as those players or as the console, and checks which lines
 * each recipient received. has asserts that exact lines appear in one command's output, and lacks
 * asserts that no line starts with a prefix, so the tests pin down both who is told and who is
 * not. Invites, admins and members carry over from one typed line to the next within a test, so
 * the order of lines matters.
 */
package de.valsania.chat;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Test;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ChannelIT extends ProxyTest {
	/**
	 * Prefix for many channel replies. Join, leave, kick and delete notices use the §9[name]§r
	 * form instead, and some errors carry no prefix.
	 */
	private static final String CHAT = "§7[§6Chat§7] §r";

	@Test
	public void enablesFromItsJarAndChannelMembersTalk() throws Exception {
		// An empty config.yml is written before the start, so the asserts below check the defaults
		// the plug-in filled in while enabling.
		start("", "Alice Lobby 10", "Bob Lobby 10", "Carol Lobby 10");
		Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class)
				.load(new File(plugins.toFile(), "BungeeChannels/config.yml"));
		assertEquals("&cNo Rights", config.getString("Errormessages.norights"));
		assertEquals("&9[%channelname%] &2%playername%&r : ", config.getString("Prefixes.chatchannelmessages"));
		assertEquals(List.of("SamplePlayer", "[Playername]", "[Playernam2]"), config.getList("Rights.teamchat"));

		has(type("Alice /channel create test"), "[Alice] " + CHAT + "§2Channel : §6test §2created");
		has(type("Alice /channel invite Bob"), "[Bob] " + CHAT + "§2Join the channel : §4test {click: /channel accept test}");
		has(type("Bob /channel accept test"), "[Alice] §9[test]§r§6Bob §7joined the channel");
		List<String> out = type("Alice /c hello there");
		// Chat lines end with a space after the message, and every member gets the same line.
		has(out, "[Alice] §9[test] §2Alice§r : hello there ", "[Bob] §9[test] §2Alice§r : hello there ");
		lacks(out, "[Carol]");
		has(type("Carol /c hi"), "[Carol] §cYou aren't currently in a channel");
		has(type("Bob /c"), "[Bob] §cWrong Syntax : Use /bungeechannels");
		has(type("CONSOLE /c hi"), "[CONSOLE] §cYou have to be a Player!");
	}

	/**
	 * Two channels exist at once, with Carol as admin of B. Promoting Bob in A must leave Carol's
	 * rights in B untouched.
	 */
	@Test
	public void promoteHandsOverOnlyThatChannel() throws Exception {
		start("", "Alice Lobby 10", "Bob Lobby 10", "Carol Lobby 10", "Dave Lobby 10");
		type("Alice /channel create A");
		type("Carol /channel create B");
		type("Carol /channel invite Dave");
		type("Dave /channel accept B");
		type("Alice /channel invite Bob");
		type("Bob /channel accept A");
		has(type("Alice /channel promote Bob"), "[Bob] " + CHAT + "§2You are the new channeladmin");
		has(type("Carol /channel kick Dave"), "[Carol] §9[B]§r§6Dave §7was kicked from the Channel");
		// After promoting Bob, Alice is an ordinary member of A and may no longer kick.
		has(type("Alice /channel kick Bob"), "[Alice] " + CHAT + "§cOnly channeladmins can do this");
		has(type("Bob /channel list"), "[Bob] §b[ADMIN] §7Bob §2(Online)", "[Bob] §7Alice §2(Online)");
	}

	/**
	 * Each refusal depends on the state built by the lines before it, so reordering them changes
	 * which message is expected.
	 */
	@Test
	public void refusals() throws Exception {
		start("", "Alice Lobby 10", "Bob Lobby 10", "Carol Lobby 10");
		has(type("Alice /channel invite Bob"), "[Alice] " + CHAT + "§cCreate with /channel create [name]");
		type("Alice /channel create test");
		has(type("Bob /channel create test"), "[Bob] " + CHAT + "§cThis Channel already exists");
		has(type("Alice /channel create other"), "[Alice] " + CHAT + "§cFirst leave the channel you are at the moment");
		has(type("Bob /channel accept test"), "[Bob] " + CHAT + "§cYou've don't receive any invite");
		// The add line is not checked, but after it an invite to Bob counts as already sent.
		type("Alice /channel add Bob");
		has(type("Alice /channel invite Bob"), "[Alice] " + CHAT + "§cYou've already invited this player");
		// Accepting a channel Bob was not invited to is refused without dropping his invite to
		// test, which the deny on the next line then removes.
		has(type("Bob /channel accept other"), "[Bob] " + CHAT + "§cYou've don't recieve an invite for the channel §4other");
		has(type("Bob /channel deny test"), "[Bob] " + CHAT + "§cYou've denied the invite");
		has(type("Bob /channel accept test"), "[Bob] " + CHAT + "§cYou've don't receive any invite");
		type("Bob /channel create mine");
		has(type("Alice /channel invite Bob"), "[Alice] " + CHAT + "§cThis player is already in another channel");
		type("Bob /channel invite Carol");
		type("Carol /channel accept mine");
		// Invite and delete both need the admin. Their refusal texts differ ('channeladmin' and
		// 'channeladmins'), and each is pinned as it is.
		has(type("Carol /channel invite Alice"), "[Carol] " + CHAT + "§cOnly channeladmin can do this");
		has(type("Carol /channel delete"), "[Carol] " + CHAT + "§cOnly channeladmins can do this");
		has(type("Bob /channel kick Alice"), "[Bob] " + CHAT + "§cThe player isn't in your channel");
		has(type("Bob /channel kick Bob"), "[Bob] §cYou can't kick yourself");
		has(type("Bob /channel promote Zed"), "[Bob] " + CHAT + "§6Zed§c isn't a player");
		has(type("CONSOLE /channel create test"), "[CONSOLE] §cYou have to be a Player!");
	}

	@Test
	public void kickLeaveDeleteAndHelp() throws Exception {
		start("", "Alice Lobby 10", "Bob Lobby 10", "Carol Lobby 10", "Dave Lobby 10");
		type("Alice /channel create test");
		for (String member : new String[] { "Bob", "Carol", "Dave" }) {
			type("Alice /channel invite " + member);
			type(member + " /channel accept test");
		}
		has(type("Alice /channel kick Bob"), "[Bob] §cYou were kicked from the channel", "[Carol] §9[test]§r§6Bob §7was kicked from the Channel");
		lacks(type("Alice /c after kick"), "[Bob]");
		has(type("Carol /channel leave"), "[Dave] §9[test]§r§6Carol §7left the channel");
		has(type("Carol /channel list"), "[Carol] " + CHAT + "§cYou aren't in a channel");
		// Delete tells each remaining member, and the name test becomes free again for Bob.
		has(type("Alice /channel delete"), "[Dave] §9[test]§r§4The channel was deleted");
		has(type("Dave /c hi"), "[Dave] §cYou aren't currently in a channel");
		has(type("Bob /channel create test"), "[Bob] " + CHAT + "§2Channel : §6test §2created");
		List<String> help = type("Bob /channel");
		assertEquals(8, help.size());
		has(help, "[Bob] §8>§7/channel create §6§l[Name] {click: /channel create }", "[Bob] §8>§7/channel delete {click: /channel delete}");
	}

	/**
	 * Membership outlives disconnects. Offline members stay listed, are announced when they return
	 * on any server, and are told on joining if their channel was deleted while they were away.
	 */
	@Test
	public void membersLeavingAndComingBack() throws Exception {
		start("", "Alice Lobby 10", "Bob Lobby 10", "Carol Lobby 10");
		type("Alice /channel create test");
		type("Alice /channel invite Bob");
		type("Bob /channel accept test");
		has(type("quit Bob"), "[Alice] §9[test]§r §6Bob §7disconnected from the server");
		has(type("Alice /channel list"), "[Alice] §b[ADMIN] §7Alice §2(Online)", "[Alice] §7Bob §4(Offline)");
		has(type("join Bob Survival 10"), "[Alice] §9[test]§r §6Bob §7is back");
		has(type("Alice /c welcome"), "[Bob] §9[test] §2Alice§r : welcome ");
		type("quit Alice");
		// The admin stays admin while offline.
		has(type("Bob /channel list"), "[Bob] §b[ADMIN] §7Alice §4(Offline)");
		type("join Alice Lobby 10");
		has(type("Alice /channel invite Carol"), "[Alice] " + CHAT + "§2You invited §6Carol §2to your channel");
		type("Carol /channel accept test");
		type("quit Carol");
		type("quit Bob");
		type("Alice /channel delete");
		// Bob was offline at the delete, so he learns of it only when he joins again.
		has(type("join Bob Lobby 10"), "[Bob] §cThe channel where you are in doesn't exist §canymore");
		has(type("Bob /c hi"), "[Bob] §cYou aren't currently in a channel");
		// a channel made again under the same name takes its offline member back as one of its own
		type("Alice /channel create test");
		has(type("Alice /channel list"), "[Alice] §7Carol §4(Offline)");
		has(type("join Carol Lobby 10"), "[Alice] §9[test]§r §6Carol §7is back");
		// Carol can chat in the new channel even though she never accepted an invite to it.
		has(type("Carol /c hi"), "[Alice] §9[test] §2Carol§r : hi ");
		type("Alice /channel invite Bob");
		has(type("Bob /channel accept test"), "[Carol] §9[test]§r§6Bob §7joined the channel");
		has(type("Alice /channel kick Bob"), "[Carol] §9[test]§r§6Bob §7was kicked from the Channel");
		has(type("Alice /channel promote Carol"), "[Carol] " + CHAT + "§2You are the new channeladmin");
		// Alice, no longer admin after the promote, is announced on quit like any other member.
		has(type("quit Alice"), "[Carol] §9[test]§r §6Alice §7disconnected from the server");
		type("join Alice Lobby 10");
		has(type("Carol /channel delete"), "[Alice] §9[test]§r§4The channel was deleted");
	}
}
