/*
 * Registers the push token for a user and ignores any failure.
 */
package app.norlavio

import app.repository.ApiService

internal suspend fun resumeLoad(repository: ApiService, uid: String) {
    runCatching {
        PushTokenRegistrar.registerPushToken(repository, uid)
    }
}
