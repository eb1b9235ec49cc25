/*
 * Serves two hookups, chosen by kind. With kind 0 it casts target to RootViewModel: it starts sync
 * and session work on resume, and stops sync and flushes SyncScheduler on stop. With any other
 * kind it casts target to OnBackPressedDispatcher and context to ComponentActivity, then binds the
 * activity's back-invoked dispatcher on create.
 */
package app.home

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.sync.SyncScheduler
import kotlinx.coroutines.launch

/**
 * Lifecycle observer shared by the root view model hookup (kind 0) and the
 * activity's back-dispatcher hookup (any other kind).
 */
class RootLifecycleObserver(
    val target: Any?,
    val context: Context?,
    val kind: Int,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // If target does not match the kind, the casts below throw ClassCastException.
        when (kind) {
            0 -> {
                val rootVm = target as RootViewModel
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // Refresh, sync and session resume need a session, but onResumed below
                        // runs either way.
                        if (rootVm.hasSession) {
                            rootVm.refresh()
                            rootVm.repository.startSync(rootVm.viewModelScope) { rootVm.onSyncUpdate() }
                            rootVm.viewModelScope.launch { rootVm.resumeSession() }
                        }
                        rootVm.viewModelScope.launch { rootVm.onResumed() }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        // Marks the view model as in the background before sync is stopped.
                        rootVm.inForeground.value = false
                        if (rootVm.hasSession) {
                            rootVm.repository.stopSync()
                        }
                        // Kind 0 needs a non-null context, or this throws on ON_STOP; the flush
                        // runs even without a session.
                        SyncScheduler.flush(context!!)
                    }
                    else -> Unit
                }
            }
            else -> {
                val dispatcher = target as OnBackPressedDispatcher
                val activity = context as ComponentActivity
                // Runs only on ON_CREATE; every other event is ignored for this kind.
                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                }
            }
        }
    }
}
