/*
 * Static switch that detaches and reattaches Blocker's PluginListener, which handles the removal
 * and messages for blocked commands, items and potions.
 */
package com.elvonia.blocker.api;

import com.elvonia.blocker.Blocker;

import org.bukkit.event.HandlerList;

public final class DefaultEventListener {

  private static final Blocker plugin = Blocker.getPlugin(Blocker.class);
  /**
   * Starts true because Blocker registers the listener on enable, so register() does nothing until
   * unregister() has run.
   */
  private static boolean registered = true;

  public static void register() {
    if(registered) {
      return;
    }
    plugin.getServer().getPluginManager().registerEvents(plugin.getPluginListener(), plugin);
    registered = true;
  }

  public static void unregister() {
    HandlerList.unregisterAll(plugin.getPluginListener());
    registered = false;
  }

}
