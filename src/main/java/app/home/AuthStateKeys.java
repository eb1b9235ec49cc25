/*
 * Publishes KeyHolderK.keyA under a second name, so both fields refer to the same instance.
 */
package app.home;

import m0.a_2;

public abstract class AuthStateKeys {
   public static final a_2 authStateKey;

   static {
      authStateKey = KeyHolderK.keyA;
   }
}
