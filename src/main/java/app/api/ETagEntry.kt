package app.api

import okhttp3.MediaType

/** A cached response body with its ETag, used to revalidate and reuse unchanged bodies. */
class ETagEntry(
    val etag: String,
    val bytes: ByteArray,
    val contentType: MediaType?,
)
