/*
 * An expense request that always reports itself ready for sign-in checks.
 */
package app.home

data class AddExpenseRequest(
    val type: String,
    val groupId: String?
) : SignInChecker {
    override fun isReady() = true
}
