/*
 * Downloads a document preview over HTTP into a file under the app cache directory, returning null
 * instead of throwing on any failure. Data is streamed to a temporary file first and only then
 * renamed to the requested name.
 */
package app.documents

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Returns the saved file, or null for a non-2xx response, a name outside the cache folder, or any
 * failure.
 */
internal suspend fun downloadDocPreview(downloadUrl: String, context: Context, fileName: String): File? {
    return try {
        val conn = URL(downloadUrl).openConnection() as HttpURLConnection
        try {
            if (conn.responseCode !in 200..299) return null
            // Previews are cached under <cacheDir>/doc_preview/
            val cacheDir = File(context.cacheDir, "doc_preview")
            cacheDir.mkdirs()
            val target = File(cacheDir, fileName)
            // Rejects names that resolve outside the cache folder; "../x" resolves to the parent
            // directory and yields null.
            if (!target.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) return null
            // The temporary file keeps a partly written body away from the requested name.
            val tmp = java.io.File.createTempFile("pv_", ".part", cacheDir)
            try {
                conn.inputStream.use { input -> tmp.outputStream().use { output -> input.copyTo(output) } }
            } catch (e: Throwable) {
                tmp.delete()
                throw e
            }
            if (target.exists()) target.delete()
            if (!tmp.renameTo(target)) { tmp.delete(); null } else target
        } finally {
            conn.disconnect()
        }
    } catch (_: Throwable) {
        null
    }
}
