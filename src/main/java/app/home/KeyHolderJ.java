/*
 * Holds eight a_2 keys built once at class load, each from a label, the flag false and its own
 * integer.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderJ {
   public static final a_2 keyA;
   public static final a_2 keyB;
   public static final a_2 keyC;
   public static final a_2 keyD;
   public static final a_2 keyE;
   public static final a_2 keyF;
   public static final a_2 keyG;
   public static final a_2 keyH;

   static {
      // The label source changes in pairs: keyA, keyB, keyE and keyF read TipLabels, while keyC,
      // keyD, keyG and keyH read ColorPalette.
      keyA = new a_2(TipLabels.keyHolderJKeyA, false, 2105339923);
      keyB = new a_2(TipLabels.keyHolderJKeyB, false, 383337237);
      keyC = new a_2(ColorPalette.keyHolderJKeyC, false, -1364312294);
      keyD = new a_2(ColorPalette.keyHolderJKeyD, false, -77829989);
      keyE = new a_2(TipLabels.keyHolderJKeyE, false, -598519300);
      keyF = new a_2(TipLabels.keyHolderJKeyF, false, -1880691586);
      keyG = new a_2(ColorPalette.keyHolderJKeyG, false, -2039678141);
      keyH = new a_2(ColorPalette.keyHolderJKeyH, false, 1614203012);
   }
}
