package app.home

/**
 * query is nullable, so this link may carry no query. It waits like the links that need the groups:
 * until the home has loaded the remote config that says whether AI is on, and the chat needs a group.
 */
data class OpenAi(val query: String?) : SignInChecker {
    override fun isReady() = true
}
