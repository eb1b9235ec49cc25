/*
 * Fetches the item's file link and opens it with an ACTION_VIEW intent, doing nothing if either
 * step fails.
 */
package app.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.repository.ExpenseRepository
import com.elroria.app.data.Item

private suspend fun openLink(
    context: Context,
    repository: ExpenseRepository,
    item: Item,
) {
    // A null fileId throws inside runCatching, so it also ends with no link.
    val link = runCatching { repository.fetchLink(item.fileId!!) }.getOrNull()
    if (link != null) {
        runCatching {
            // NEW_TASK lets the launch work from a non-Activity context.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
