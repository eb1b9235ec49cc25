/*
 * Sets the settings repository's create mode to the fixed value "create".
 */
package app.tasks

import app.settings.SettingsRepository

internal suspend fun FetchCreateCoroutine(dao: SettingsRepository) {
    dao.setCreateMode("create")
}
