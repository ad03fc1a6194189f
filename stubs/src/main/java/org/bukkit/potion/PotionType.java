// Stand-in for Bukkit's PotionType; the effect type is given by its name.
package org.bukkit.potion;

public enum PotionType {
  WATER(null), SPEED("SPEED"), SLOWNESS("SLOW"), STRENGTH("INCREASE_DAMAGE"), POISON("POISON"),
  REGEN("REGENERATION"), WEAKNESS("WEAKNESS"), INVISIBILITY("INVISIBILITY"),
  FIRE_RESISTANCE("FIRE_RESISTANCE");

  private final String effectType;

  PotionType(String effectType) {
    this.effectType = effectType;
  }

  public String getEffectType() {
    return effectType;
  }
}
