/*
 * Gets attachment files into the app cache and hands files and links to other apps. A camera
 * capture gets a cache file plus a content URI from the app's FileProvider. A picked document is
 * copied from its content URI into a fresh cache folder on the IO dispatcher. Items and receipts
 * are read from the repository's offline cache when present, otherwise downloaded from a fetched
 * URL into cache/downloads under a sanitized name whose extension FileTypes guesses. The openUrl
 * and shareFile launches swallow any failure.
 */
package app.documents

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import androidx.core.content.ContextCompat
import app.repository.ExpenseRepository as ApiService
import com.elroria.app.data.Item
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AttachmentUtils {
    /**
     * Every character other than ASCII letters, digits, dot, underscore, hyphen and the
     * U+0590–U+05FF block becomes an underscore, so "Q3 report/v2" turns into "Q3_report_v2".
     */
    private val fileNameTokenRegex = Regex("[^A-Za-z0-9._\u0590-\u05FF-]")

    @JvmStatic
    fun createCameraCapture(context: Context): Pair<Uri, File> {
        val dir = File(context.cacheDir, "camera_captures").apply { mkdirs() }
        val ts = java.text.SimpleDateFormat("yyyyMMdd-HHmmss", java.util.Locale.US)
            .format(java.util.Date())
        val file = File(dir, "photo-$ts.jpg")
        // getUriForFile throws unless a provider with this authority is declared and its paths
        // cover cacheDir. The file itself is not created here, so the camera app writes to it
        // through the returned URI.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return uri to file
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        // Prefer Chrome Custom Tabs; fall back to a plain VIEW intent if that fails.
        try {
            val customTab =
                CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build()
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            customTab.intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            customTab.intent.data = uri
            ContextCompat.startActivity(context, customTab.intent, customTab.startAnimationBundle)
        } catch (_: Throwable) {
            // Reached when Custom Tabs cannot be launched. A failure of this plain VIEW intent is
            // ignored as well, so the call never throws.
            try {
                context.startActivity(
                    android.content.Intent(android.content.Intent.ACTION_VIEW, uri)
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            } catch (_: Throwable) {
            }
        }
}

@JvmStatic
fun shareFile(context: Context, file: File, mime: String?) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val share = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mime ?: "*/*")
            // The read grant lets the chosen app open the FileProvider URI. A null mime widens the
            // match to every type.
            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION or android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(
                android.content.Intent.createChooser(share, null)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        } catch (_: Throwable) {
            // No app to handle the file type — silently ignore
        }
}

@JvmStatic
suspend fun copyUriToCache(context: Context, uri: Uri): File = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        // Extract display name + extension so we don't lose the file type.
        var displayName: String? = null
        try {
            // A failed or empty query leaves displayName null, and the code below then falls back
            // to the MIME type and a generated name.
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx >= 0) displayName = cursor.getString(idx)
                }
            }
        } catch (_: Throwable) {
        }

        val mimeType = resolver.getType(uri)
        val extension =
            when {
                // A name with a dot supplies the extension as written, for example "scan.PDF"
                // gives "PDF". A name ending in a dot gives an empty extension, which leaves the
                // suffix to the MIME checks below.
                !displayName.isNullOrBlank() && displayName!!.contains('.') ->
                    displayName!!.substringAfterLast('.', "")
                !mimeType.isNullOrBlank() ->
                    android.webkit.MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(mimeType)
                        .orEmpty()
                else -> ""
            }

        // Guess the type entirely from name/mime.
        val suffix = when {
            // With no extension from name or MimeTypeMap, a PDF gets ".pdf", any image ".jpg" and
            // everything else ".doc".
            extension.isNotBlank() -> ".$extension"
            mimeType == "application/pdf" -> ".pdf"
            mimeType?.startsWith("image/") == true -> ".jpg"
            else -> ".doc"
        }
        // "a.b.pdf" gives base "a.b". A name with no dot is kept whole. A missing name becomes
        // "upload-" plus the current epoch millis.
        val base = displayName?.substringBeforeLast('.') ?: "upload-${System.currentTimeMillis()}"
        // The copy keeps the picked name, with path separators turned into underscores, in a
        // folder of its own, so repeated uploads of one name do not collide.
        val tempFile = File(java.nio.file.Files.createTempDirectory(context.cacheDir.toPath(), "picked").toFile(), "$base$suffix".replace('/', '_').replace('\\', '_'))
        // If the resolver returns no stream, nothing is written and the returned File points at a
        // path with no content.
        resolver.openInputStream(uri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        tempFile
    }

suspend fun resolveItemFile(
        context: Context,
        service: ApiService,
        item: Item,
    ): File? {
        val fileId = item.fileId ?: return null

        // 1. Cache peek
        val cache = service.offlineCache
        // A cached id whose file cannot be found falls through to a fresh download rather than
        // returning null.
        if (cache != null && cache.isCached(fileId)) {
            cache.findFile(fileId)?.let { return it }
        }

        // 2. Fetch a download URL
        val downloadUrl =
            runCatching { service.fetchDownloadUrl(fileId) }.getOrNull()
                ?: return null

        val linkExtension =
            runCatching { java.net.URL(downloadUrl).path }.getOrNull()

        // The base name comes from the first usable source: fileName without its last extension,
        // then link, then fileId, then "document". "Q3 report.pdf" gives "Q3_report". ".pdf"
        // strips to blank and falls through to link.
        val safeBase =
            (item.fileName?.substringBeforeLast('.', item.fileName)?.takeIf { it.isNotBlank() }
                ?: item.link?.takeIf { it.isNotBlank() }
                ?: item.fileId
                ?: "document")
            .replace(fileNameTokenRegex, "_")
            .ifBlank { "document" }
        // The extension comes from fileName first, then the download URL path, then fileMime.
        val originalExt =
            FileTypes.guessExtension(item.fileName, linkExtension, item.fileMime)

        val suffix = if (originalExt.isNotEmpty()) ".$originalExt" else ""
        return withContext(Dispatchers.IO) { downloadFileTo(downloadUrl, context, "$safeBase$suffix") }
    }

suspend fun resolveReceiptFile(
        context: Context,
        service: ApiService,
        key: String,
    ): File? {
        val cache = service.offlineCache
        if (cache != null && cache.isCached(key)) {
            cache.findFile(key)?.let { return it }
        }
        val downloadUrl =
            runCatching { service.fetchDownloadUrl(key) }.getOrNull()
                ?: return null
        val linkExtension = runCatching { java.net.URL(downloadUrl).path }.getOrNull()
        // Receipts have only the key to name them, and their extension can come only from the URL
        // path.
        val safeBase =
            key.replace(fileNameTokenRegex, "_")
                .ifBlank { "receipt" }
        val originalExt =
            FileTypes.guessExtension(null, linkExtension, null)
        val suffix = if (originalExt.isNotEmpty()) ".$originalExt" else ""
        return withContext(Dispatchers.IO) { downloadFileTo(downloadUrl, context, "$safeBase$suffix") }
    }

    /** Downloads [url] into the cache as [name]; null when that fails. */
    private fun downloadFileTo(url: String, context: Context, name: String): File? = runCatching {
        // Every download shares this folder, so a later download with the same name overwrites the
        // earlier file. Any network or IO error becomes null through runCatching.
        val dir = File(context.cacheDir, "downloads").apply { mkdirs() }
        File(dir, name).also { file -> java.net.URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } } }
    }.getOrNull()
}
