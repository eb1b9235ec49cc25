package app.auth

import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.elroria.app.data.TelegramAuthBody
import kotlin.jvm.internal.Ref

/**
 * The Telegram login page in a WebView, as on the sign-in screen, for linking: [onResult] gets the
 * signed fields of the redirect that ends it, or null when the login was closed or not signed.
 */
@Composable
fun TelegramLoginDialog(onResult: (TelegramAuthBody?) -> Unit) {
    val client = remember { TelegramAuthWebViewClient(mutableStateOf(true), Ref.BooleanRef(), onResult) }
    val page = (System.getProperty("crew.telegram.url") ?: "https://oauth.telegram.org/auth") +
        "?return_to=" + Uri.encode("exampleapp://telegram-auth")
    Dialog(onDismissRequest = { onResult(null) }) {
        AndroidView(factory = { context ->
            WebView(context).apply {
                webViewClient = client
                loadUrl(page)
            }
        }, modifier = Modifier.fillMaxWidth().height(480.dp))
    }
}
