// Stand-in for Bukkit's Command.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

public abstract class Command {

  private final String name;

  protected Command(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract boolean execute(CommandSender sender, String label, String[] args);

  public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
    // Always empty here; Bukkit's default suggests online player names matching the last argument.
    return Collections.emptyList();
  }
}
