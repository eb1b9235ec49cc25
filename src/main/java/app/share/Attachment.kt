package app.share

/** One item to upload from a share. */
sealed interface Attachment

/**
 * The whole file is held in memory, and its reported size is bytes.size.
 */
data class Document(val name: String, val mime: String, val bytes: ByteArray) : Attachment
