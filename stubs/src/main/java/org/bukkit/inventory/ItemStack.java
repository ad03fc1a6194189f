// Stand-in for Bukkit's ItemStack; every item carries a PotionMeta, empty unless set.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack {

  private final Material type;
  private int amount;
  private PotionMeta meta = new PotionMeta();

  public ItemStack(Material type) {
    this(type, 1);
  }

  public ItemStack(Material type, int amount) {
    this.type = type;
    this.amount = amount;
  }

  public Material getType() {
    return type;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  /**
   * Returns the held meta itself, so edits apply without setItemMeta, unlike Bukkit, which returns
   * a copy.
   */
  public PotionMeta getItemMeta() {
    return meta;
  }

  public void setItemMeta(PotionMeta meta) {
    this.meta = meta;
  }

  public boolean isSimilar(ItemStack other) {
    return type == other.type && Objects.equals(meta.getBasePotionData(), other.meta.getBasePotionData());
  }

  @Override
  public String toString() {
    return amount + " " + type + (meta.getBasePotionData() == null ? "" : " " + meta.getBasePotionData());
  }
}
