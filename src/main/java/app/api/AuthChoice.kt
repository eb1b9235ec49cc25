package app.api

/** Whether the user came to sign in or to make an account. */
enum class AuthChoice(val actionLabel: String) {
    LOGIN("login"),
    SIGNUP("signup"),
}
