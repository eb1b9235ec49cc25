/*
 * Holds twelve a_2 keys, keyA through keyL. Each is built once at class load from its matching
 * ColorPalette label, the flag false and an integer that no other key in this class uses. Callers
 * always read these same instances.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderG {
   public static final a_2 keyA;
   public static final a_2 keyB;
   public static final a_2 keyC;
   public static final a_2 keyD;
   public static final a_2 keyE;
   public static final a_2 keyF;
   public static final a_2 keyG;
   public static final a_2 keyH;
   public static final a_2 keyI;
   public static final a_2 keyJ;
   public static final a_2 keyK;
   public static final a_2 keyL;

   static {
      // Each key is paired with the ColorPalette label of the same letter, for example keyC with
      // keyHolderGKeyC. Adding or renaming a key means changing both.
      keyA = new a_2(ColorPalette.keyHolderGKeyA, false, -571233925);
      keyB = new a_2(ColorPalette.keyHolderGKeyB, false, 1916671566);
      keyC = new a_2(ColorPalette.keyHolderGKeyC, false, -917583889);
      keyD = new a_2(ColorPalette.keyHolderGKeyD, false, 1732468423);
      keyE = new a_2(ColorPalette.keyHolderGKeyE, false, -1474910134);
      keyF = new a_2(ColorPalette.keyHolderGKeyF, false, -841099839);
      keyG = new a_2(ColorPalette.keyHolderGKeyG, false, -1475833437);
      keyH = new a_2(ColorPalette.keyHolderGKeyH, false, -1911353818);
      keyI = new a_2(ColorPalette.keyHolderGKeyI, false, 665462149);
      keyJ = new a_2(ColorPalette.keyHolderGKeyJ, false, -1494019960);
      keyK = new a_2(ColorPalette.keyHolderGKeyK, false, 1367396742);
      keyL = new a_2(ColorPalette.keyHolderGKeyL, false, -792085367);
   }
}
