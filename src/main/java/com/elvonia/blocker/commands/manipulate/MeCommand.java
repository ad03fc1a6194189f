/*
 * Replaces /me once Blocker registers it in the server's command map. A sender without
 * blocker.bypassCommands triggers a BlockedCommandRanEvent for "me", which PluginListener answers
 * with the configured blocked-command message. Senders with the permission get true and nothing
 * else, and tab completion always offers an empty list.
 */
package com.elvonia.blocker.commands.manipulate;

import com.elvonia.blocker.Blocker;
import com.elvonia.blocker.api.events.BlockedCommandRanEvent;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * For internal use only!
 *
 * The class "catching" every /me command ran!
 */
public class MeCommand extends Command {

  private Blocker plugin;

  public MeCommand(Blocker plugin) {
    super("me");
    this.plugin = plugin;
  }

  @Override
  public boolean execute(CommandSender sender, String s, String[] args) {
    if(!sender.hasPermission("blocker.bypassCommands")) {
      plugin.getServer().getPluginManager().callEvent(new BlockedCommandRanEvent(sender, "me"));
      return true;
    }
    return true;
  }

  @Override
  public List<String> tabComplete(CommandSender sender, String s, String[] args) throws IllegalArgumentException {
    return Collections.emptyList();
  }

}
