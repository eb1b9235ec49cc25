/*
 * Rebuilds an ACTION_SEND intent from the overlay request's arguments and passes it, with the
 * current group id, to the share receive screen. When the screen finishes, it resets the store.
 */
package app.share

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import app.home.AppStateStore
import app.home.OverlayRequest
import app.receive.ShareReceiveScreen

@Composable
internal fun ShareComposable(controller: AppStateStore, request: OverlayRequest) {
    // Each key is optional, and an absent key leaves that intent field unset. A non-string value
    // fails the cast.
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        (request.args["mime"] as String?)?.let { type = it }
        (request.args["text"] as String?)?.let { putExtra(Intent.EXTRA_TEXT, it) }
        (request.args["stream"] as String?)?.let {
            putExtra(Intent.EXTRA_STREAM, Uri.parse(it))
        }
    }
    val groupId = controller.group?.id
    ShareReceiveScreen(
        shareIntent = shareIntent,
        groupId = groupId,
        onFinished = { controller.reset() },
    )
}
