// Stand-in for the Bukkit server, with its plugin manager and scheduler folded in: the host that loads
// plugins/*.jar and drives players from console lines (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class Server {

  private final CommandMap commandMap = new CommandMap();
  private final List<JavaPlugin> plugins = new ArrayList<>();
  private final Map<String, Player> players = new HashMap<>();
  private final Map<Integer, Task> tasks = new LinkedHashMap<>();
  private long currentTick;
  private int lastTaskId;
  private final CommandSender console = new CommandSender() {
    @Override
    public String getName() {
      return "CONSOLE";
    }

    @Override
    public void sendMessage(String message) {
      System.out.println(message);
    }

    @Override
    public boolean hasPermission(String permission) {
      return true;
    }
  };

  public static void main(String[] args) throws IOException {
    System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
    Server server = new Server();
    server.loadPlugins(new File("plugins"));
    server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
  }

  private Server() {
    BiConsumer<CommandSender, String[]> pluginList = (sender, args) -> sender.sendMessage("Plugins (" + plugins.size() + "): "
      + plugins.stream().map(plugin -> plugin.getName()).collect(Collectors.joining(", ")));
    builtin("plugins", pluginList);
    builtin("pl", pluginList);
    builtin("me", (sender, args) -> System.out.println("* " + sender.getName() + " " + String.join(" ", args)));
    BiConsumer<CommandSender, String[]> help = (sender, args) -> sender.sendMessage("Help: /plugins, /me");
    builtin("help", help);
    builtin("?", help);
  }

  private void builtin(String name, BiConsumer<CommandSender, String[]> action) {
    commandMap.register("bukkit", new Command(name) {
      @Override
      public boolean execute(CommandSender sender, String label, String[] args) {
        action.accept(sender, args);
        return true;
      }
    });
  }

  private void loadPlugins(File folder) throws IOException {
    File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
    jars = jars == null ? new File[0] : jars;
    // Plug-ins load and enable in file-name order; Bukkit orders them by the depend and softdepend
    // entries of plugin.yml, which this host ignores.
    Arrays.sort(jars);
    URL[] urls = new URL[jars.length];
    for(int i = 0; i < jars.length; i++) {
      urls[i] = jars[i].toURI().toURL();
    }
    // One class loader for all jars, so that a plugin sees the classes of the others.
    ClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
    for(File jar : jars) {
      try (JarFile jarFile = new JarFile(jar)) {
        FileConfiguration description = new FileConfiguration(jarFile.getInputStream(jarFile.getEntry("plugin.yml")));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, jar);
        plugins.add(plugin);
      } catch (Exception e) {
        System.out.println("[SEVERE] Could not load " + jar + ": " + e);
      }
    }
    for(JavaPlugin plugin : plugins) {
      try {
        plugin.setEnabled(true);
      } catch (Throwable e) {
        System.out.println("[SEVERE] Error occurred while enabling " + plugin.getName());
        e.printStackTrace(System.out);
        disablePlugin(plugin);
      }
    }
  }

  private void run(BufferedReader in) throws IOException {
    String line;
    while((line = in.readLine()) != null && !line.trim().equals("stop")) {
      try {
        console(line.trim());
      } catch (RuntimeException e) {
        System.out.println("Error: " + e);
      }
    }
    for(JavaPlugin plugin : plugins) {
      disablePlugin(plugin);
    }
  }

  private void console(String line) {
    String[] words = line.split(" ");
    Player player = words.length > 1 ? players.get(words[1]) : null;
    switch(words[0]) {
      case "join":
        player = players.computeIfAbsent(words[1], Player::new);
        callEvent(new PlayerJoinEvent(player));
        break;
      case "quit":
        players.remove(words[1]).online = false;
        break;
      case "perm":
        // A permission may be granted before the player joins.
        players.computeIfAbsent(words[1], Player::new).permissions.add(words[2]);
        break;
      case "give":
        player.getInventory().items.add(new ItemStack(Material.valueOf(words[2].toUpperCase()),
          words.length > 3 ? Integer.parseInt(words[3]) : 1));
        break;
      case "potion":
        ItemStack potion = new ItemStack(Material.valueOf(words[2].toUpperCase()));
        potion.getItemMeta().setBasePotionData(new PotionData(PotionType.valueOf(words[3].toUpperCase()),
          Boolean.parseBoolean(words[4]), Boolean.parseBoolean(words[5])));
        player.getInventory().items.add(potion);
        break;
      case "effect":
        player.effects.add(words[2].toUpperCase());
        break;
      case "chat":
        chat(player, line.split(" ", 3)[2]);
        break;
      case "inv":
        System.out.println(player.getName() + " holds " + player.getInventory() + ", effects " + player.effects);
        break;
      case "tasks":
        System.out.println(tasks.size() + " tasks");
        break;
      case "tick":
        tick(words.length > 1 ? Long.parseLong(words[1]) : 1);
        break;
      default:
        commandMap.dispatch(console, line);
    }
  }

  /** A line starting with '/' fires PlayerCommandPreprocessEvent and is dispatched only if not cancelled. */
  private void chat(Player player, String text) {
    if(!text.startsWith("/")) {
      System.out.println("<" + player.getName() + "> " + text);
      return;
    }
    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
    callEvent(event);
    if(!event.isCancelled()) {
      // The typed text is dispatched, not the event's message; a Bukkit server dispatches the
      // message, so a listener's change to it has no effect here.
      commandMap.dispatch(player, text.substring(1));
    }
  }

  private void tick(long count) {
    for(long i = 0; i < count; i++) {
      currentTick++;
      for(Task task : new ArrayList<>(tasks.values())) {
        if(task.next <= currentTick && tasks.containsValue(task)) {
          task.next += task.period;
          try {
            task.runnable.run();
          } catch (RuntimeException e) {
            System.out.println("[WARNING] Task of " + task.plugin.getName() + " threw " + e);
          }
        }
      }
    }
  }

  public String getVersion() {
    // The version comes from the standin.version property with a fixed 1.16.5 default, not from a
    // running game.
    return System.getProperty("standin.version", "StandIn (MC: 1.16.5)");
  }

  public CommandSender getConsoleSender() {
    return console;
  }

  public CommandMap getCommandMap() {
    return commandMap;
  }

  public Server getPluginManager() {
    return this;
  }

  public Server getScheduler() {
    return this;
  }

  /** Joins each @EventHandler method to the HandlerList of its event class. */
  public void registerEvents(Listener listener, JavaPlugin plugin) {
    // Only public methods are scanned and no enabled check is made; Bukkit also takes the class's
    // own non-public handlers and refuses a disabled plugin.
    for(Method method : listener.getClass().getMethods()) {
      if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
        try {
          ((HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null))
            .register(listener, method, plugin);
        } catch (ReflectiveOperationException e) {
          throw new IllegalArgumentException(e);
        }
      }
    }
  }

  public void callEvent(Event event) {
    event.getHandlers().call(event);
  }

  public boolean isPluginEnabled(JavaPlugin plugin) {
    return plugin.isEnabled();
  }

  public void disablePlugin(JavaPlugin plugin) {
    if(plugin.isEnabled()) {
      plugin.setEnabled(false);
      HandlerList.unregisterAll(plugin);
      tasks.values().removeIf(task -> task.plugin == plugin);
    }
  }

  /** The task runs first after its delay, then every period, as the console's ticks advance. */
  public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
    if(!plugin.isEnabled()) {
      throw new IllegalStateException("Plugin attempted to register task while disabled");
    }
    tasks.put(++lastTaskId, new Task(plugin, runnable, currentTick + Math.max(1, delay), Math.max(1, period)));
    return lastTaskId;
  }

  public void cancelTask(int taskId) {
    tasks.remove(taskId);
  }

  public void runTaskAsynchronously(JavaPlugin plugin, Runnable runnable) {
    // The plugin is ignored and no task is returned; Bukkit's scheduler refuses a disabled plugin
    // and gives back a BukkitTask.
    new Thread(runnable).start();
  }

  private static final class Task {

    private final JavaPlugin plugin;
    private final Runnable runnable;
    private final long period;
    private long next;

    private Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
      this.plugin = plugin;
      this.runnable = runnable;
      this.next = next;
      this.period = period;
    }
  }
}
