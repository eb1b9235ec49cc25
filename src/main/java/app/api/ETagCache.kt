package app.api

/** A response cache that evicts its eldest entry once it holds more than 200 entries. */
class ETagCache(
    initialCapacity: Int,
    loadFactor: Float,
    accessOrder: Boolean,
) : LinkedHashMap<String, ETagEntry>(initialCapacity, loadFactor, accessOrder) {
    /**
     * Returning true after an insert drops the eldest entry, so size never exceeds 200.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ETagEntry>): Boolean = size > 200
}
