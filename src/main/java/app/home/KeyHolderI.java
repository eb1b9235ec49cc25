/*
 * Holds five a_2 keys built once at class load, each from a label, false and its own integer. keyB
 * and keyC take their labels from TipLabels, and the other three take theirs from ColorPalette.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderI {
   public static final a_2 keyA;
   public static final a_2 keyB;
   public static final a_2 keyC;
   public static final a_2 keyD;
   public static final a_2 keyE;

   static {
      keyA = new a_2(ColorPalette.keyHolderIKeyA, false, -1174525956);
      keyB = new a_2(TipLabels.keyHolderIKeyB, false, -428157537);
      keyC = new a_2(TipLabels.keyHolderIKeyC, false, -75501023);
      keyD = new a_2(ColorPalette.keyHolderIKeyD, false, -898742810);
      keyE = new a_2(ColorPalette.keyHolderIKeyE, false, -722414553);
   }
}
