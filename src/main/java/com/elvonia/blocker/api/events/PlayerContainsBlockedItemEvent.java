package com.elvonia.blocker.api.events;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * For internal use only!
 *
 * Called ONLY if the player contains blocked item and doesn't have permission to bypass it!
 */
public class PlayerContainsBlockedItemEvent extends PlayerEvent {

  /**
   * Static per-class handler list required by Bukkit's event system.
   */
  public static final HandlerList HANDLERS = new HandlerList();

  private ItemStack item;
  private Material material;

  /**
   * Creates an event called when the player contains an item from the blocked items list, with its material
   *
   * @param player - player
   * @param item - item, which he contains
   * @param material - material of the item, repeating in list
   */
  public PlayerContainsBlockedItemEvent(Player player, ItemStack item, Material material) {
    // The player is stored by PlayerEvent. The item and material are taken as given.
    super(player);
    this.item = item;
    this.material = material;
  }

  /**
   * Returns the event handler list
   *
   * @return event handler list
   */
  public static HandlerList getHandlerList() {
    return HANDLERS;
  }

  /**
   * Returns the item, which the player contains
   *
   * @return blocked item
   */
  public ItemStack getItem() {
    // When fired by ListenerMethods, this is a fresh one-item stack of the material, so removing
    // it removes one item.
    return this.item;
  }

  /**
   * Returns the material, which the player contains
   *
   * @return blocked material
   */
  public Material getMaterial() {
    return this.material;
  }

  @Override
  public HandlerList getHandlers() {
    return HANDLERS;
  }

}
