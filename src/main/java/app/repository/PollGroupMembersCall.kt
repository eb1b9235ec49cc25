package app.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PollGroupMembersCall(private val deadline: Long, private val service: ExpenseRepository, private val callback: () -> Unit) {
    // Polls every two seconds until the list of groups the user belongs to grows or the deadline passes.
    suspend operator fun CoroutineScope.invoke() {
        var prevCount = service.groups.value.size
        while (isActive && System.currentTimeMillis() < deadline) {
            delay(2000)
            // The count is taken once before polling starts, so growth from any refresh stops
            // polling.
            // Refresh failures are swallowed; the next tick retries.
            runCatching { service.loadGroups() }
            if (service.groups.value.size > prevCount) {
                service.pendingJoinJob = null
                callback()
                break
            }
        }
        // A timeout also clears pendingJoinJob.
        if (System.currentTimeMillis() >= deadline) service.pendingJoinJob = null
    }
}
