/*
 * Holds four a_2 values built from ColorPalette and ScreenState fields, each with the flag false
 * and its own int constant, created once when the class initializes.
 */
package app.documents;

import m0.a_2;

public abstract class SyncSettingKeys {
   public static final a_2 settingKeyA;
   public static final a_2 settingKeyB;
   public static final a_2 settingKeyC;
   public static final a_2 settingKeyD;

   static {
      settingKeyA = new a_2(ColorPalette.syncSettingKeyA, false, -792230997);
      settingKeyB = new a_2(ScreenState.syncSettingKeyB, false, 405315851);
      settingKeyC = new a_2(ColorPalette.syncSettingKeyC, false, -1631146010);
      settingKeyD = new a_2(ScreenState.syncSettingKeyD, false, 544452892);
      new a_2(ScreenState.syncSettingKeyE, false, -411668721);
   }
}
