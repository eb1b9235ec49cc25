/*
 * Maps file extensions and MIME types to display kinds and guesses an extension for naming
 * downloads. normalizeExtension feeds both fileKindOf and guessExtension. When mime and extension
 * disagree, the order of checks decides the result.
 */
package app.documents

object FileTypes {
    val imageExtensions = setOf(
        "jpg", "jpeg", "png", "gif", "heic", "heif", "webp", "bmp", "tiff",
    )
    val videoExtensions = setOf(
        "mp4", "mov", "m4v", "avi", "mkv", "webm",
    )
    val audioExtensions = setOf(
        "mp3", "wav", "aac", "m4a", "flac", "ogg",
    )
    val archiveExtensions = setOf(
        "zip", "rar", "7z", "gz", "tar",
    )
    val spreadsheetExtensions = setOf(
        "xls", "xlsx", "csv", "numbers",
    )
    val presentationExtensions = setOf(
        "ppt", "pptx", "key",
    )
    val documentExtensions = setOf(
        "doc", "docx", "pages", "rtf", "txt", "md",
    )

    /**
     * Only text after a dot counts, lowercased. "Scan.JPG" gives "jpg", while a bare "jpg" or null
     * gives an empty string. Callers must therefore pass a name or path, not a plain extension.
     */
    fun normalizeExtension(value: String?): String =
        value
            ?.substringAfterLast('.', "")
            ?.lowercase()
            .orEmpty()

    fun fileKindOf(
        mime: String?,
        extension: String?,
    ): FileKind {
        val normalizedMime = mime?.lowercase().orEmpty()
        val normalizedExt = normalizeExtension(extension)
        // Checks run in order, so an image MIME wins over a ".pdf" name, and a PDF MIME wins over
        // a ".mp4" name. The extension sets outside image and video never change the result.
        return when {
            normalizedMime.startsWith("image/") || normalizedExt in imageExtensions -> FileKind.IMAGE
            normalizedMime == "application/pdf" || normalizedExt == "pdf" -> FileKind.PDF
            normalizedMime.startsWith("video/") || normalizedExt in videoExtensions -> FileKind.VIDEO
            else -> FileKind.OTHER
        }
    }

    fun guessExtension(
        originalName: String?,
        linkExtension: String?,
        mime: String?,
    ): String {
        // The original name wins, then the last path segment of the link, then a fixed MIME table.
        // "IMG.HEIC" with any link gives "heic". An unmatched MIME yields an empty string, which
        // callers treat as no suffix.
        normalizeExtension(originalName).takeIf { it.isNotEmpty() }?.let { return it }
        normalizeExtension(linkExtension?.substringAfterLast('/')).takeIf { it.isNotEmpty() }
            ?.let { return it }
        val normalizedMime = mime?.lowercase().orEmpty()
        return when (normalizedMime) {
            "application/pdf" -> "pdf"
            "image/jpeg" -> "jpg"
            "image/png" -> "png"
            "image/heic" -> "heic"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            "video/mp4" -> "mp4"
            "video/quicktime" -> "mov"
            "audio/mpeg" -> "mp3"
            "text/plain" -> "txt"
            else -> ""
        }
    }
}

/** What the viewer can show of a file. */
enum class FileKind { IMAGE, PDF, VIDEO, OTHER }
