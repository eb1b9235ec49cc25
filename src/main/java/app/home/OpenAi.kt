package app.home

/**
 * query is nullable, so this link may carry no query.
 */
data class OpenAi(val query: String?) : SignInChecker
