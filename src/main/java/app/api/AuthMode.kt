package app.api

/** How the app is being used before or without an account. */
enum class AuthMode {
    GUEST,
}
