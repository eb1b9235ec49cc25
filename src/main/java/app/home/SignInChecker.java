package app.home;

/**
 * Implementations are passed to handleLink once the user is signed in.
 */
public interface SignInChecker {
   boolean isReady();
}
