/*
 * Tests Blocker's reactions through the host: players join, get items, potions or effects, chat
 * commands, and ticks run the scheduled checks. The last test adds the test classes as a second
 * plug-in to watch the API events.
 */
package com.elvonia.blocker;

import static com.elvonia.blocker.Host.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Test;

public class ListenersTest {

  private static final String BLOCKED = "[to bob] \u00a7cThis command is blocked!";

  private static String run(String... lines) throws Exception {
    return new Host(null).start().send(lines).stop();
  }

  @Test
  public void blockedCommandStopsPlayersWithoutBypass() throws Exception {
    // Only the first /gamemode is blocked: /msg carries give only as an argument, and after the
    // bypass /gamemode passes, so both get Unknown command.
    String out = run("join bob", "chat bob /gamemode 1", "chat bob /msg carol give it back", "perm bob blocker.bypassCommands",
      "chat bob /gamemode 1");
    assertEquals(1, count(out, BLOCKED));
    assertEquals(2, count(out, "[to bob] Unknown command"));
  }

  @Test
  public void pluginsAndPlShowTheFakeList() throws Exception {
    String out = run("join bob", "chat bob /plugins", "chat bob /pl", "chat bob /reply hi");
    // Both commands answer with a list naming plug-ins the host never loaded; the host's own list
    // would end in Blocker.
    assertEquals(2, count(out, "[to bob] Plugins (2): \u00a7aEssentials\u00a7f, \u00a7aWorldEdit\u00a7f\n"));
    assertTrue(out.contains("[to bob] Unknown command"));
    assertFalse(out.contains("Blocker\n"));
  }

  @Test
  public void commandsWithColonAreBlocked() throws Exception {
    // bukkit:help is the prefixed name the host registers for help, so unblocked it would print
    // Help:.
    String out = run("join bob", "chat bob /bukkit:help");
    assertTrue(out.contains(BLOCKED));
    assertFalse(out.contains("Help:"));
  }

  @Test
  public void meAndQuestionMarkAnswerBlockedUnlessBypassed() throws Exception {
    String out = run("join bob", "chat bob /me hi", "chat bob /?", "perm bob blocker.bypassCommands", "chat bob /me hi", "chat bob /?");
    assertEquals(2, count(out, BLOCKED));
    // After the bypass neither command gets the blocked message, yet neither runs, as no '* bob'
    // or 'Help:' line appears.
    assertFalse(out.contains("* bob") || out.contains("Help:"));
  }

  @Test
  public void blockedItemsAreRemovedUnlessBypassedAndChecksEndAtQuit() throws Exception {
    String out = run("join bob", "give bob diamond_sword 2", "give bob stone", "perm alice blocker.bypassItems", "join alice",
      "give alice bedrock", "tick", "inv bob", "tick 20", "inv alice", "tasks", "quit alice", "join alice", "tick 20", "tasks");
    assertEquals(1, count(out, "[to bob] \u00a7cA blocked item (diamond sword) was removed from your inventory."));
    assertTrue(out.contains("bob holds [1 STONE]"));
    assertTrue(out.contains("alice holds [1 BEDROCK]"));
    // The task count is the same before and after alice quits and rejoins, so rejoining replaces
    // her check instead of adding one.
    assertEquals(2, count(out, "9 tasks"));
  }

  @Test
  public void blockedPotionsAndEffectsAreRemovedUnlessBypassed() throws Exception {
    String out = new Host(c -> c.replace("  - NORMAL_STRENGTH:2", "  - NORMAL_STRENGTH:2\n  - NORMAL_FIRE_RESISTANCE:0\n  - SPLASH_SPEED:3"))
      .start().send("join bob", "potion bob SPLASH_POTION POISON false false", "potion bob POTION STRENGTH false true",
      "potion bob POTION FIRE_RESISTANCE false false", "potion bob SPLASH_POTION SPEED false true",
      "potion bob POTION POISON false false", "effect bob poison", "effect bob increase_damage", "effect bob weakness",
      "perm alice blocker.bypassPotions", "join alice", "effect alice poison", "tick", "inv bob", "inv alice").stop();
    assertTrue(out.contains("[to bob] \u00a7cA blocked potion (splash poison) was removed from your inventory."));
    assertTrue(out.contains("[to bob] \u00a7cA blocked potion (strength II) was removed from your inventory."));
    assertTrue(out.contains("[to bob] \u00a7cA blocked potion (fire resistance) was removed from your inventory."));
    assertTrue(out.contains("[to bob] \u00a7cA blocked potion (splash speed II) was removed from your inventory."));
    // Plain poison stays though splash poison went, and of the effects only weakness is left.
    assertTrue(out.contains("bob holds [1 POTION POISON], effects [WEAKNESS]"));
    assertTrue(out.contains("alice holds [], effects [POISON]"));
  }

  @Test
  public void malformedPotionEntriesDisableThePlugin() throws Exception {
    // Each entry breaks the default SPLASH_POISON:0 line: no part after the colon, a non-numeric
    // part, and POISON without the SPLASH_ prefix.
    for(String entry : new String[]{"SPLASH_POISON", "SPLASH_POISON:x", "POISON:0"}) {
      String out = new Host(c -> c.replace("SPLASH_POISON:0", entry)).start().send("join bob", "join carol").stop();
      assertTrue(out, out.contains("[SEVERE] [Blocker] To prevent more errors plugin's getting disabled"));
      assertEquals(1, count(out, "Plugin disabled"));
      assertFalse(out.contains("Could not pass"));
    }
  }

  @Test
  public void otherPluginsGetTheEventsAndSwitchDefaultReactions() throws Exception {
    Host host = new Host(null);
    // The test classes, ApiProbe among them, form a second jar, which the host loads with the same
    // class loader as Blocker's.
    Host.jar(Paths.get("target/test-classes"), host.folder.resolve("plugins/probe.jar"));
    String out = host.start().send("join bob", "give bob bedrock 3", "potion bob SPLASH_POTION POISON false false", "probe off", "chat bob /gamemode", "tick", "inv bob",
      "probe on", "chat bob /gamemode", "tick 20", "inv bob").stop();
    // Each event reaches the probe twice: once while the default listener is off, when nothing is
    // blocked or removed, and once after probe on.
    assertEquals(2, count(out, "[INFO] [Probe] got command gamemode"));
    assertEquals(2, count(out, "[INFO] [Probe] got item BEDROCK"));
    assertEquals(2, count(out, "[INFO] [Probe] got potion POISON"));
    assertEquals(1, count(out, BLOCKED));
    assertEquals(1, count(out, "[to bob] \u00a7cA blocked item (bedrock)"));
    assertTrue(out.contains("bob holds [3 BEDROCK, 1 SPLASH_POTION POISON]") && out.contains("bob holds []"));
  }
}
