/*
 * On each resume, launches an account sync and, when a key is set, a push-token registration as
 * separate coroutines in the given scope.
 */
package app.norlavio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.repository.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResumeObserver(val repository: ApiService, val scope: CoroutineScope, val key: String?) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Copying the property to a local lets the null check below smart-cast it.
            val key = key
            scope.launch {
                repositoryLoad(repository, key)
            }
            if (key != null) {
                scope.launch {
                    resumeLoad(repository, key)
                }
            }
        }
    }
}
