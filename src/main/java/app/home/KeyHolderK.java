/*
 * Holds a single a_2 key built once at class load. AuthStateKeys publishes this same instance
 * again.
 */
package app.home;

import m0.a_2;

public abstract class KeyHolderK {
   public static final a_2 keyA;

   static {
      keyA = new a_2(TipLabels.keyHolderKKeyA, false, -496749896);
   }
}
