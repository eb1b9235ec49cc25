package app.home

/**
 * query is nullable, so this link may carry no query. It waits for the groups like the links that
 * need them: they load after the remote config that says whether AI is on, and the chat needs a group.
 */
data class OpenAi(val query: String?) : SignInChecker {
    override fun isReady() = true
}
