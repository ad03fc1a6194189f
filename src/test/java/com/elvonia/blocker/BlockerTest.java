/*
 * Checks Blocker end to end: each test starts a Host, types console lines and searches what the
 * host printed. Tests given a config edit start from the default file, and the update tests run a
 * local UpdateApi on a free port.
 */
package com.elvonia.blocker;

import static com.elvonia.blocker.Host.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import standin.UpdateApi;

public class BlockerTest {

  private static final String BLOCKED = "[to bob] \u00a7cThis command is blocked!";

  @Test
  public void startSavesConfigPrintsBannerAndStops() throws Exception {
    Host host = new Host(null).start();
    String out = host.await("Plugin running on CraftBukkit version \u00a79StandIn (MC: 1.16.5)");
    assertTrue(out.contains("Stable version: \u00a761.0"));
    assertTrue(Files.exists(host.folder.resolve("plugins/Blocker/config.yml")));
    assertTrue(host.stop().contains("[INFO] [Blocker] Plugin disabled"));
  }

  @Test
  public void minecraft18WithBlockedPotionsDisablesThePlugin() throws Exception {
    // The same lines are blocked on a newer version, so on 1.8.8 the Unknown command answer shows
    // the plug-in was turned off, not that the config allowed the command.
    assertTrue(new Host(null).start("-Dstandin.version=git-Paper (MC: 1.21.8)").send("join bob", "chat bob /gamemode 1").stop().contains(BLOCKED));
    String out = new Host(null).start("-Dstandin.version=git-Spigot (MC: 1.8.8)").send("join bob", "chat bob /gamemode 1").stop();
    assertEquals(3, count(out, "[SEVERE] [Blocker] "));
    assertTrue(out.contains("disable \"block-potions\""));
    assertEquals(1, count(out, "Plugin disabled"));
    assertFalse(out.contains("Developer"));
    assertTrue(out.contains("[to bob] Unknown command"));
  }

  @Test
  public void reloadRereadsConfig() throws Exception {
    // The unedited default config doesn't block tp, so the first /tp reaches the host's command
    // map and gets Unknown command.
    Host host = new Host(c -> c).start().send("join bob", "chat bob /tp x");
    host.await("[to bob] Unknown command");
    host.editConfig(c -> c.replace("  - give", "  - give\n  - tp"));
    String out = host.send("blockerreload", "chat bob /tp x").stop();
    assertTrue(out.contains("\u00a7aBlocker's config reloaded!"));
    // indexOf gives -1 for missing text, so this also requires the blocked message to exist, and
    // to come after the reload.
    assertTrue(out.indexOf(BLOCKED) > out.indexOf("reloaded"));
  }

  @Test
  public void reloadIsRefusedWithoutPermission() throws Exception {
    Host host = new Host(c -> c).start().send("join bob");
    host.await("Stable version");
    host.editConfig(c -> c.replace("  - give", "  - give\n  - tp"));
    String out = host.send("chat bob /blockerreload", "chat bob /tp x").stop();
    assertTrue(out.contains("[to bob] \u00a7cYou don't have permission to reload Blocker!"));
    assertFalse(out.contains(BLOCKED));
  }

  @Test
  public void metricsReportFourChartsFromTheConfig() throws Exception {
    // 6000 ticks reach the first Metrics run, which is scheduled after a 6000-tick delay.
    Host host = new Host(c -> c).start().send("tick 6000");
    host.await("[INFO] [Blocker] Metrics: using_custom_plugins=Yes, blocking_commands=Yes, blocking_items=Yes, blocking_potions=Yes");
    host.editConfig(c -> c.replace("block-items: true", "block-items: false"));
    // 36000 more ticks make tick 42000, one period after the first run, so exactly two Metrics
    // lines appear.
    String out = host.send("blockerreload", "tick 36000").stop();
    assertEquals(2, count(out, "Metrics: "));
    assertTrue(out.contains("Metrics: using_custom_plugins=Yes, blocking_commands=Yes, blocking_items=No, blocking_potions=Yes"));
  }

  private static Host withUpdateApi(String version) throws Exception {
    int port = Host.freePort();
    UpdateApi.main(new String[]{String.valueOf(port), "63093=" + version});
    // Java keeps the last of repeated -D settings, so this address overrides the closed-port one
    // that Host.start puts first.
    return new Host(null).start("-Dblocker.update-url=http://127.0.0.1:" + port + "/legacy/update.php?resource=");
  }

  @Test
  public void newerVersionIsToldToConsoleAndPermittedPlayers() throws Exception {
    Host host = withUpdateApi("2.0");
    host.await("[INFO] [Blocker] A new version of Blocker is available: 2.0 (running 1.0)");
    String out = host.send("perm alice blocker.updatenotify", "join alice", "join bob").stop();
    assertTrue(out.contains("[to alice] \u00a7aA new version of Blocker is available: \u00a762.0"));
    // Only alice holds blocker.updatenotify, so bob gets no message at all.
    assertFalse(out.contains("[to bob]"));
  }

  @Test
  public void sameVersionIsUpToDate() throws Exception {
    String out = withUpdateApi("1.0").await("[INFO] [Blocker] Blocker is up to date (1.0)");
    assertFalse(out.contains("new version"));
  }

  @Test
  public void failedUpdateCheckWarnsAndBlockerKeepsWorking() throws Exception {
    // No update API runs, so the check goes to Host's default address, a port nothing listens on.
    Host host = new Host(null).start();
    host.await("[WARNING] [Blocker] Could not check for updates");
    String out = host.send("join bob", "chat bob /gamemode 1").stop();
    assertEquals(1, count(out, "[WARNING]"));
    assertTrue(out.contains(BLOCKED));
  }
}
