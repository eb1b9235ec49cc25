package app.share

/** Where the share target screen stands: loading, one of its messages, ready to send, sending, failed or done. */
enum class SearchScope { LOADING, NOT_LOGGED_IN, NO_CONTENT, READY, SENDING, ERROR, DONE }

/** What an upload left: the error (null on success) and the items not yet sent, the failed one first. */
data class ShareUploadResult(val error: String?, val items: List<Attachment>)
