/*
 * Keeps downloaded files on disk, one subdirectory per file id, and publishes the cached and
 * in-flight ids as state flows. At construction a background scan adds existing non-empty
 * subdirectories to the cached set and reloads evicted ids from a marker file. refresh, at most
 * once per interval, lists documents and downloads each one that is neither cached nor evicted.
 * evict deletes a file and records its id so refresh skips it, and clear resets everything.
 */
package app.crew.snapshot

import app.api.ItemType
import app.repository.ExpenseRepository
import java.io.File
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Physical file cache keyed by Item.fileId.
class OfflineFileCache(internal val dir: File) {
    /**
     * clear resets this to 0 so the next refresh runs at once.
     */
    var lastSyncMillis: Long = 0L
    private val syncIntervalMs = 60_000L

    /**
     * A plain file rather than a directory, so the startup scan never counts it as a cached id.
     */
    internal val evictedFile = File(dir, ".evicted")
    private val _cachedIds = MutableStateFlow<Set<String>>(emptySet())
    internal val cachedIdsFlow get() = _cachedIds
    val cachedIdsView: StateFlow<Set<String>> = _cachedIds.asStateFlow()
    private val _loadingIds = MutableStateFlow<Set<String?>>(emptySet())
    val loadingIdsView: StateFlow<Set<String?>> = _loadingIds.asStateFlow()
    /**
     * Always replaced as a whole, never changed in place; Volatile so the scan's write on the IO
     * thread is visible to callers.
     */
    @Volatile internal var evictedIds: Set<String> = emptySet()

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            runCatching { dir.mkdirs() }
            // Only subdirectories holding at least one regular file count, so empty leftover
            // directories are skipped.
            val scanned = dir.listFiles()?.mapNotNull { c ->
                if (c.isDirectory && c.listFiles()?.any { f -> f.isFile } == true) c.name else null
            }?.toSet().orEmpty()
            runCatching {
                // Merged into the current set so ids added by downloads that finish before the
                // scan are kept.
                _cachedIds.update { cur -> cur + scanned.filter { id -> findFile(id) != null } }
                evictedIds = evictedFile.takeIf { f -> f.isFile }
                    ?.readText()?.lineSequence()?.filter { l -> l.isNotBlank() }?.toHashSet() ?: emptySet()
            }.onFailure { e -> if (e is CancellationException) throw e }
        }
    }

    fun clear() {
        runCatching {
            dir.deleteRecursively()
            dir.mkdirs()
        }
        lastSyncMillis = 0L
        _cachedIds.value = emptySet()
        _loadingIds.value = emptySet()
        evictedIds = emptySet()
    }

    // Returns false when the id is already loading or the download fails.
    suspend fun downloadFile(fileId: String?, url: String, itemName: String): Boolean? {
        if (isCached(fileId)) return true
        // A second request for an id already loading is refused at once, not awaited.
        if (fileId != null && fileId in _loadingIds.value) return false
        _loadingIds.value = _loadingIds.value + fileId
        try {
            val result = withContext(Dispatchers.IO) {
                // An id such as ".." or "a/b" would resolve outside dir, so entryIn gives null and
                // the result is false.
                val outDir = entryIn(dir, fileId ?: return@withContext false) ?: return@withContext false
                val target = entryIn(outDir, itemName) ?: return@withContext false
                outDir.mkdirs()
                try {
                    URL(url).openStream().use { input ->
                        target.outputStream().use { output -> input.copyTo(output) }
                    }
                } catch (e: Exception) {
                    // Drops the partial file so findFile never returns a truncated download; the
                    // rethrow becomes false in the outer catch.
                    target.delete()
                    throw e
                }
                _cachedIds.update { it + fileId }
                true
            }
            return result
        } catch (e: Exception) {
            return false
        } finally {
            // Runs after success, failure or cancellation, so the id can be requested again.
            _loadingIds.value = _loadingIds.value - fileId
        }
    }

    suspend fun resolveAndDownload(api: ExpenseRepository, fileId: String?, itemName: String): Boolean? {
        if (isCached(fileId)) return true
        val url = api.getFileUrl(fileId) ?: return false
        return downloadFile(fileId, url, itemName)
    }

    fun isCached(fileId: String?): Boolean = fileId != null && fileId in _cachedIds.value

    fun findFile(fileId: String): File? = entryIn(dir, fileId)?.listFiles()?.firstOrNull { it.isFile }

    // Resolves name as a direct entry of base, or null when it would point elsewhere.
    private fun entryIn(base: File, name: String): File? = runCatching {
        val child = File(base, name)
        // Example: "../x" canonicalizes to a sibling of base, so the parents differ and the result
        // is null.
        child.takeIf { it.canonicalFile.parentFile == base.canonicalFile }
    }.getOrNull()

    // Persists the evicted ids, one per line; write failures are ignored.
    internal fun saveEvicted() {
        runCatching { evictedFile.writeText(evictedIds.joinToString("\n")) }
    }

    fun evict(fileId: String) {
        entryIn(dir, fileId)?.deleteRecursively()
        _cachedIds.value = _cachedIds.value - fileId
        // The id is recorded even when entryIn rejected it and nothing was deleted.
        evictedIds = evictedIds + fileId
        saveEvicted()
    }

    suspend fun refresh(api: ExpenseRepository) {
        val now = System.currentTimeMillis()
        // Example: last sync at 100000 and now 130000 gives 30000 < 60000, so nothing happens.
        if (now - lastSyncMillis < syncIntervalMs) return
        lastSyncMillis = now
        // The timestamp is already advanced, so a failed listing is retried only after the
        // interval.
        val docs = runCatching { api.getItems(ItemType.DOCUMENT, "all") }.getOrNull() ?: return
        for (item in docs) {
            val fileId = item.fileId ?: continue
            if (isCached(fileId) || fileId in evictedIds) continue
            val url = api.getFileUrl(fileId) ?: continue
            // Downloads run one after another; a failed one stays uncached and is tried again on a
            // later refresh.
            downloadFile(fileId, url, item.title)
        }
    }
}
