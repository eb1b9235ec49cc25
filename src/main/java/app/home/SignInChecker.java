package app.home;

/**
 * Implementations are passed to handleLink once the user is signed in.
 */
public interface SignInChecker {
   /** True for links that need the groups loaded before they can be routed. */
   default boolean isReady() {
      return false;
   }
}
