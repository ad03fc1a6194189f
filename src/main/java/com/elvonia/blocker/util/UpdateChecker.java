package com.elvonia.blocker.util;

import com.elvonia.blocker.Blocker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * For internal use only!
 *
 * Asks SpigotMC's update API for the latest version and tells the console and, on join, the
 * players with the given permission when it differs from this one.
 */
public class UpdateChecker implements Listener {

  private Blocker plugin;
  private int resourceId;
  private String permission;
  private volatile String newVersion;

  public UpdateChecker(Blocker plugin, int resourceId, String permission) {
    this.plugin = plugin;
    this.resourceId = resourceId;
    this.permission = permission;
  }

  /**
   * The request runs off the main thread. The system property "blocker.update-url" replaces the
   * address before the resource id.
   */
  public void fetch() {
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
    String url = System.getProperty("blocker.update-url", "https://api.spigotmc.org/legacy/update.php?resource=")
      + resourceId;
    plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
      String version;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(),
        StandardCharsets.UTF_8))) {
        version = reader.readLine();
        version = version == null ? "" : version.trim();
      } catch (IOException exc) {
        plugin.getLogger().warning("Could not check for updates: " + exc);
        return;
      }
      String current = plugin.getDescription().getVersion();
      if(version.isEmpty()) {
        plugin.getLogger().warning("Could not check for updates: empty answer");
      } else if(version.equals(current)) {
        plugin.getLogger().info("Blocker is up to date (" + current + ")");
      } else {
        newVersion = version;
        plugin.getLogger().info("A new version of Blocker is available: " + newVersion + " (running " + current + ")");
      }
    });
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    if(newVersion != null && event.getPlayer().hasPermission(permission)) {
      event.getPlayer().sendMessage(plugin.color("&aA new version of Blocker is available: &6" + newVersion));
    }
  }

}
