package app.auth

import app.tracking.Utils

/** Syncs the selected festival, if any, then re-syncs with the session. */
private suspend fun ProfileViewModel.festivalSync() {
	val fid = uiState.value.selectedFestivalId
	if (fid != null) {
		val token = repo.tokenFlow.value
		// A failed sync is swallowed, so syncWithSession below still runs.
		runCatching {
			if (token != null) {
				repo.syncWithToken(token, fid)
			} else {
				repo.afterGroupCreated(fid)
			}
		}.onSuccess {
			// Recorded only when the sync succeeded.
			Utils.setUserProperty(
				key = "festival_id",
				value = fid,
				event = "festival_connected_solo",
			)
		}
	}
	// Runs whether or not a festival is selected.
	syncWithSession()
}
