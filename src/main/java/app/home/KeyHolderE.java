/*
 * Holds one a_2 key, built once at class load from a TipLabels label, false and a fixed integer.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderE {
   public static final a_2 key;

   static {
      key = new a_2(TipLabels.keyHolderEKey, false, -263382873);
   }
}
