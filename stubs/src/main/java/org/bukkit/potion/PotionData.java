// Stand-in for Bukkit's PotionData.
package org.bukkit.potion;

public final class PotionData {

  private final PotionType type;
  private final boolean extended;
  private final boolean upgraded;

  public PotionData(PotionType type, boolean extended, boolean upgraded) {
    // Bukkit also rejects extended or upgraded for a type that allows neither; this stub does not.
    if(extended && upgraded) {
      throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
    }
    this.type = type;
    this.extended = extended;
    this.upgraded = upgraded;
  }

  public PotionType getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PotionData && toString().equals(o.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    return type + (extended ? " extended" : "") + (upgraded ? " upgraded" : "");
  }
}
