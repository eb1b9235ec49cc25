/*
 * Holds fourteen a_2 values, each created once at class initialization. Each comes from a
 * ColorPalette or ScreenState field, with the flag false and its own int constant. Abstract and
 * purely static, the class is not instantiated directly.
 */
package app.documents;

import m0.a_2;

public abstract class ReaderSettingKeys {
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
   public static final a_2 settingKeyK;
   public static final a_2 settingKeyL;
   public static final a_2 settingKeyM;
   public static final a_2 settingKeyN;

   static {
      // ColorPalette supplies A, B, J, M and N; ScreenState supplies the other nine.
      settingKeyA = new a_2(ColorPalette.readerSettingKeyA, false, -110265509);
      settingKeyB = new a_2(ColorPalette.readerSettingKeyB, false, -1906058286);
      settingKeyC = new a_2(ScreenState.readerSettingKeyC, false, -1868437177);
      settingKeyD = new a_2(ScreenState.readerSettingKeyD, false, 208463207);
      settingKeyE = new a_2(ScreenState.readerSettingKeyE, false, -858653923);
      settingKeyF = new a_2(ScreenState.readerSettingKeyF, false, -1164174887);
      settingKeyG = new a_2(ScreenState.readerSettingKeyG, false, 1315694412);
      settingKeyH = new a_2(ScreenState.readerSettingKeyH, false, 285892862);
      settingKeyI = new a_2(ScreenState.readerSettingKeyI, false, -443355917);
      settingKeyJ = new a_2(ColorPalette.readerSettingKeyJ, false, 1801489658);
      settingKeyK = new a_2(ScreenState.readerSettingKeyK, false, 1657754777);
      settingKeyL = new a_2(ScreenState.readerSettingKeyL, false, 1393107287);
      settingKeyM = new a_2(ColorPalette.readerSettingKeyM, false, -393878350);
      // Each field is final and assigned only in this block, so the values stay fixed while the
      // class is loaded.
      settingKeyN = new a_2(ColorPalette.readerSettingKeyN, false, -526202095);
   }
}
