/*
 * Returns the ItemType whose key equals the name, or null when none matches.
 */
package app.api

object RequestTypeLookup {
    fun findByName(name: String): ItemType? = ItemType.entries.firstOrNull { it.key == name }
}
