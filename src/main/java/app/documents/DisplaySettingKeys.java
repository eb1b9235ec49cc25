/*
 * Holds thirteen a_2 values, each created once when the class is first initialized. Each is built
 * from a field of ColorPalette or ScreenState, the flag false and its own int constant. The class
 * is abstract and declares only static members, so nothing instantiates it directly.
 */
package app.documents;

import m0.a_2;

public abstract class DisplaySettingKeys {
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

   static {
      // Each field is final and written only in this block, so its value stays fixed for as long
      // as the class is loaded.
      settingKeyA = new a_2(ColorPalette.displaySettingKeyA, false, 301561979);
      settingKeyB = new a_2(ColorPalette.displaySettingKeyB, false, -1494230798);
      settingKeyC = new a_2(ColorPalette.displaySettingKeyC, false, -2045781471);
      // Only D, E and F draw on ScreenState; every other value here uses ColorPalette.
      settingKeyD = new a_2(ScreenState.displaySettingKeyD, false, -1759236957);
      settingKeyE = new a_2(ScreenState.displaySettingKeyE, false, -138522986);
      settingKeyF = new a_2(ScreenState.displaySettingKeyF, false, -31528429);
      settingKeyG = new a_2(ColorPalette.displaySettingKeyG, false, -2081650150);
      settingKeyH = new a_2(ColorPalette.displaySettingKeyH, false, -220138646);
      settingKeyI = new a_2(ColorPalette.displaySettingKeyI, false, -1811902137);
      settingKeyJ = new a_2(ColorPalette.displaySettingKeyJ, false, 892621587);
      settingKeyK = new a_2(ColorPalette.displaySettingKeyK, false, 216264112);
      settingKeyL = new a_2(ColorPalette.displaySettingKeyL, false, -1691694862);
      settingKeyM = new a_2(ColorPalette.displaySettingKeyM, false, 1926914959);
   }
}
