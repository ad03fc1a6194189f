/*
 * Answers the reload command: the constructor makes this object its executor, and each call checks
 * the blocker.reload permission before rereading the config and confirming to the sender.
 */
package com.elvonia.blocker.commands;

import com.elvonia.blocker.Blocker;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * For internal use only!
 *
 * Executor of "/blockerreload", which rereads config.yml
 */
public class ReloadCommand implements CommandExecutor {

  private Blocker plugin;

  public ReloadCommand(Blocker plugin) {
    this.plugin = plugin;
    plugin.getCommand("blockerreload").setExecutor(this);
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if(!sender.hasPermission("blocker.reload")) {
      sender.sendMessage(plugin.color("&cYou don't have permission to reload Blocker!"));
      // Returning true on refusal too keeps Bukkit from sending the command's usage text.
      return true;
    }
    plugin.reloadConfig();
    sender.sendMessage(plugin.color("&aBlocker's config reloaded!"));
    return true;
  }

}
