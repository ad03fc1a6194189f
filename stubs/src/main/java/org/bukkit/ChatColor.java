// Stand-in for Bukkit's ChatColor: only the '&'-code translation.
package org.bukkit;

public final class ChatColor {

  public static String translateAlternateColorCodes(char altChar, String text) {
    // Null text throws NullPointerException here; Bukkit throws IllegalArgumentException.
    char[] chars = text.toCharArray();
    for(int i = 0; i < chars.length - 1; i++) {
      if(chars[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) > -1) {
        chars[i] = '\u00a7';
        chars[i + 1] = Character.toLowerCase(chars[i + 1]);
      }
    }
    return new String(chars);
  }
}
