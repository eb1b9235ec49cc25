/*
 * Holds four a_2 keys built once at class load. Each one pairs a label from TipLabels or
 * ColorPalette with false and its own fixed integer.
 */
package app.home;

import m0.a_2;

public abstract class CacheKeys {
   public static final a_2 deviceKey;
   public static final a_2 groupKey;
   public static final a_2 pendingSyncKey;
   public static final a_2 syncTokenKey;

   static {
      pendingSyncKey = new a_2(TipLabels.pendingSync, false, 1861615660);
      syncTokenKey = new a_2(TipLabels.syncToken, false, 823031086);
      deviceKey = new a_2(ColorPalette.device, false, 1408124467);
      groupKey = new a_2(ColorPalette.group, false, 888832180);
   }
}
