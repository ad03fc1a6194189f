package com.elvonia.blocker.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;

/**
 * For internal use only!
 *
 * Called ONLY if the player contains blocked potion and doesn't have permission to bypass it!
 */
public class PlayerContainsBlockedPotionEvent extends PlayerEvent {

  /**
   * Static per-class handler list required by Bukkit's event system.
   */
  public static final HandlerList HANDLERS = new HandlerList();

  private PotionData data;
  private PotionMeta meta;
  private ItemStack item;
  private String modifier;
  private String value;

  /**
   * Creates an event called when the player contains a potion from the blocked potions list, with its value
   *
   * @param player - player
   * @param data - data, which potion he contains
   * @param meta - meta with data, from what the potion's data is pulled
   * @param item - item, which the player contains
   * @param modifier - modifier of the contained potion
   * @param value - value of the contained one
   */
  public PlayerContainsBlockedPotionEvent(Player player, PotionData data, PotionMeta meta,
                                          ItemStack item, String modifier, String value) {
    // modifier and value are display fragments. Each may be "", and PluginListener then leaves it
    // out of the message.
    super(player);
    this.data = data;
    this.meta = meta;
    this.item = item;
    this.modifier = modifier;
    this.value = value;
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
   * Returns potion data
   *
   * @return potion data
   */
  public PotionData getPotionData() {
    return this.data;
  }

  /**
   * Returns potion meta
   *
   * @return potion meta
   */
  public PotionMeta getPotionMeta() {
    return this.meta;
  }

  /**
   * Returns the item, which the player contains
   *
   * @return the item
   */
  public ItemStack getItem() {
    return this.item;
  }

  /**
   * Returns potion modifier
   * @return potion modifier
   */
  public String getModifier() {
    // "SPLASH", "LINGERING" or "" for plain potions.
    return this.modifier;
  }

  /**
   * Returns potion value
   * @return potion value
   */
  public String getValue() {
    // "extended", "II" or "" depending on the configured level.
    return this.value;
  }

  @Override
  public HandlerList getHandlers() {
    return HANDLERS;
  }

}
