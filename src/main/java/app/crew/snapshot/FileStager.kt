package app.crew.snapshot

import java.io.File

/**
 * Stages file bytes in the offline cache under cacheDir/<groupId>/<fileName> (temp file, then
 * rename) and marks [groupId] as cached.
 */
class FileStager(
  private val owner: OfflineFileCache,
  private val groupId: String,
  private val fileName: String,
  private val bytes: ByteArray,
) {
  /** Blocking — call from a background thread. Returns true on success, false on any failure. */
  fun stage(): Boolean = runCatching {
    // Any exception thrown in these steps makes stage return false.
    val dir = File(owner.dir, groupId).apply { mkdirs() }
    // A file name may carry path separators; keep only its last segment.
    val baseName = fileName.substringAfterLast('/').takeUnless { it == "." || it == ".." } ?: ""
    val target = File(dir, baseName.ifBlank { "document" })
    val tmp = File.createTempFile("stage_", ".part", dir)
    tmp.writeBytes(bytes)
    if (target.exists()) target.delete()
    if (!tmp.renameTo(target)) {
      tmp.delete()
      return@runCatching false
    }
    // Marked cached only after the rename succeeds.
    owner.cachedIdsFlow.value = owner.cachedIdsFlow.value + groupId
    true
  }.getOrDefault(false)
}
