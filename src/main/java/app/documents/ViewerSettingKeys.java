/*
 * Holds eighteen a_2 values, each built once during class initialization from a field of
 * ScreenState, PickerScreenContent or ColorPalette, together with the flag false and its own int
 * constant. The class is abstract and has only static members, so it is not instantiated directly.
 */
package app.documents;

import m0.a_2;

public abstract class ViewerSettingKeys {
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
   public static final a_2 settingKeyO;
   public static final a_2 settingKeyP;
   public static final a_2 settingKeyQ;
   public static final a_2 settingKeyR;

   static {
      // Seven values draw on ScreenState (A, C to F, H, I), eight on PickerScreenContent (B, G, M
      // to R) and three on ColorPalette (J to L).
      settingKeyA = new a_2(ScreenState.viewerSettingKeyA, false, -586444955);
      settingKeyB = new a_2(PickerScreenContent.viewerSettingKeyB, false, -1328932610);
      settingKeyC = new a_2(ScreenState.viewerSettingKeyC, false, 702587906);
      settingKeyD = new a_2(ScreenState.viewerSettingKeyD, false, 1211366720);
      settingKeyE = new a_2(ScreenState.viewerSettingKeyE, false, 174222305);
      settingKeyF = new a_2(ScreenState.viewerSettingKeyF, false, 683001119);
      settingKeyG = new a_2(PickerScreenContent.viewerSettingKeyG, false, -1153923142);
      settingKeyH = new a_2(ScreenState.viewerSettingKeyH, false, -354143296);
      settingKeyI = new a_2(ScreenState.viewerSettingKeyI, false, 154635518);
      settingKeyJ = new a_2(ColorPalette.viewerSettingKeyJ, false, -1682288743);
      settingKeyK = new a_2(ColorPalette.viewerSettingKeyK, false, -511177213);
      settingKeyL = new a_2(ColorPalette.viewerSettingKeyL, false, -1429768312);
      settingKeyM = new a_2(PickerScreenContent.viewerSettingKeyM, false, 2101568445);
      settingKeyN = new a_2(PickerScreenContent.viewerSettingKeyN, false, -1829104064);
      settingKeyO = new a_2(PickerScreenContent.viewerSettingKeyO, false, 1721821940);
      settingKeyP = new a_2(PickerScreenContent.viewerSettingKeyP, false, -378206025);
      settingKeyQ = new a_2(PickerScreenContent.viewerSettingKeyQ, false, 1361362229);
      // Assignments run top to bottom, and each final field is written only here, so the whole set
      // is fixed once this block completes.
      settingKeyR = new a_2(PickerScreenContent.viewerSettingKeyR, false, -738665736);
   }
}
