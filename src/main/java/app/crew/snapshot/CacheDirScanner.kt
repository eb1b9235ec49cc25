package app.crew.snapshot

/**
 * Restores the cache's evicted-id set from its eviction file and its cached-id set from the
 * group directories present in the cache directory.
 */
class CacheDirScanner(private val owner: OfflineFileCache) {

  fun scan() {
    owner.dir.mkdirs()
    // A missing or unreadable eviction file leaves no id evicted.
    owner.evictedIds = runCatching { owner.evictedFile.readLines().filter { it.isNotBlank() }.toSet() }
      .getOrDefault(emptySet())
    // Only directories for which findFile returns non-null count as cached. A null listing reads
    // as none.
    owner.cachedIdsFlow.value = (owner.dir.listFiles() ?: emptyArray())
      .filter { it.isDirectory && owner.findFile(it.name) != null }.map { it.name }.toSet()
  }
}
