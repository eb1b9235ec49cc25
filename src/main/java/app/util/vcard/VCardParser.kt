package app.util.vcard

/** The contacts of vCard text (one per BEGIN:VCARD ... END:VCARD): the display name and first phone. */
object VCardParser {
    data class Card(val name: String, val phone: String?)

    fun parse(text: String): List<Card> {
        val cards = mutableListOf<Card>()
        var name: String? = null
        var structured: String? = null
        var phone: String? = null
        var open = false
        // Folded lines (a continuation starts with a space or tab) are joined first.
        for (line in text.replace(Regex("\r?\n[ \t]"), "").lines().map { it.trim() }) {
            val key = line.substringBefore(':').substringBefore(';').uppercase()
            val value = line.substringAfter(':', "").trim()
            when {
                line.equals("BEGIN:VCARD", true) -> { open = true; name = null; structured = null; phone = null }
                line.equals("END:VCARD", true) && open -> {
                    val display = name?.takeIf { it.isNotBlank() } ?: structured.orEmpty()
                    if (display.isNotBlank() || phone != null) cards += Card(display, phone)
                    open = false
                }
                !open -> Unit
                key == "FN" -> name = value
                // N is family;given;additional;prefix;suffix.
                key == "N" -> structured = value.split(';').let { listOfNotNull(it.getOrNull(1), it.getOrNull(0)) }
                    .filter { it.isNotBlank() }.joinToString(" ")
                key == "TEL" && phone == null && value.isNotBlank() -> phone = value.removePrefix("tel:")
            }
        }
        return cards
    }
}
