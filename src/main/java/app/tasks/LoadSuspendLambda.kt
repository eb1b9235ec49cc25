/*
 * A coroutine block that, when run, passes its stored key to the settings repository's save.
 */
package app.tasks

import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope

internal class LoadSuspendLambda(private val repository: SettingsRepository, private val key: String) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repository.save(key)
    }

}
