/*
 * Watches WebView navigation for the redirect that ends a Telegram login and turns it into a
 * TelegramAuthBody for onResult. The caller shares the loading state and the handled flag, so only
 * the first matching URL is consumed. Fields come from the base64 JSON in the tgAuthResult
 * fragment when that yields a hash, otherwise from the query string.
 */
package app.auth

import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import com.elroria.app.data.TelegramAuthBody
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLDecoder

/** Intercepts the redirect that ends the Telegram login, reads the auth fields from the
 *  base64 `#tgAuthResult` fragment or from the query and passes them to [onResult]. */
class TelegramAuthWebViewClient(
    private val loading: MutableState<Boolean>,
    private val handled: Ref.BooleanRef,
    private val onResult: (TelegramAuthBody?) -> Unit,
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        loading.value = false
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val data = request.url
        val urlString = data?.toString()
        val s = urlString ?: ""
        // A URL counts only while handled is false and only if it uses the exampleapp scheme or
        // contains tgAuthResult anywhere; anything else returns false and loads normally.
        val isAuthRedirect = !handled.element && (s.startsWith("exampleapp://") || s.contains("tgAuthResult"))
        if (!isAuthRedirect) return false
        // Set before parsing, so even a redirect that yields no body ends the flow; onResult then
        // gets null.
        this.handled.element = true
        this.loading.value = true
        val fromFragment = parseFragment(s.substringAfter('#', ""))
        val fields = if (fromFragment != null) fromFragment else parseQuery(s)
        var body: TelegramAuthBody? = null
        if (fields != null) {
            // A missing or non-numeric id or auth_date, or a missing or blank hash, leaves body
            // null; the name, username and photo fields are optional.
            val id = fields["id"]?.toLongOrNull()
            val epoch = fields["auth_date"]?.toLongOrNull()
            val hash = fields["hash"]?.takeIf { it.isNotBlank() }
            if (id != null && epoch != null && hash != null) {
                body = TelegramAuthBody(id, fields["first_name"], fields["last_name"], fields["username"], fields["photo_url"], epoch, hash)
            }
        }
        this.onResult(body)
        // Returning true stops the WebView from loading the redirect URL.
        return true
    }

    private fun parseFragment(fragment: String): LinkedHashMap<String?, String?>? {
        if (fragment.isEmpty()) return null
        // The first tgAuthResult pair that decodes to a map with a hash wins; other keys are
        // skipped.
        for (it in fragment.split('&')) {
            val index = it.indexOf('=')
            if (index < 0) continue
            val substring = it.substring(0, index)
            if (substring != "tgAuthResult") continue
            val parsed = parseTgAuthResult(it.substring(index + 1))
            if (parsed != null) return parsed
        }
        return null
    }

    private fun parseTgAuthResult(encoded: String): LinkedHashMap<String?, String?>? {
        // Maps the URL-safe alphabet to the standard one and pads to a multiple of four, so a
        // 10-character value gets two '=' to reach 12.
        var base64 = encoded.replace('-', '+').replace('_', '/')
        while (base64.length % 4 != 0) base64 = "$base64="
        val decoded = runCatching {
            val decode = Base64.decode(base64, 0)
            String(decode, Charsets.UTF_8)
        }.getOrNull()
        val str = decoded
        if (str != null) {
            // Bad base64, or JSON that is not an object, ends in null through runCatching.
            val element = runCatching { Json.parseToJsonElement(str) as? JsonObject }.getOrNull()
            if (element != null) {
                val linkedHashMap = LinkedHashMap<String?, String?>()
                val it = element.entries.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    // Nested objects and arrays are dropped; numbers keep their text, so an id of
                    // 42 becomes "42" for toLongOrNull.
                    val primitive: JsonPrimitive? = entry.value as? JsonPrimitive
                    if (primitive != null) {
                        linkedHashMap.put(entry.key, primitive.content)
                    }
                }
                var map: LinkedHashMap<String?, String?>? = linkedHashMap
                if (!linkedHashMap.containsKey("hash")) map = null
                return map
            }
        }
        return null
    }

    private fun parseQuery(url: String): LinkedHashMap<String?, String?>? {
        // Takes the text between the first '?' and the next '#'; pairs without '=' are skipped,
        // and a repeated key keeps its last value.
        val substringBefore = url.substringAfter('?', "").substringBefore('#')
        if (substringBefore.isEmpty()) return null
        val linkedHashMap = LinkedHashMap<String?, String?>()
        val it = substringBefore.split('&').iterator()
        while (it.hasNext()) {
            val str = it.next()
            val index = str.indexOf('=')
            if (index >= 0) {
                val substring = str.substring(0, index)
                val substring2 = str.substring(index + 1)
                linkedHashMap.put(decodeQuery(substring), decodeQuery(substring2))
            }
        }
        val map = linkedHashMap
        if (!map.containsKey("hash")) return null
        return map
    }

    private fun decodeQuery(value: String): String {
        return try {
            // URLDecoder also turns '+' into a space; a malformed percent escape throws, and the
            // raw text is kept.
            URLDecoder.decode(value, "UTF-8")
        } catch (e: Throwable) {
            value
        }
    }
}
