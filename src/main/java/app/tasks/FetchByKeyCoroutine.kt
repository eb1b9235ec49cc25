/*
 * Stores the given key as the settings repository's create mode.
 */
package app.tasks

import app.settings.SettingsRepository

internal suspend fun FetchByKeyCoroutine(dao: SettingsRepository, key: String) {
    dao.setCreateMode(key)
}
