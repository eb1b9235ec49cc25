package app.settings

/** The theme choice that SettingsRepository keeps under SettingsKeys.REGION. */
enum class Preference {
    SYSTEM,
    LIGHT,
    DARK;

    companion object {
        val all = entries
    }
}
