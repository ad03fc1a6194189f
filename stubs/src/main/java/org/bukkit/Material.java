// Stand-in for Bukkit's Material: a few materials to try.
package org.bukkit;

public enum Material {
  POTION, SPLASH_POTION, LINGERING_POTION, DIAMOND_SWORD, BEDROCK, COMMAND_BLOCK, TNT, STONE, DIAMOND
}
