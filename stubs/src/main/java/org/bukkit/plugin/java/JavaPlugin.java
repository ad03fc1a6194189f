// Stand-in for Bukkit's JavaPlugin: the members plug-ins call, filled in by the stand-in host (org.bukkit.Server).
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

  private static final List<JavaPlugin> LOADED = new CopyOnWriteArrayList<>();
  private Server server;
  private FileConfiguration description;
  private FileConfiguration config;
  private File file;
  private File dataFolder;
  private Logger logger;
  private boolean enabled;

  /** Called by the host once the plugin is constructed, with its plugin.yml and jar; binds its commands. */
  public final void init(Server server, FileConfiguration description, File file) {
    this.server = server;
    this.description = description;
    this.file = file;
    String name = getName();
    dataFolder = new File(file.getParentFile(), name);
    logger = Logger.getLogger(name);
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      @Override
      public void publish(LogRecord record) {
        System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });
    Object commands = description.get("commands");
    if(commands instanceof Map) {
      for(Object command : ((Map<?, ?>) commands).keySet()) {
        server.getCommandMap().register(name.toLowerCase(), new PluginCommand(command.toString()));
      }
    }
    LOADED.add(this);
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /** Sets the flag first, then calls onEnable or onDisable. */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if(enabled) {
      onEnable();
    } else {
      onDisable();
    }
  }

  public Server getServer() {
    return server;
  }

  public String getName() {
    return description.getString("name");
  }

  public FileConfiguration getDescription() {
    return description;
  }

  public Logger getLogger() {
    return logger;
  }

  /**
   * Finds any command in the host's map, unlike Bukkit, which returns null for a command another
   * plugin owns.
   */
  public PluginCommand getCommand(String name) {
    Command command = server.getCommandMap().getCommand(name);
    return command instanceof PluginCommand ? (PluginCommand) command : null;
  }

  public FileConfiguration getConfig() {
    if(config == null) {
      reloadConfig();
    }
    return config;
  }

  /**
   * Unlike Bukkit, this does not set the jar's config.yml as defaults, so keys missing from the
   * data folder's file read as null, 0 or false here.
   */
  public void reloadConfig() {
    File configFile = new File(dataFolder, "config.yml");
    try (InputStream in = configFile.exists() ? new FileInputStream(configFile) : new ByteArrayInputStream(new byte[0])) {
      config = new FileConfiguration(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Copies config.yml out of the plugin jar when the data folder has none. */
  public void saveDefaultConfig() {
    File configFile = new File(dataFolder, "config.yml");
    if(configFile.exists()) {
      return;
    }
    dataFolder.mkdirs();
    try (JarFile jar = new JarFile(file)) {
      // A jar without config.yml fails here with a NullPointerException, where Bukkit throws
      // IllegalArgumentException.
      Files.copy(jar.getInputStream(jar.getEntry("config.yml")), configFile.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
    for(JavaPlugin plugin : LOADED) {
      if(type.isInstance(plugin)) {
        return type.cast(plugin);
      }
    }
    throw new IllegalArgumentException(type.getName() + " is not loaded");
  }
}
