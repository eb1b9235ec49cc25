package app.settings

/** The app's two languages; every LocalizedString holds a text for each. */
enum class Language(val code: String) {
    HEBREW("he"),
    ENGLISH("en");

    /** Hebrew reads right to left. */
    fun isRtl(): Boolean = this == HEBREW

    companion object {
        val DEFAULT = HEBREW

        /** Reads what SettingsRepository stores ("Hebrew", "English") or a language code ("he", "en"). */
        fun fromString(value: String): Language =
            if (value.equals("English", ignoreCase = true) || value.lowercase().startsWith("en")) ENGLISH else DEFAULT
    }
}
