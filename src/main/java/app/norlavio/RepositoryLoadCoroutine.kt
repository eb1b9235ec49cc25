/*
 * Syncs the account for an optional uid and ignores any failure.
 */
package app.norlavio

import app.repository.ApiService

internal suspend fun repositoryLoad(
    repository: ApiService,
    uid: String?,
) {
    runCatching {
        repository.syncAccount(uid, false)
    }
}
