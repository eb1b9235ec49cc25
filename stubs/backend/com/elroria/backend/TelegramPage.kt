// Stand-in for the Telegram login page (a sign-in service), part of the backend stand-in: it
// "logs in" the Telegram account that the tests set and redirects back to the app with the signed
// fields in a `#tgAuthResult` fragment, as the real page does. auth/telegram checks the signature.
package com.elroria.backend

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

/** The Telegram account the login page signs in. */
data class TelegramUser(val id: Long, val firstName: String, val username: String)

private const val BOT_SECRET = "crew-telegram-bot-stand-in"

/** The signature over the fields but `hash`: HMAC-SHA256 of the sorted `key=value` lines. */
internal fun telegramHash(fields: Map<String, String>): String {
    val check = fields.filterKeys { it != "hash" }.toSortedMap().map { (k, v) -> "$k=$v" }.joinToString("\n")
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(BOT_SECRET.toByteArray(), "HmacSHA256")) }
    return mac.doFinal(check.toByteArray()).joinToString("") { "%02x".format(it) }
}

/** True when the body's fields carry the page's own signature. */
internal fun telegramSigned(body: JsonObject): Boolean {
    val fields = body.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap()
    return fields["hash"] == telegramHash(fields)
}

/** GET /telegram/auth?return_to=URL: redirects to URL#tgAuthResult=<base64 JSON of the signed fields>. */
internal fun serveTelegramLogin(ex: HttpExchange, user: TelegramUser) {
    val returnTo = ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("return_to=") }
        ?.substringAfter('=')?.let { URLDecoder.decode(it, Charsets.UTF_8) }
    if (returnTo == null) {
        ex.sendResponseHeaders(400, -1)
        ex.close()
        return
    }
    val fields = mapOf(
        "id" to user.id.toString(),
        "first_name" to user.firstName,
        "username" to user.username,
        "auth_date" to (System.currentTimeMillis() / 1000).toString(),
    )
    val json = buildJsonObject {
        fields.forEach { (k, v) -> put(k, v) }
        put("hash", telegramHash(fields))
    }
    val encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().toByteArray())
    ex.responseHeaders.add("Location", "$returnTo#tgAuthResult=$encoded")
    ex.sendResponseHeaders(302, -1)
    ex.close()
}
