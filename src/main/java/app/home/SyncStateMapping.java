/*
 * Builds, once at class load, an ItemType ordinal table for switch statements. Ordinals 1, 3, 5, 0
 * and 4 map to cases 1 to 5, and any other ordinal stays 0.
 */
package app.home;

import app.api.ItemType;

// Ordinal lookup table used by switches over ItemType.
public abstract class SyncStateMapping {
   public static final int[] $SwitchMap$app$api$ItemType;

   static {
      // Case numbers follow the order the entries are written, not the ordinal order. For example,
      // ordinal 0 gets case 4 and ordinal 4 gets case 5.
      int[] mapping = new int[ItemType.values().length];
      try {
         ItemType.Companion companion = ItemType.Companion;
         mapping[1] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ItemType.Companion companion = ItemType.Companion;
         mapping[3] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ItemType.Companion companion = ItemType.Companion;
         mapping[5] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         ItemType.Companion companion = ItemType.Companion;
         mapping[0] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         ItemType.Companion companion = ItemType.Companion;
         mapping[4] = 5;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$api$ItemType = mapping;
   }
}
