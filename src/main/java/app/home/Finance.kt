/*
 * Holds a group id and an optional expense id; isReady always returns true.
 */
package app.home

data class Finance(val groupId: String, val expenseId: String?) : SignInChecker {
    override fun isReady() = true
}
