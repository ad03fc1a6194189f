/*
 * Holds the checks that the command and join listeners call. commandBlocking cancels a player's
 * command when its label is blocked, when it asks for the plugin list while a fake list is on, or
 * when it holds a colon. It fires a BlockedCommandRanEvent for each match. The two join checks
 * turn every configured item or potion entry into a repeating per-player task via
 * repeatWhileOnline, and that task fires the matching PlayerContains event. PluginListener does
 * the actual removal and messaging, and every check reads the Blocker config at call time.
 */
package com.elvonia.blocker.listeners;

import com.elvonia.blocker.Blocker;
import com.elvonia.blocker.api.events.BlockedCommandRanEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedItemEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedPotionEvent;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

/**
 * For internal use only!
 *
 * Reusable methods for other listeners
 */
class ListenerMethods {

  /**
   * Resolved once, when this class is first used, from the running Blocker instance.
   */
  private static Blocker plugin = Blocker.getPlugin(Blocker.class);

  static void commandBlocking(PlayerCommandPreprocessEvent event) {
    Player player = event.getPlayer();
    // Every '/' is removed, not only the leading one: "/give Steve diamond" becomes "give Steve
    // diamond", and its label is "give".
    String command = event.getMessage().replace("/", "");
    String label = command.split(" ")[0];
    // All three checks sit under block-commands, so with it off nothing is cancelled, even if the
    // other switches are on.
    if(plugin.getConfig().getBoolean("block-commands")) {
      List<String> blockedCommands = plugin.getConfig().getStringList("blocked-commands");
      // Duplicate entries fire the event once per copy, and a command can also match the later
      // checks, so one command may send the sender several messages.
      for(String blockedCommandLabel : blockedCommands) {
        // Matches the command's label alone, not its arguments.
        if(label.equals(blockedCommandLabel)) {
          if(!player.hasPermission("blocker.bypassCommands")) {
            event.setCancelled(true);
            plugin.getServer().getPluginManager().callEvent(new BlockedCommandRanEvent(player, command));
          }
        }
      }
      if(plugin.getConfig().getBoolean("enable-custom-plugins")) {
        // The labels "plugins" and "pl" count as a plugin-list request.
        if(label.equals("plugins") || label.equals("pl")) {
          if(!player.hasPermission("blocker.bypassCommands")) {
            event.setCancelled(true);
            List<String> fakePlugins = plugin.getConfig().getStringList("custom-plugins");
            int numOfFakePlugins = 0;
            String plugins = "";
            for(String s : fakePlugins) {
              // color is applied to the growing string on each pass; with custom-plugins [A, B]
              // the text becomes "§aA§f, §aB§f, " and the count becomes 2.
              plugins = plugin.color(plugins + "&a" + s + "&f, ");
              numOfFakePlugins++;
            }
            plugins = "Plugins (" + numOfFakePlugins + "): " + plugins;
            // Dropping the last two characters removes the trailing ", ", giving "Plugins (2):
            // §aA§f, §aB§f"; an empty list yields "Plugins (0)".
            plugins = plugins.substring(0, plugins.length() - 2);
            BlockedCommandRanEvent calledEvent = new BlockedCommandRanEvent(player, command,
              fakePlugins, plugins);
            plugin.getServer().getPluginManager().callEvent(calledEvent);
          }
        }
      }

      if(plugin.getConfig().getBoolean("block-commands-with-char")) {
        // A colon anywhere counts, arguments included, so "msg Steve 10:30" is cancelled too.
        if(command.contains(":")) {
          if(!player.hasPermission("blocker.bypassCommands")) {
            event.setCancelled(true);
            plugin.getServer().getPluginManager().callEvent(new BlockedCommandRanEvent(player, command));
          }
        }
      }

    }
  }

  static void checkContainsBlockedItem(Player player) {
    if(plugin.getConfig().getBoolean("block-items")) {
      List<String> blockedItems = plugin.getConfig().getStringList("blocked-items");
      for(String itemMaterial : blockedItems) {
        // Material.valueOf throws for a name that is not a Material constant, which ends this
        // loop, so no tasks are scheduled for later entries.
        final ItemStack item = new ItemStack(Material.valueOf(itemMaterial.toUpperCase()));
        // Starts immediately and repeats every check-refresh-items ticks, with one task per
        // blocked entry for each join, until the player is offline.
        repeatWhileOnline(player, () -> {
          // Matches any stack of that material; the bypass permission is checked on every run, so
          // granting it later stops the events without a rejoin.
          if(player.getInventory().contains(item.getType())) {
            if(!player.hasPermission("blocker.bypassItems")) {
              PlayerContainsBlockedItemEvent calledEvent = new PlayerContainsBlockedItemEvent(player, item,
                Material.valueOf(itemMaterial.toUpperCase()));
              plugin.getServer().getPluginManager().callEvent(calledEvent);
            }
          }
        }, plugin.getConfig().getInt("check-refresh-items"));
      }
    }
  }

  static void checkContainsPotions(Player player) {
    if(plugin.getConfig().getBoolean("block-potions")) {
      List<String> blockedPotions = plugin.getConfig().getStringList("blocked-potions");
      for(String blockedPotion : blockedPotions) {
        if(blockedPotion.contains(":")) {
          // Entries look like "splash_poison:2", which gives key "splash_poison" and value 2; only
          // the first two parts are read.
          String[] keyValue = blockedPotion.split(":");
          String key = keyValue[0];
          String stringValue = keyValue[1];
          int value = 0;
          try {
            value = Integer.parseInt(stringValue);
          } catch (NumberFormatException exc) {
            String msg = "Value at: " + blockedPotion + " in list \"blocked-potions\" in file \"config.yml\" isn't" +
              " an integer";
            plugin.getLogger().severe(msg);
            plugin.getLogger().severe("To prevent more errors plugin's getting disabled due to " +
              "fix of this issue.");
            plugin.getServer().getPluginManager().disablePlugin(plugin);
            // A bad entry disables the whole plugin, and the return skips every later entry.
            return;
          }
          String type = "";
          String itemMaterial = "";
          String potionModifier = "";
          // Split at the first '_': part 0 is the modifier, part 1 is the potion type.
          if(key.contains("_")) {
            String[] modifierPotion = key.split("_", 2);
            String modifier = modifierPotion[0].toUpperCase();
            // In the example, SPLASH gives material SPLASH_POTION and modifier text "SPLASH".
            // NORMAL and any unknown word give POTION with empty modifier text, so the removal
            // message shows no prefix.
            switch (modifier) {
              case "SPLASH":
                itemMaterial = "SPLASH_POTION";
                potionModifier = "SPLASH";
                break;
              case "NORMAL":
                itemMaterial = "POTION";
                break;
              case "LINGERING":
                itemMaterial = "LINGERING_POTION";
                potionModifier = "LINGERING";
                break;
              default:
                itemMaterial = "POTION";
            }
            type = modifierPotion[1].toUpperCase();
          } else {
            String msg = "Modifier of the potion not specified at \"" + blockedPotion + "\" in list " +
              "\"blocked-potions\" in file \"config.yml\"";
            plugin.getLogger().severe(msg);
            plugin.getLogger().severe("To prevent more errors plugin's getting disabled due to fix " +
              "this issue.");
            plugin.getServer().getPluginManager().disablePlugin(plugin);
            return;
          }

          PotionData potionData;
          String potionValue = "";
          // Levels map to (extended, upgraded): 0 gives neither, 1 and 4 give extended, 2 and 3
          // give upgraded. Any other level is plain.
          switch(value) {
            // Completing the example, "splash_poison:2" gives PotionData(POISON, false, true) and
            // the value text "II"; PotionType.valueOf throws for a type name that is not a
            // PotionType constant.
            case 0:
              potionData = new PotionData(PotionType.valueOf(type), false, false);
              break;
            case 1:
              potionData = new PotionData(PotionType.valueOf(type), true, false);
              potionValue = "extended";
              break;
            case 2:
              potionData = new PotionData(PotionType.valueOf(type), false, true);
              potionValue = "II";
              break;
            case 3:
              potionData = new PotionData(PotionType.valueOf(type), false, true);
              potionValue = "II";
              break;
            case 4:
              potionData = new PotionData(PotionType.valueOf(type), true, false);
              potionValue = "extended";
              break;
            default:
              potionData = new PotionData(PotionType.valueOf(type), false, false);

          }

          // Built once per entry, with the base potion data set in its meta, so the inventory
          // check compares against this whole stack rather than just its material.
          final ItemStack item = new ItemStack(Material.valueOf(itemMaterial));
          final PotionMeta meta = (PotionMeta) item.getItemMeta();
          meta.setBasePotionData(potionData);
          item.setItemMeta(meta);
          // This single event object is created per entry and fired again on every matching run.
          final PlayerContainsBlockedPotionEvent calledEvent = new PlayerContainsBlockedPotionEvent(player,
            potionData, meta, item, potionModifier, potionValue);

          repeatWhileOnline(player, () -> {
            if(!player.hasPermission("blocker.bypassPotions")) {
              // The effect is removed whenever the player has it, whatever its source, and before
              // the inventory is checked.
              if (player.hasPotionEffect(meta.getBasePotionData().getType().getEffectType())) {
                player.removePotionEffect(meta.getBasePotionData().getType().getEffectType());
              }
              if(player.getInventory().contains(item)) {
                plugin.getServer().getPluginManager().callEvent(calledEvent);
              }
            }
          }, plugin.getConfig().getInt("check-refresh-potions"));

        } else {
          String msg = "Task of the potion not specified at \"" + blockedPotion + "\" in list \"blocked-potions\" " +
            "in file \"config.yml\"";
          plugin.getLogger().severe(msg);
          plugin.getLogger().severe("To prevent more errors plugin's getting disabled due to fix this issue.");
          plugin.getServer().getPluginManager().disablePlugin(plugin);
          return;
        }
      }
    }
  }

  /**
   * Runs the check now and every period ticks, and cancels its task once the player is offline.
   */
  private static void repeatWhileOnline(Player player, Runnable check, int period) {
    // A one-slot array lets the lambda read an id that is assigned only after scheduling. When
    // called from the main thread, as the join handler is, the task body runs only after this
    // method returns, so the id is set by then.
    final int[] taskId = new int[1];
    taskId[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
      // Without this self-cancel, tasks for a departed player would keep running, and each rejoin
      // would add new ones through the join listener.
      if(!player.isOnline()) {
        plugin.getServer().getScheduler().cancelTask(taskId[0]);
        return;
      }
      check.run();
    }, 0L, period);
  }

}
