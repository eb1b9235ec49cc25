package app.repository

/** Why an email sign-in was refused before Firebase was asked; AuthHelper shows a message for each. */
enum class ErrorEnvelope {
    NO_ACCOUNT,
    ACCOUNT_EXISTS,
    OTHER_PROVIDER,
}
