/*
 * Main plugin class. On enable it loads the default config and may disable itself on a 1.8 server
 * when block-potions is set. It can also replace /me and /? with its own commands, then registers
 * the command, join and event-handling listeners and the reload command. The PluginListener it
 * creates is kept so DefaultEventListener can detach and reattach it. Other classes use color to
 * turn '&' codes into chat colors.
 */
package com.elvonia.blocker;

import com.elvonia.blocker.commands.ReloadCommand;
import com.elvonia.blocker.commands.manipulate.MeCommand;
import com.elvonia.blocker.commands.manipulate.QuestionCommand;
import com.elvonia.blocker.listeners.CommandBlock;
import com.elvonia.blocker.listeners.JoinListener;
import com.elvonia.blocker.listeners.PluginListener;
import com.elvonia.blocker.util.UpdateChecker;
import com.elvonia.blocker.util.bukkit.Metrics;

import java.lang.reflect.Field;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandMap;
import org.bukkit.plugin.java.JavaPlugin;

public final class Blocker extends JavaPlugin {

  /**
   * Kept in a field, unlike the other two listeners, so getPluginListener can hand this same
   * instance to DefaultEventListener.
   */
  private PluginListener pluginListener;

  @Override
  public void onEnable() {

    // The pie suppliers read the config only when metrics collects data, not at this point.
    setupMetrics();

    // Writes the bundled config.yml only when none exists, so every flag read below has a value.
    saveDefaultConfig();

    versionCheck();
    // disablePlugin does not end this method, so each step that may disable the plugin is followed
    // by this check, which stops the rest of setup.
    if(!getServer().getPluginManager().isPluginEnabled(this)) {
      return;
    }

    manipulates();
    if(!getServer().getPluginManager().isPluginEnabled(this)) {
      return;
    }


    getServer().getPluginManager().registerEvents(new CommandBlock(), this);
    getServer().getPluginManager().registerEvents(new JoinListener(), this);
    pluginListener = new PluginListener(this);
    getServer().getPluginManager().registerEvents(pluginListener, this);

    new ReloadCommand(this);

    getServer().getConsoleSender().sendMessage(color("\n" +
      "&c  ____  \n" +
      "&c |  _ \\ \n" +
      "&c | |_) |   &3Developer: &9ExampleDev\n" +
      "&c |  _ <    &aStable version: &6" + this.getDescription().getVersion() + "\n" +
      "&c | |_) |   &3Plugin running on " + getEnvironment() + " version &9" + getServer().getVersion() + "\n" +
      "&c |____/ \n"));

    if(getConfig().getBoolean("update-check")) {
      // Runs last, after the banner, and only when update-check is true.
      new UpdateChecker(this, 63093, "blocker.updatenotify")
        .fetch();
    }

  }

  @Override
  public void onDisable() {
    getLogger().info("Plugin disabled");
  }

  public String color(String text) {
    // For example "&cX" becomes the red color code followed by X; text without '&' codes comes
    // back unchanged.
    return ChatColor.translateAlternateColorCodes('&', text);
  }

  /**
   * The server version text ends in "(MC: 1.8.x)" on 1.8. Running 1.8 together with block-potions
   * on disables the plugin.
   */
  private void versionCheck() {
    String version = getServer().getVersion();
    if(version.contains("(MC: 1.8") && getConfig().getBoolean("block-potions")) {
      getLogger().severe("You are running 1.8 and running unsupported function on this version");
      getLogger().severe("If you wish to use this plugin on 1.8, disable \"block-potions\" in file \"config.yml\"");
      getLogger().severe("To prevent errors the plugin's getting disabled!");
      getServer().getPluginManager().disablePlugin(this);
    }
  }

  private void setupMetrics() {
    Metrics metrics = new Metrics(this);
    metrics.addCustomChart(new Metrics.SimplePie("using_custom_plugins", () -> checkBoolean(getConfig().getBoolean("enable-custom-plugins"))));
    metrics.addCustomChart(new Metrics.SimplePie("blocking_commands", () -> checkBoolean(getConfig().getBoolean("block-commands"))));
    metrics.addCustomChart(new Metrics.SimplePie("blocking_items", () -> checkBoolean(getConfig().getBoolean("block-items"))));
    metrics.addCustomChart(new Metrics.SimplePie("blocking_potions", () -> checkBoolean(getConfig().getBoolean("block-potions"))));
  }

  private String checkBoolean(boolean b) {
    if(b) {
      return "Yes";
    } else {
      return "No";
    }
  }

  private String getEnvironment() {
    try {
      // Paper is tested first because a Paper server also carries Spigot's classes; a server with
      // neither class reports CraftBukkit.
      Class.forName("com.destroystokyo.paper.PaperConfig");
      return "Paper";
    } catch (ClassNotFoundException exc) {
      try {
        Class.forName("org.spigotmc.SpigotConfig");
        return "Spigot";
      } catch (ClassNotFoundException exc1) {
        return "CraftBukkit";
      }
    }
  }

  private void manipulates() {
    CommandMap commandMap = null;
    try {
      // getDeclaredField sees only fields declared on the server's own runtime class; if the field
      // is absent or unreadable, commandMap stays null and the stack trace is printed.
      Field field = this.getServer().getClass().getDeclaredField("commandMap");
      field.setAccessible(true);
      commandMap = (CommandMap) field.get(getServer());
    } catch (IllegalAccessException | NoSuchFieldException e) {
      e.printStackTrace();
    }
    // A null command map matters only when this option is on; otherwise a failed lookup has no
    // further effect.
    if(getConfig().getBoolean("manipulate-me-and-?")) {
      if(commandMap == null) {
        getLogger().severe("Could not manipulate '/me' and '/?' because of internal error. Plugin disabled.");
        getServer().getPluginManager().disablePlugin(this);
        return;
      }
      // The first argument is the fallback prefix, so each command answers to its name and to
      // me:me or ?:?; the names themselves come from the command constructors.
      commandMap.register("me", new MeCommand(this));
      commandMap.register("?", new QuestionCommand(this));
    }
  }

  public PluginListener getPluginListener() {
    return pluginListener;
  }
}
