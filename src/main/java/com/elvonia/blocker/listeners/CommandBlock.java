package com.elvonia.blocker.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * For internal use only!
 *
 * Listens for the "PlayerCommandPreprocessEvent" and calls
 * required events going further!
 */
public class CommandBlock implements Listener {

  /**
   * Runs before the command is dispatched, so cancelling here stops the command from executing.
   */
  @EventHandler
  public void onCommand(PlayerCommandPreprocessEvent event) {
    ListenerMethods.commandBlocking(event);
  }

}
