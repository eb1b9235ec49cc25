/*
 * Resolves an invite code: a member result calls syncWithSession, and a pending request sets
 * joinPending.
 */
package app.auth

import app.api.GroupMember2
import app.api.PendingRequest

private suspend fun ProfileViewModel.joinGroup(code: String) {
	when (repo.resolveInvite(code)) {
		is GroupMember2 -> syncWithSession()
		is PendingRequest -> uiState.value = uiState.value.copy(joinPending = true)
	}
}
