/*
 * Holds one a_2 key, built once at class load from ColorPalette.settings, false and a fixed
 * integer.
 */
package app.home;

import m0.a_2;

public abstract class SettingsKey {
   public static final a_2 settingsKey;

   static {
      settingsKey = new a_2(ColorPalette.settings, false, -1910819063);
   }
}
