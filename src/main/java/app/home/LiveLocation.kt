/*
 * Holds an optional group id; isReady always returns true.
 */
package app.home

data class LiveLocation(val groupId: String?) : SignInChecker {
    override fun isReady() = true
}
