/*
 * Runs a suspending block and writes its outcome into the holder's pages state: a failure becomes
 * a mapped error message, and loading is cleared once the block ends.
 */
package app.auth

import app.auth.AuthHelper
import app.auth.AuthProvider
import app.auth.PageHolder
import java.util.concurrent.CancellationException

class PageLoader(
    private val block: suspend () -> Unit,
    private val holder: PageHolder,
    private val errorMapper: AuthProvider,
) {

    suspend fun load() {
        try {
            block.invoke()
        } catch (c: CancellationException) {
            // Cancellation is rethrown rather than shown as an error; the finally block still
            // clears loading.
            throw c
        } catch (t: Throwable) {
            holder.pages.value = holder.pages.value.copy(error = AuthHelper.errorMessage(t, errorMapper))
        } finally {
            holder.pages.value = holder.pages.value.copy(loading = false)
        }
    }
}
