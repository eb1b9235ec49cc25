/*
 * Turns a received share Intent into a list of attachments. Shared text is checked first. A map or
 * geo link in it returns a single Location at once, and vCard text that parses returns its
 * contacts. Otherwise the stream URIs of a single or multiple send are read through the content
 * resolver. Each readable stream becomes contacts if it is a vCard that parses, or else a Document
 * whose type comes from the resolver or from the file extension.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.OpenableColumns
import app.util.geo.CoordinateParser
import app.util.vcard.VCardParser
import java.util.regex.Pattern

/**
 * Loads shared intent payloads into typed ShareItem values.
 *
 * Dependencies:
 * - Context, Uri, ContentResolver and InputStream are Android system types used for reading received data.
 * - CoordinateParser.parseCoordinates turns a coordinate string into a latitude/longitude pair.
 * - VCardParser.parse reads contacts out of vCard text.
 */
internal class ShareIntentLoader(
    private val context: Context,
    private val intent: Intent
) {
    fun load(): List<Attachment> {
        val outItems = mutableListOf<Attachment>()

        // Text / maps / vCard
        intent.getStringExtra(Intent.EXTRA_TEXT)?.trim()?.takeIf { it.isNotEmpty() }?.let { text ->
            extractLocationFromText(text)?.let { loc ->
                return listOf(loc)
            }
            // A vCard in the text returns only when at least one contact parses. An empty result
            // falls through to the stream extras, and text that is neither a location nor a vCard
            // is dropped.
            if (text.contains("BEGIN:VCARD", ignoreCase = true)) {
                val contact = parseVCard(text)
                if (contact.isNotEmpty()) return contact
            }
        }

        // Files / streams
        val uris: List<Uri> = when (intent.action) {
            // SEND_MULTIPLE reads a list, and a missing extra gives an empty list. SEND keeps its
            // single extra only if it is a Uri, and any other action reads no streams.
            Intent.ACTION_SEND_MULTIPLE ->
                intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
            Intent.ACTION_SEND ->
                listOfNotNull(intent.getParcelableExtra<Parcelable?>(Intent.EXTRA_STREAM) as? Uri)
            else -> emptyList()
        }

        for (uri in uris) {
            // Any exception from the query becomes null, as does a cursor with no row or no
            // DISPLAY_NAME column. The name then falls back to the last path segment and finally
            // to "file".
            val name = runCatching {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { c ->
                        if (c.moveToFirst()) c.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }
                            ?.let { c.getString(it) } else null
                    }
            }.getOrNull() ?: uri.lastPathSegment ?: "file"

            val mime = context.contentResolver.getType(uri)

            // The whole stream is read into memory. A URI that cannot be opened or read is skipped
            // and adds no item.
            val bytes = runCatching {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull() ?: continue

            // Either test is enough, and both ignore case. For example, CONTACTS.VCF typed
            // application/octet-stream still counts and is decoded as UTF-8.
            val isVCard = mime?.lowercase() in listOf("text/x-vcard", "text/vcard") || name.endsWith(".vcf", true)
            if (isVCard) {
                val contacts = parseVCard(bytes.toString(Charsets.UTF_8))
                // When parsing yields no contacts, the file is kept as a Document instead.
                if (contacts.isNotEmpty()) {
                    outItems += contacts
                    continue
                }
            }

            val lowerMime = mime?.lowercase()
            val resolvedMime = when {
                !lowerMime.isNullOrBlank() && lowerMime != "application/octet-stream" && lowerMime != "*/*" -> lowerMime
                else -> guessMimeFromName(name)
            }
            outItems += Document(name = name, mime = resolvedMime, bytes = bytes)
        }

        return outItems
    }

    private fun parseVCard(text: String): List<Attachment> =
        VCardParser.parse(text).map { Contact(it.name, it.phone) }

    // Falls back to the file extension when the content resolver gives no usable type.
    private fun guessMimeFromName(name: String): String =
        when (name.substringAfterLast('.', "").lowercase()) {
            "md" -> "text/markdown"
            "csv" -> "text/csv"
            "doc" -> "application/msword"
            "gif" -> "image/gif"
            "jpg" -> "image/jpeg"
            "m4a" -> "audio/mp4"
            "mp3" -> "audio/mpeg"
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            "pdf" -> "application/pdf"
            "png" -> "image/png"
            "ppt" -> "application/vnd.ms-powerpoint"
            "txt" -> "text/plain"
            "vcf" -> "text/x-vcard"
            "xls" -> "application/vnd.ms-excel"
            "zip" -> "application/zip"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "heic" -> "image/heic"
            "jpeg" -> "image/jpeg"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "webp" -> "image/webp"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            else -> "text/plain"
        }

    // ----------- URL / geo parsing ----------- //

    private fun extractLocationFromText(text: String): Location? {
        // Only the first whitespace-separated token with a listed scheme is examined, with the
        // scheme matched case-insensitively. Later links are ignored, and text with no such token
        // gives null.
        val tokens = text.split(Regex("\\s+"))
        val link = tokens.firstOrNull {
            val s = it.lowercase()
            s.startsWith("geo:") || s.startsWith("http://") || s.startsWith("https://") ||
                    s.startsWith("maps:") || s.startsWith("comgooglemaps:")
        } ?: return null

        val lower = link.lowercase()

        // The part between the scheme and '?' gives coordinates. Each q= parameter may supply a
        // parenthesised label, and it may supply coordinates that replace missing or 0,0 ones.
        fun parseGeo(geo: String): Location? {
            val afterScheme = geo.substringAfter(':', geo)
            val coordPart = afterScheme.substringBefore('?')
            val query = afterScheme.substringAfter('?', "")
            var coords = CoordinateParser.parseCoordinates(coordPart)
            var name: String? = null
            if (query.isNotEmpty()) {
                for (kv in query.split('&')) {
                    if (kv.startsWith("q=", ignoreCase = true)) {
                        val dec = kv.substring(2).let(Uri::decode)
                        val nm = Pattern.compile("\\(([^)]+)\\)").matcher(dec)
                            .let { m -> if (m.find()) m.group(1)?.trim() else null }
                        if (nm != null) name = nm
                        val maybe = dec.substringBefore('(').trim()
                        val parsed = CoordinateParser.parseCoordinates(maybe)
                        // For example, geo:0,0?q=48.85,2.35(Tower) ends with 48.85,2.35 and the
                        // name Tower, if CoordinateParser reads both pairs.
                        if (parsed != null && (coords == null || (coords.first == 0.0 && coords.second == 0.0))) {
                            coords = parsed
                        }
                    }
                }
            }
            // A 0,0 pair is accepted only when a name was found. An out-of-range latitude or
            // longitude gives null.
            coords?.let { (lat, lon) ->
                if ((lat != 0.0 || lon != 0.0 || !name.isNullOrBlank()) &&
                    lat in -90.0..90.0 && lon in -180.0..180.0) {
                    return Location(name?.ifBlank { null }, lat, lon, null)
                }
            }
            return null
        }

        // A geo link never falls through to URL parsing, so a null from parseGeo is final.
        if (lower.startsWith("geo:")) return parseGeo(link)

        runCatching { Uri.parse(link) }.getOrNull()?.let { uri ->
            var placeName: String? = uri.getQueryParameter("q")?.takeIf {
                it.split(',').let { parts ->
                    val num1 = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
                    val num2 = parts.getOrNull(1)?.trim()?.substringBefore(' ')?.toDoubleOrNull()
                    !(num1 != null && num2 != null)
                }
            }
            // A /maps/place/ segment names the place only when q gave no name. '+' becomes a space
            // after decoding.
            Pattern.compile("/maps/place/([^/@]+)").matcher(uri.path ?: "").let { m ->
                if (m.find() && placeName.isNullOrBlank()) {
                    placeName = Uri.decode(m.group(1)).replace('+', ' ')
                }
            }

            var lat: Double? = null
            var lon: Double? = null
            // The parameters are tried in the order ll, sll, q, center, and the first one
            // CoordinateParser accepts sets both values.
            listOf(uri.getQueryParameter("ll"), uri.getQueryParameter("sll"), uri.getQueryParameter("q"), uri.getQueryParameter("center"))
                .firstNotNullOfOrNull { CoordinateParser.parseCoordinates(it) }?.let { lat = it.first; lon = it.second }

            if (lat == null) {
                // The first fallback is an @lat,lon pair anywhere in the raw link, and both
                // numbers need a decimal point. For example, .../@48.8584,2.2945,17z gives 48.8584
                // and 2.2945.
                Pattern.compile("@(-?\\d+\\.\\d+),(-?\\d+\\.\\d+)").matcher(link).let { m ->
                    if (m.find()) { lat = m.group(1)?.toDoubleOrNull(); lon = m.group(2)?.toDoubleOrNull() }
                }
            }
            if (lat == null) {
                // The last fallback uses the !3d latitude and !4d longitude markers, and both must
                // be present.
                val mLat = Pattern.compile("!3d(-?\\d+\\.\\d+)").matcher(link)
                val mLon = Pattern.compile("!4d(-?\\d+\\.\\d+)").matcher(link)
                if (mLat.find() && mLon.find()) { lat = mLat.group(1)?.toDoubleOrNull(); lon = mLon.group(1)?.toDoubleOrNull() }
            }

            // The vars are assigned inside a lambda, so they cannot be smart cast. Copying them to
            // vals allows the non-null check below.
            val la = lat; val lo = lon
            if (la != null && lo != null && la in -90.0..90.0 && lo in -180.0..180.0) {
                return Location(placeName?.ifBlank { null }, la, lo, null)
            }
        }

        // Reached when the URI fails to parse or no in-range coordinate pair was found.
        return null
    }
}
