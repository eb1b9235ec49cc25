package app.crew.snapshot

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

/**
 * Downloads a file into the offline cache under [subDir], named after the URL's last path
 * segment, and marks [subDir] as cached.
 */
class FileDownloader(
  private val url: String,
  private val owner: OfflineFileCache,
  private val subDir: String,
  private val fallbackName: String,
) {
  /**
   * Downloads [url] to the cache. Blocking — call from a worker thread. Returns false on a
   * non-2xx response or when the downloaded file can't be moved into place; I/O errors are thrown.
   */
  fun download(): Boolean {
    val source = URL(url)
    val connection = source.openConnection() as HttpURLConnection
    try {
      // A non-2xx response returns before any file is created; the finally block still
      // disconnects.
      if (connection.responseCode !in 200..299) return false
      val path = source.path
      // A path with no '/' is used whole. For example, "/files/a%20b.pdf" gives "a%20b.pdf", which
      // decodes to "a b.pdf".
      val raw = path.substringAfterLast('/', path)
      // A malformed escape makes the decode throw, and then the raw segment is kept.
      val decoded = runCatching { URLDecoder.decode(raw, "UTF-8") }.getOrDefault(raw)
      // A decoded name may carry path separators; keep only its last segment.
      val safeName = decoded.substringAfterLast('/').takeUnless { it == "." || it == ".." } ?: ""
      val filename = safeName.ifBlank { fallbackName }
      val targetDir = File(owner.dir, subDir).apply { mkdirs() }
      val target = File(targetDir, filename)
      // The temp file sits in the target directory, so the rename never crosses directories.
      val tmp = File.createTempFile("dl_", ".part", targetDir)
      connection.inputStream.use { input -> tmp.outputStream().use { output -> input.copyTo(output) } }
      // Stream to a temp file and rename it into place so a failed download never clobbers
      // the existing file.
      if (target.exists()) target.delete()
      if (!tmp.renameTo(target)) {
        tmp.delete()
        return false
      }
      // The id is marked cached only after the file is in place.
      owner.cachedIdsFlow.value = owner.cachedIdsFlow.value + subDir
      // A downloaded id is no longer evicted.
      if (subDir in owner.evictedIds) {
        owner.evictedIds = owner.evictedIds - subDir
        owner.saveEvicted()
      }
      return true
    } finally {
      connection.disconnect()
    }
  }
}
