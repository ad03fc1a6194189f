// Stand-in for Bukkit's Player: permissions, effects and inventory that the host's console lines set.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

  public final Set<String> permissions = new HashSet<>();
  public final Set<String> effects = new HashSet<>();
  public boolean online = true;
  private final String name;
  private final PlayerInventory inventory = new PlayerInventory();

  public Player(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  public boolean isOnline() {
    return online;
  }

  public PlayerInventory getInventory() {
    return inventory;
  }

  @Override
  public boolean hasPermission(String permission) {
    // Only names added to the set count here, unlike Bukkit, which also grants default-true
    // permissions.
    return permissions.contains(permission);
  }

  @Override
  public void sendMessage(String message) {
    System.out.println("[to " + name + "] " + message);
  }

  public boolean hasPotionEffect(String effectType) {
    return effects.contains(effectType);
  }

  public void removePotionEffect(String effectType) {
    effects.remove(effectType);
  }
}
