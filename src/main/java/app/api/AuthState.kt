package app.api

/** Where the session stands; MainContent shows a screen for each. */
enum class AuthState {
    /** The stored session is still being read. */
    LOADING,
    SIGNED_OUT,
    SIGNED_IN,
    GUEST,
}
