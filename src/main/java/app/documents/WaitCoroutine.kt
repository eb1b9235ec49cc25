/*
 * Suspend block that only awaits waitForSync, ignoring its scope.
 */
package app.documents

import kotlinx.coroutines.CoroutineScope

class WaitCoroutine(val container: ItemActions) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) { container.waitForSync() }
}
