// Stand-in for Bukkit's PlayerInventory: a list of stacks.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {

  public final List<ItemStack> items = new ArrayList<>();

  /** True while a stack of the same material, meta and amount is held. */
  public boolean contains(ItemStack item) {
    return items.stream().anyMatch(held -> item.isSimilar(held) && item.getAmount() == held.getAmount());
  }

  public boolean contains(Material material) {
    return items.stream().anyMatch(held -> held.getType() == material);
  }

  public void remove(Material material) {
    items.removeIf(held -> held.getType() == material);
  }

  /**
   * Returns nothing, unlike Bukkit, whose removeItem returns a map of the amounts it could not
   * remove.
   */
  public void removeItem(ItemStack... remove) {
    for(ItemStack item : remove) {
      int left = item.getAmount();
      for(ItemStack held : new ArrayList<>(items)) {
        if(left > 0 && item.isSimilar(held)) {
          int taken = Math.min(left, held.getAmount());
          left -= taken;
          held.setAmount(held.getAmount() - taken);
          if(held.getAmount() == 0) {
            items.remove(held);
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return items.toString();
  }
}
