/*
 * Integration tests for the plug-in's other commands: help, team chat, broadcast, private
 * messages, ping, jump, report, lobby and joinme. Each test writes a config that grants rights by
 * listing player names under Rights. It then types commands and checks the lines each player or
 * the console received, including who received nothing.
 */
package de.valsania.chat;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CommandIT extends ProxyTest {

	@Test
	public void informationListsEveryCommand() throws Exception {
		start("", "Alice Lobby 10");
		List<String> out = type("Alice /bungeechannels");
		assertEquals(10, out.size());
		has(out, "[Alice] §7>Broadcast {click: /broadcastall }", "[Alice] §7>Teamchat {click: /teamchat }", "[Alice] §7>Ping {click: /ping}",
				"[Alice] §7>Joinme {click: /joinme}", "[Alice] §7>Jump {click: /jumpto }", "[Alice] §7>Report {click: /report }",
				"[Alice] §7>Channel {click: /channel}", "[Alice] §7>Personal message {click: /msg }", "[Alice] §7>Lobby {click: /lobby}");
		has(type("CONSOLE /bungeechannels"), "[CONSOLE] §cYou have to be a Player!");
	}

	@Test
	public void teamChatReachesOnlyTheTeam() throws Exception {
		// Ada is listed under all, not teamchat, and sits on another server, yet she still reads
		// the team chat.
		start("Rights:\n  teamchat: [Tina]\n  all: [Ada]\n", "Tina Lobby 10", "Ada Survival 10", "Bob Lobby 10");
		List<String> out = type("Tina /tc meeting now");
		has(out, "[Tina] §4[Teamchat] §6Tina §4: meeting now ", "[Ada] §4[Teamchat] §6Tina §4: meeting now ");
		lacks(out, "[Bob]");
		has(type("Bob /teamchat hi"), "[Bob] §cNo Rights");
		has(type("Tina /tc"), "[Tina] §cWrong Syntax : Use /bungeechannels");
	}

	@Test
	public void broadcastReachesEveryone() throws Exception {
		start("Rights:\n  broadcast: [Alice]\n", "Alice Lobby 10", "Bob Survival 10");
		has(type("Alice /globalmessage restart soon"), "[Alice] §6[§4Broadcast§6] :§2 restart soon ", "[Bob] §6[§4Broadcast§6] :§2 restart soon ");
		has(type("Bob /broadcastall hi"), "[Bob] §cNo Rights");
		// The console holds every permission, so its broadcast goes out even though it is in no
		// rights list.
		has(type("CONSOLE /broadcastall restart now"), "[Bob] §6[§4Broadcast§6] :§2 restart now ");
	}

	@Test
	public void privateMessagesAndReplies() throws Exception {
		start("", "Alice Lobby 10", "Bob Survival 10", "Carol Lobby 10");
		// Sender and recipient each get a line, with 'me' on their own side.
		has(type("Alice /msg Bob hi Bob"), "[Bob] §6[§4Alice §6-> §cme§6]§r hi Bob ", "[Alice] §6[§cme §6-> §4Bob§6] §rhi Bob ");
		type("Carol /msg Bob me too");
		// Carol wrote to Bob after Alice did, so Bob's reply goes to Carol.
		has(type("Bob /r hi Carol"), "[Carol] §6[§4Bob §6-> §cme§6]§r hi Carol ", "[Bob] §6[§cme §6-> §4Carol§6] §rhi Carol ");
		has(type("Carol /reply yes"), "[Bob] §6[§4Carol §6-> §cme§6]§r yes ");
		has(type("Alice /msg Zed hi"), "[Alice] §cPlayer Zed isn't online");
		has(type("Alice /reply hi"), "[Alice] §cYou haven't receive any message");
		type("quit Carol");
		// The reply target is kept after that player quits, and the reply then fails as offline.
		has(type("Bob /r hi"), "[Bob] §cPlayer Carol isn't online");
		// A message from the console prints nothing at all.
		assertEquals(List.of(), type("CONSOLE /msg Bob hi"));
	}

	@Test
	public void pingInThreeBands() throws Exception {
		// Pings of 49, 200 and 201 show in §2, §6 and §c. So 200 still falls in the middle band
		// and 201 starts the red one.
		start("", "Alice Lobby 49", "Bob Lobby 200", "Carol Lobby 201");
		has(type("Alice /ping"), "[Alice] §6Ping : §249§2 ms");
		has(type("Alice /ping Bob"), "[Alice] §6Ping §7Bob : §6200§2 ms");
		has(type("Alice /ping Carol"), "[Alice] §6Ping §7Carol : §c201§2 ms");
		has(type("Alice /ping Zed"), "[Alice] §cThe player is currently not online");
	}

	@Test
	public void jumpToAPlayersServer() throws Exception {
		start("Rights:\n  jumpto: [Alice]\n", "Alice Lobby 10", "Bob Survival 10");
		// Success shows only as the proxy's connect line, with no message to Alice.
		has(type("Alice /jumpto Bob"), "* Alice is on Survival");
		has(type("Alice /jump Bob"), "[Alice] §cYou are already on this server");
		has(type("Alice /jump Zed"), "[Alice] §cPlayer Zed isn't online");
		has(type("Bob /jump Alice"), "[Bob] §cNo Rights");
	}

	@Test
	public void reportsReachTheTeam() throws Exception {
		start("Rights:\n  recievereport: [Tina]\n", "Alice Lobby 10", "Bob Survival 10");
		// With no player who holds recievereport online, the reporter is told so.
		has(type("Alice /report Bob flying"), "[Alice] §7[§4Report§7] §r§cAt the moment isn't a team-member online");
		type("join Tina Lobby 10");
		List<String> out = type("Alice /report Bob flying around");
		// Tina gets the reason with a click that jumps to Bob, and Alice gets a count of one.
		has(out, "[Tina] §7[§4Report§7] §r§6Bob §7were reported by Alice §7for : \n§9flying around  {click: /jump Bob}",
				"[Alice] §7[§4Report§7] §r§7At the moment is/are §61§7 team-member/s online");
		lacks(out, "[Bob]");
		has(type("Alice /report Zed flying"), "[Alice] §cPlayer Zed isn't online");
	}

	@Test
	public void lobbyConnectsToTheLobby() throws Exception {
		start("", "Alice Survival 10");
		has(type("Alice /hub"), "* Alice is on Lobby");
		has(type("Alice /lobby"), "[Alice] §cYou are already on this server");
		has(type("CONSOLE /hub"), "[CONSOLE] §cYou have to be a Player!");
	}

	/**
	 * Writes an 8x8 avatar, all blue except red at x 1, y 0, as Alice.png in the temp folder. It
	 * returns a config whose avatar URL points there, with %playername% in place of the name.
	 */
	private String avatar() throws Exception {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				image.setRGB(x, y, x == 1 && y == 0 ? Color.RED.getRGB() : Color.BLUE.getRGB());
			}
		}
		ImageIO.write(image, "png", new File(folder.getRoot(), "Alice.png"));
		return "Rights:\n  joinme: [Alice, Carol]\nJoinme:\n  avatarurl: " + folder.getRoot().toURI() + "%playername%.png\n";
	}

	@Test
	public void joinmeShowsTheAvatarToEveryone() throws Exception {
		start(avatar(), "Alice Survival 10", "Bob Lobby 10");
		List<String> bob = type("Alice /joinme").stream().filter(line -> line.startsWith("[Bob] ")).collect(Collectors.toList());
		// Bob gets eight lines, one per row of the 8-pixel-high avatar.
		assertEquals(8, bob.size());
		// Each pixel is a full block after a hex colour code, here 0000ff for blue.
		String blue = "§x§0§0§0§0§f§f█";
		assertEquals("[Bob] " + blue + "§x§f§f§0§0§0§0█" + blue.repeat(6), bob.get(0));
		// Rows 3 and 4 carry the text and the clickable connect after the pixels.
		assertEquals("[Bob] " + blue.repeat(8) + " Alice §7is playing §6Survival§7.", bob.get(3));
		assertEquals("[Bob] " + blue.repeat(8) + " §a§nJoin Server! {click: /server Survival}", bob.get(4));
		has(type("Bob /joinme"), "[Bob] §cNo Rights");
	}

	@Test
	public void joinmeConnectsToTheServer() throws Exception {
		start(avatar(), "Alice Survival 10", "Bob Lobby 10", "Carol Creative 10");
		type("Alice /joinme");
		// Carol holds the joinme right but has no image file, so loading fails.
		has(type("Carol /joinme"), "[Carol] §cYour avatar couldn't be loaded");
		has(type("Bob /joinme Survival"), "* Bob is on Survival", "[Bob] You will be connected with the server §eSurvival");
		// No joinme was announced for Lobby, and the plug-in answers that the server does not
		// exist.
		has(type("Bob /joinme Lobby"), "[Bob] §cThis Server doesn't exists!");
		// Carol's joinme on Creative failed above, and joining Creative is refused as if she had
		// left.
		has(type("Bob /joinme Creative"), "[Bob] §cThe player has already left this server");
	}
}
