package com.elvonia.blocker.api.events;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * For internal use only!
 *
 * Called ONLY if the player or console has ran a blocked command, if he doesn't
 * have permission to bypass it!
 */
public class BlockedCommandRanEvent extends Event {

  /**
   * Bukkit needs one static handler list per event class, returned by both getHandlerList and
   * getHandlers.
   */
  public static final HandlerList HANDLERS = new HandlerList();

  private CommandSender sender;
  private String command;
  private boolean isCustomPlugins;
  private List<String> customPlugins;
  private String pluginsOrderedMessage;

  private BlockedCommandRanEvent(CommandSender sender, String command, boolean isCustomPlugins, List<String> customPlugins, String pluginsOrderedMessage) {
    this.sender = sender;
    this.command = command;
    this.isCustomPlugins = isCustomPlugins;
    this.customPlugins = customPlugins;
    this.pluginsOrderedMessage = pluginsOrderedMessage;
  }

  /**
   * Creates a blocked command ran event with custom plugins feature off
   *
   * @param sender  - Command sender
   * @param command - Command which got ran
   */
  public BlockedCommandRanEvent(CommandSender sender, String command) {
    // With custom plugins off, the list is empty and the message is "". The getters return the
    // same values again regardless of what is stored.
    this(sender, command, false, Collections.emptyList(), "");
  }

  /**
   * Creates a blocked command ran event with custom plugins feature on
   *
   * @param sender  - Command sender
   * @param command - Command which got ran
   */
  public BlockedCommandRanEvent(CommandSender sender, String command, List<String> customPlugins,
                                String pluginsOrderedMessage) {
    // Neither argument is checked here. PluginListener sends pluginsOrderedMessage as-is to the
    // sender.
    this(sender, command, true, customPlugins, pluginsOrderedMessage);
  }

  /**
   * Private constructor to prevent null constructor
   *
   * @throws IllegalAccessException always
   */
  private BlockedCommandRanEvent() throws IllegalAccessException {
    // This constructor is never called from the class itself. It only throws if it is reached by
    // reflection.
    throw new IllegalAccessException("BlockedCommandRanEvent cannot be instanced " +
      "without any arguments.");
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
   * Get who ran the command
   *
   * @return command sender
   */
  public CommandSender getWhoRanCommand() {
    return this.sender;
  }

  /**
   * Get command, which got ran
   *
   * @return command, if it's blocked
   */
  public String getCommand() {
    return this.command;
  }

  /**
   * Did the user ran other plugins command?
   *
   * @return true if the user ran other plugins command, else false
   */
  public boolean isCustomPlugins() {
    return this.isCustomPlugins;
  }

  /**
   * Returns the fake list, which is shown
   *
   * @return fake list
   */
  public List<String> getCustomPlugins() {
    // Guarded by the flag, so callers get an empty list whenever the custom plugins feature is
    // off.
    return isCustomPlugins ? this.customPlugins : Collections.emptyList();
  }

  /**
   * Get message, which is reciever if the user ran other plugins command
   *
   * @return message
   */
  public String getPluginsOrderedMessage() {
    return isCustomPlugins ? this.pluginsOrderedMessage : "";
  }

  @Override
  public HandlerList getHandlers() {
    return HANDLERS;
  }
}
