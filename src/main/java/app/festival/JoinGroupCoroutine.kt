/*
 * Submits the typed join code through the repository and sets the shared loading and error states
 * around the call. A direct join logs an analytics event, reloads the groups and that group's
 * members, switches to the group and resets the shell. A pending result stores the group name and
 * starts timed polling for approval. Other result types only leave the error cleared. A thrown
 * failure becomes a message, and not-found failures are mapped to InvalidCode.
 */
package app.festival

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import app.api.ApiException
import app.api.Member as JoinedGroup
import app.api.Pending as PendingRequest
import app.share.ShareAction
import app.home.AppStateStore as ShellController
import app.repository.ExpenseRepository as CrewRepository
import app.settings.LocalizedString

class JoinGroupCoroutine(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<LocalizedString?>,
    private val repository: CrewRepository,
    private val code: MutableState<String>,
    private val shell: ShellController,
    private val pendingGroupName: MutableState<String?>,
) {
    suspend fun run() {
        loading.value = true
        error.value = null
        val result =
            runCatching {
                repository.joinGroup(code.value)
            }
        result.onSuccess { joinResult ->
            when (joinResult) {
                is JoinedGroup -> {
                    val groupId = joinResult.group.id
                    AnalyticsHub.broadcastEvent(
                        "join_group",
                        mapOf("group_id" to groupId, "via" to "code"),
                    )
                    // A failed reload of the group list is ignored; only a failed member load sets
                    // the error, and the flow still switches groups.
                    runCatching {
                        repository.loadGroups()
                    }
                    runCatching {
                        repository.loadMembers(groupId)
                    }.onFailure { e -> error.value = errorMessageFor(e) }
                    // A failed save of the current group is ignored as well.
                    runCatching {
                        repository.switchGroup(groupId)
                    }
                    shell.reset()
                }

                is PendingRequest -> {
                    AnalyticsHub.broadcastEvent("group_join_requested", emptyMap())
                    pendingGroupName.value = joinResult.groupName
                    val onResolved = ShareAction(shell, 19)
                    // Replace any earlier pending-join tracking; the new one lasts three minutes.
                    repository.pendingJoinJob?.cancel(null)
                    repository.pendingJoinDeadline = System.currentTimeMillis() + 180000
                    repository.pendingJoinCallback = onResolved
                    repository.pollPendingJoin()
                }

                else -> Unit
            }
        }
        result.onFailure { e ->
            val apiException = e as? ApiException
            error.value =
                if (apiException?.statusCode != 404 && apiException?.errorCode != "not_found") {
                    errorMessageFor(e)
                } else {
                    InvalidCode
                }
        }
        // Runs after either branch, so the loading flag is cleared whether the join call returned
        // or threw.
        loading.value = false
    }
}
