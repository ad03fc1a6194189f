// Stand-in for Bukkit's PlayerCommandPreprocessEvent: fired with the whole line before a player's command runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

  private static final HandlerList HANDLERS = new HandlerList();
  /**
   * Final here with no setter, unlike Bukkit, where setMessage can change the line.
   */
  private final String message;
  private boolean cancelled;

  public PlayerCommandPreprocessEvent(Player player, String message) {
    super(player);
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public static HandlerList getHandlerList() {
    return HANDLERS;
  }

  @Override
  public HandlerList getHandlers() {
    return HANDLERS;
  }
}
