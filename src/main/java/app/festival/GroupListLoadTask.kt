/*
 * Fetches the group's festivals into state, records any error, then marks loading done.
 */
package app.festival

internal suspend fun GroupViewModel.loadGroupList() {
    setError(null)
    runCatching { repository.fetchFestivals(groupId) }
        .onSuccess { festivals.value = it }
        .onFailure { setError(errorMessageFor(it)) }
    festivalsLoaded.value = true
}
