/*
 * Holds an optional group id and section; isReady always returns true.
 */
package app.home

data class Wallet(val groupId: String?, val section: String?) : SignInChecker {
    override fun isReady() = true
}
