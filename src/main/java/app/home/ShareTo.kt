/*
 * Holds optional share text, stream uri and MIME type; isReady isn't overridden.
 */
package app.home

data class ShareTo(
    val text: String?,
    val streamUri: String?,
    val mimeType: String?
) : SignInChecker
