/*
 * Holds four a_2 keys built once at class load. keyA to keyC take ColorPalette labels, keyD takes
 * a TipLabels label, and each has false and its own integer.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderH {
   public static final a_2 keyA;
   public static final a_2 keyB;
   public static final a_2 keyC;
   public static final a_2 keyD;

   static {
      keyA = new a_2(ColorPalette.keyHolderHKeyA, false, -45339353);
      keyB = new a_2(ColorPalette.keyHolderHKeyB, false, -405799064);
      keyC = new a_2(ColorPalette.keyHolderHKeyC, false, 928993285);
      keyD = new a_2(TipLabels.keyHolderHKeyD, false, -1612025752);
   }
}
