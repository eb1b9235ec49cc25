/*
 * Feeds analytics state from two flows through one collector type: flagSetter (index 0) takes
 * consent flags and userUpdater takes users, both shared singletons.
 */
package app.auth2

import app.analytics.AnalyticsHub
import com.elroria.app.data.User
import kotlinx.coroutines.flow.FlowCollector

// Index 0 receives the analytics consent flag, any other index the signed-in user.
internal class UserSessionHandler(val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (index == 0) {
            // A null flag counts as disabled, a non-Boolean value throws ClassCastException, and
            // syncSinks then runs with the updated flag.
            AnalyticsHub.enabled = (value as Boolean?) == true
            AnalyticsHub.syncSinks()
        } else {
            val user = value as User?
            if (user != null) {
                val id = user.id
                AnalyticsHub.userId = id
                // userId is stored regardless, but a sink gets the id only if it is started and
                // supported while analytics is enabled.
                AnalyticsHub.sinks.forEach { sink ->
                    if (sink.isStarted && AnalyticsHub.enabled && sink.isSupported) {
                        sink.setUserId(id)
                    }
                }
            } else {
                AnalyticsHub.resetSinks()
            }
        }
    }

    companion object {
        @JvmField
        val flagSetter: UserSessionHandler = UserSessionHandler(0)
        @JvmField
        val userUpdater: UserSessionHandler = UserSessionHandler(1)
    }
}
