/*
 * Wraps a deferred action as a no-argument function. Invoking it picks one of three suspend
 * routines by index and launches it in the held coroutine scope. The six Any? slots carry
 * different arguments in each branch and are cast only on invocation. A mismatched slot therefore
 * fails with ClassCastException when the task runs, not when it is built. Every branch passes the
 * Boolean state through.
 */
package app.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import app.common.ApiService
import app.documents.ConfirmCoroutine
import app.documents.ItemActions
import app.security.Credentials
import app.home.AppStateStore
import app.tasks.CreateAnnouncementAction
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchTask(val index: Int, val composable: CoroutineScope, val activity: MutableState<Boolean>, val title: Any?, val date: Any?, val time: Any?, val event: Any?, val fn: Any?, val forId: Any?) : () -> Unit {
    /**
     * Any index other than 0 or 1, negatives included, takes the last branch. That branch sets the
     * flag true synchronously before launching.
     */
    override fun invoke() { when (index) {
            0 -> { composable.launch { BiometricSignIn(title as Credentials, date as String?, time as String?, event as String, fn as AuthViewModel, forId as Context, activity) } }
            1 -> { composable.launch { ConfirmCoroutine(title as ItemActions, date as Item, time as AppStateStore?, activity, event as MutableState<Any>, fn as MutableState<Any?>, forId as MutableState<Any?>) } }
            else -> { activity.value = true; composable.launch { CreateAnnouncementAction(title as () -> Unit, date as ApiService?, time as Group?, event as MutableState<Any>, fn as MutableState<Any?>, activity, forId as MutableState<Any?>) } }
        } }
}
