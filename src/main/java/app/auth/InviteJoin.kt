package app.auth

import app.analytics.AnalyticsHub
import app.api.GroupMember2
import app.api.PendingRequest
import kotlinx.coroutines.CancellationException

/** Joins a group with an invite code; busy is cleared on every path. */
private suspend fun ProfileViewModel.inviteJoin(invite: String) {
	try {
		when (repo.resolveInvite(invite)) {
			is GroupMember2 -> {
				// The pending invite is cleared for both member and pending outcomes.
				syncer?.clearPendingInvite()
				AnalyticsHub.broadcastEvent("invite_joined_onboarding", mapOf("outcome" to "member"))
				syncWithSession()
			}
			is PendingRequest -> {
				syncer?.clearPendingInvite()
				AnalyticsHub.broadcastEvent("invite_joined_onboarding", mapOf("outcome" to "pending"))
				uiState.value = uiState.value.copy(step = DotGridContent.JOIN_GROUP, joinPending = true)
			}
		}
	} catch (e: CancellationException) {
		// Cancellation is passed on without an error message.
		throw e
	} catch (t: Throwable) {
		// Returns to the join step with the code kept in joinCode and the error shown.
		uiState.value = uiState.value.copy(step = DotGridContent.JOIN_GROUP, joinCode = invite, error = errorMessage(t, AuthProvider.NAME))
	} finally {
		// Also runs after the cancellation rethrow, so a cancelled join still clears busy.
		uiState.value = uiState.value.copy(busy = false)
	}
}
