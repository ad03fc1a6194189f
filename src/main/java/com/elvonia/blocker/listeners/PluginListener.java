/*
 * Handles the plugin's own events. A blocked command gets either the fake plugin list or the
 * configured message, a blocked item has every stack of its material removed, and a blocked potion
 * has its built stack removed. Each message fills a placeholder built from the event's fields.
 */
package com.elvonia.blocker.listeners;

import com.elvonia.blocker.Blocker;
import com.elvonia.blocker.api.events.BlockedCommandRanEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedItemEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedPotionEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionType;

/**
 * For internal use only!
 *
 * A listener listening to events, which this plugin calls!
 */
public class PluginListener implements Listener {

  private Blocker plugin;

  public PluginListener(Blocker main) {
    plugin = main;
  }

  @EventHandler
  public void command(BlockedCommandRanEvent event) {
    CommandSender sender = event.getWhoRanCommand();
    // The fake list was already colored when it was built, so it is sent as is, and the
    // blocked-command message is skipped.
    if(event.isCustomPlugins()) {
      sender.sendMessage(event.getPluginsOrderedMessage());
      return;
    }
    sender.sendMessage(plugin.color(plugin.getConfig().getString("messages.player-ran-blocked-command")));
  }

  @EventHandler
  public void item(PlayerContainsBlockedItemEvent event) {
    Player player = event.getPlayer();
    // Removes every stack of the material, whatever its amount, damage or enchantments.
    player.getInventory().remove(event.getMaterial());
    // For example DIAMOND_SWORD becomes "diamond sword".
    String materialPlaceholder = event.getMaterial().toString().toLowerCase().replace("_", " ");
    player.sendMessage(plugin.color(plugin.getConfig().getString("messages.blocked-item-removed")
      .replaceAll("%item%", materialPlaceholder)));
  }

  @EventHandler
  public void potion(PlayerContainsBlockedPotionEvent event) {
    Player player = event.getPlayer();
    PotionType type = event.getPotionData().getType();
    // removeItem matches stacks against the event's built potion and removes up to that stack's
    // amount.
    player.getInventory().removeItem(event.getItem());
    StringBuilder potionPlaceholderBuilder = new StringBuilder();
    if(!event.getModifier().isEmpty()) {
      potionPlaceholderBuilder.append(event.getModifier().toLowerCase()).append(" ");
    }
    String typeLower = type.toString().replace("_", " ").toLowerCase();
    if(!event.getValue().isEmpty()) {
      // For example modifier SPLASH, type POISON and value "II" give "splash poison II", while a
      // NORMAL entry at level 0 gives just "poison".
      potionPlaceholderBuilder.append(typeLower).append(" ").append(event.getValue());
    } else {
      potionPlaceholderBuilder.append(typeLower);
    }
    String potionPlaceholder = potionPlaceholderBuilder.toString();
    player.sendMessage(plugin.color(plugin.getConfig().getString("messages.blocked-potion-removed")
      .replaceAll("%potion%", potionPlaceholder)));
  }

}
