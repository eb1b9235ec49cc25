/*
 * Holds ten a_2 values, each created once when the class is initialized. All are built from
 * ColorPalette fields, with the flag false and their own int constant. Being abstract with only
 * static members, the class is never instantiated directly.
 */
package app.documents;

import m0.a_2;

public abstract class PageSettingKeys {
   public static final a_2 settingKeyA;
   public static final a_2 settingKeyB;
   public static final a_2 settingKeyC;
   public static final a_2 settingKeyD;
   public static final a_2 settingKeyE;
   public static final a_2 settingKeyF;
   public static final a_2 settingKeyG;
   public static final a_2 settingKeyH;
   public static final a_2 settingKeyI;
   public static final a_2 settingKeyJ;

   static {
      // Each field is final and assigned only in this block, so a value stays fixed for as long as
      // the class is loaded.
      settingKeyA = new a_2(ColorPalette.pageSettingKeyA, false, -1583770360);
      settingKeyB = new a_2(ColorPalette.pageSettingKeyB, false, 1133037465);
      settingKeyC = new a_2(ColorPalette.pageSettingKeyC, false, -806894009);
      settingKeyD = new a_2(ColorPalette.pageSettingKeyD, false, 1286429786);
      settingKeyE = new a_2(ColorPalette.pageSettingKeyE, false, 842604323);
      settingKeyF = new a_2(ColorPalette.pageSettingKeyF, false, -803176645);
      settingKeyG = new a_2(ColorPalette.pageSettingKeyG, false, 1288541694);
      settingKeyH = new a_2(ColorPalette.pageSettingKeyH, false, 1525296219);
      settingKeyI = new a_2(ColorPalette.pageSettingKeyI, false, -965921014);
      settingKeyJ = new a_2(ColorPalette.pageSettingKeyJ, false, 1290342570);
   }
}
