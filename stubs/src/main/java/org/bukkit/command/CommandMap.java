// Stand-in for Bukkit's command map: binds name and prefix:name, a later register replacing an earlier one.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandMap {

  private final Map<String, Command> commands = new HashMap<>();

  public boolean register(String fallbackPrefix, Command command) {
    commands.put(command.getName(), command);
    commands.put(fallbackPrefix + ":" + command.getName(), command);
    return true;
  }

  public Command getCommand(String name) {
    return commands.get(name.toLowerCase());
  }

  public boolean dispatch(CommandSender sender, String line) {
    String[] words = line.split(" ");
    Command command = getCommand(words[0]);
    if(command == null) {
      // Bukkit's command map only returns false here; the server sends the unknown-command
      // message.
      sender.sendMessage("Unknown command");
      return false;
    }
    return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }
}
