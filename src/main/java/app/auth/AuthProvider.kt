package app.auth

/** The ways to sign in; AuthFormState.busy names the one running. */
enum class AuthProvider {
    EMAIL,
    GOOGLE,
    APPLE,
    TELEGRAM,
    BIOMETRIC,
    NAME,
}
