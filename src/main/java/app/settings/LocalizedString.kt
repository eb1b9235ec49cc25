package app.settings

/**
 * Bilingual string key holding the Hebrew and English text inline.
 * [en] may be empty → forLanguage() falls back to he.
 */
data class LocalizedString(val he: String, val en: String) {

    fun forLanguage(language: Language): String = when (language) {
        Language.HEBREW -> he
        // An empty en returns he, so a key without English text still shows something.
        Language.ENGLISH -> en.ifEmpty { he }
    }
}
