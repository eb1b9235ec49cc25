/*
 * Opens a URL from a context in one of four ways chosen by kind: a plain view intent,
 * AttachmentUtils.openUrl, DataStoreFactory.openPreview, or ContextUtil.openWith.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.documents.AttachmentUtils
import datastore.DataStoreFactory
import util.ContextUtil

class ExternalLinkAction(
    private val kind: Int,
    private val context: Context,
    private val url: String,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the view, and
                    // runCatching drops any failure, such as no app handling the link.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                Unit
            }

            1 -> {
                AttachmentUtils.openUrl(context, url)
                Unit
            }

            2 -> DataStoreFactory.openPreview(context, url)
            else -> ContextUtil.openWith(context, url)
        }
    }

}
