/*
 * Holds two a_2 keys, each built once at class load from a ColorPalette label, false and its own
 * fixed integer.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderF {
   public static final a_2 keyA;
   public static final a_2 keyB;

   static {
      keyA = new a_2(ColorPalette.keyHolderFKeyA, false, -1362941378);
      keyB = new a_2(ColorPalette.keyHolderFKeyB, false, -452301303);
   }
}
