/*
 * Opens an item's location in a navigation app when invoked. Coordinates are used when both lat
 * and lng are non-null. Otherwise the address, or the title if the address is null or blank, is
 * URL-encoded as a search query. Each target is started as an ACTION_VIEW intent, and onFallback
 * runs when no app handles it.
 */
package app.feature.items

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elroria.app.data.Item
import java.net.URLEncoder

class NavigateToItemAction(
    private val context: Context,
    private val item: Item,
    private val onFallback: () -> Unit,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        // Mode 0 opens Google Maps; any other mode opens Waze, then its web link.
        when (mode) {
            0 -> {
                val lat = item.lat
                val lng = item.lng
                val mapsUrl = when {
                    lat != null && lng != null ->
                        "https://www.google.com/maps/search/?api=1&query=${lat.formatCoordinate()},${lng.formatCoordinate()}"

                    else -> {
                        // A blank address counts as missing.
                        val query = item.address?.takeUnless(String::isBlank) ?: item.title
                        // URLEncoder turns spaces into '+', which are rewritten here as %20, so
                        // '12 Main St' becomes '12%20Main%20St'. A literal '+' in the text was
                        // already encoded as %2B.
                        val encoded = URLEncoder.encode(query, "UTF-8").replace("+", "%20")
                        "https://www.google.com/maps/search/?api=1&query=$encoded"
                    }
                }
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl))
                try {
                    // NEW_TASK lets this start succeed when context is not an Activity.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (_: ActivityNotFoundException) {
                    // Mode 0 has no web link to retry, so it falls back at once.
                    onFallback()
                }
            }

            else -> {
                val lat = item.lat
                val lng = item.lng
                val (wazeUrl, wazeWebUrl) = when {
                    lat != null && lng != null -> {
                        val appUrl = "waze://?ll=${lat.formatCoordinate()},${lng.formatCoordinate()}&navigate=yes"
                        val webUrl = "https://waze.com/ul?ll=${lat.formatCoordinate()},${lng.formatCoordinate()}&navigate=yes"
                        appUrl to webUrl
                    }

                    else -> {
                        val query = item.address?.takeUnless(String::isBlank) ?: item.title
                        val encoded = URLEncoder.encode(query, "UTF-8").replace("+", "%20")
                        val appUrl = "waze://?q=$encoded&navigate=yes"
                        val webUrl = "https://waze.com/ul?q=$encoded&navigate=yes"
                        appUrl to webUrl
                    }
                }

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(wazeUrl))
                try {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (_: ActivityNotFoundException) {
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(wazeWebUrl))
                    try {
                        context.startActivity(fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (_: ActivityNotFoundException) {
                        // Reached only when neither the app link nor the web link has a handler.
                        onFallback()
                    }
                }
            }
        }
    }
}
