package com.elvonia.blocker.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * For internal use only!
 *
 * Listens for the "PlayerJoinEvent" and calls
 * required events going further!
 */
public class JoinListener implements Listener {

  /**
   * Each join schedules new repeating checks for this player in ListenerMethods.
   */
  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    ListenerMethods.checkContainsBlockedItem(event.getPlayer());
    ListenerMethods.checkContainsPotions(event.getPlayer());
  }

}
