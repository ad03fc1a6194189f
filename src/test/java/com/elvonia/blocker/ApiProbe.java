/*
 * Registers itself as event listener and as executor of the probe command once enabled, so its
 * plugin.yml must declare probe. Each handler writes one info line naming the command, material or
 * potion data, which ListenersTest counts in the host's output.
 */
package com.elvonia.blocker;

import com.elvonia.blocker.api.DefaultEventListener;
import com.elvonia.blocker.api.events.BlockedCommandRanEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedItemEvent;
import com.elvonia.blocker.api.events.PlayerContainsBlockedPotionEvent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Another plug-in, as the API test loads it: logs Blocker's three events, and "probe off" or
 * "probe on" switches Blocker's default reactions.
 */
public class ApiProbe extends JavaPlugin implements Listener, CommandExecutor {

  @Override
  public void onEnable() {
    getServer().getPluginManager().registerEvents(this, this);
    getCommand("probe").setExecutor(this);
  }

  @EventHandler
  public void command(BlockedCommandRanEvent event) {
    getLogger().info("got command " + event.getCommand());
  }

  @EventHandler
  public void item(PlayerContainsBlockedItemEvent event) {
    getLogger().info("got item " + event.getMaterial());
  }

  @EventHandler
  public void potion(PlayerContainsBlockedPotionEvent event) {
    getLogger().info("got potion " + event.getPotionData());
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Any first argument other than off, on included, registers the default reactions again; the
    // command expects at least one argument.
    if(args[0].equals("off")) {
      DefaultEventListener.unregister();
    } else {
      DefaultEventListener.register();
    }
    // True tells Bukkit the command was handled, so no usage text follows.
    return true;
  }

}
