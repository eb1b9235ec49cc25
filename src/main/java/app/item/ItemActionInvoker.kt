/*
 * Click handler that opens an external target for one item, chosen by actionType. Value 0 opens
 * the item's web link, 1 to 4 build tel, WhatsApp, Telegram and sms URIs from the phone, 5 opens
 * maps, and any other value opens Waze. Each branch builds a URL string and hands it, with the
 * captured context, to openUrl or openUri. The map branches open nothing when no URL can be built.
 */
package app.item

import android.content.Context
import app.documents.AttachmentUtils.openUrl
import com.elroria.app.data.Item
import java.util.Locale

internal class ItemActionInvoker(
    private val context: Context,
    private val item: Item,
    private val actionType: Int,
) : () -> Unit {
    /**
     * Same as the primary constructor with item and context swapped, so callers can pass them in
     * either order.
     */
    constructor(item: Item, context: Context, actionType: Int) : this(context, item, actionType)

    override fun invoke() {
        when (actionType) {
            0 -> {
                val link = item.link!!.trim()
                // Links without a scheme are opened as https
                val url = if (!link.contains("://")) "https://$link" else link
                openUrl(context, url)
            }
            1 -> openUri(context, "tel:${phoneDigits(item.phone)}")
            2 -> openUri(context, "https://wa.me/${digitsOnly(item.phone)}")
            3 -> openUri(context, "https://t.me/+${digitsOnly(item.phone)}")
            4 -> openUri(context, "sms:${phoneDigits(item.phone)}")
            5 -> {
                val apple = appleMapsUrl(item)
                val intentUrl =
                    if (apple != null) {
                        apple
                    } else {
                        geoUri(item)
                    }
                if (intentUrl != null) {
                    openUri(context, intentUrl)
                }
            }

            else -> {
                // The search text falls back to the title when the address is null or blank.
                val query = item.address?.takeIf(CharSequence::isNotBlank) ?: item.title
                val wazeUrl =
                    if (item.lat != null && item.lng != null) {
                        val lat = item.lat
                        val lng = item.lng
                        // Locale.ROOT keeps a dot as the decimal separator, so 52.5 is written as
                        // 52.500000.
                        String.format(Locale.ROOT, "waze://?ll=%.6f,%.6f&navigate=yes", lat, lng)
                    } else {
                        if (query.isBlank()) {
                            null
                        } else {
                            "https://waze.com/ul?q=${urlEncode(query)}&navigate=yes"
                        }
                    }
                // geoUri is reached only when there are no coordinates and the query is blank.
                val mapUrl = wazeUrl ?: geoUri(item)
                if (mapUrl != null) {
                    openUri(context, mapUrl)
                }
            }
        }
    }
}
