/*
 * Builds two fixed a_2 values once, at class initialization, from a ScreenState field and the
 * ScreenContentLambda singleton.
 */
package app.documents;

import m0.a_2;

public abstract class CacheSettingKeys {
   public static final a_2 settingKeyA;
   public static final a_2 settingKeyB;

   static {
      settingKeyA = new a_2(ScreenState.cacheSettingKeyA, false, 1560346856);
      settingKeyB = new a_2(ScreenContentLambda.INSTANCE, false, 1189807692);
   }
}
