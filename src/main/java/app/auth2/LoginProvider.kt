package app.auth2

/**
 * The sign-in methods the account settings list, in row order. [providerId] is the identity
 * service's id for the method; Telegram is linked at the backend instead and has none.
 */
enum class LoginProvider(val id: String, val providerId: String?) {
    EMAIL("email", "password"),
    APPLE("apple", "apple.com"),
    GOOGLE("google", "google.com"),
    TELEGRAM("telegram", null),
}
