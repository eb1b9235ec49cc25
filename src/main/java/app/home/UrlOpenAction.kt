package app.home

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser. */
class UrlOpenAction(private val kind: Int, private val context: Context, private val url: String) : () -> Unit {
    override fun invoke() {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
