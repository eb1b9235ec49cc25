package app.home

import android.content.Intent
import android.net.Uri

internal object DeepLinkParser {

    /**
     * Compared against the lowercased URI host, so entries must be lowercase to match.
     */
    val hosts = setOf("grouptrips.example", "sharelinks.example")
    /**
     * A wallet section outside this set becomes null rather than being passed on.
     */
    private val walletSections = setOf("owed", "owe", "expenses")

    fun fromIntent(intent: Intent?): SignInChecker? {
        if (intent == null) return null

        // A share always returns here. If the text holds a code query parameter of four letters or
        // digits, the result is Join with that code uppercased, e.g. "...?code=ab12" gives
        // Join("AB12"). Otherwise ShareTo carries the text, the stream URI string and the MIME
        // type, even when the text is null.
        if(intent.action == Intent.ACTION_SEND) {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

            return text?.let { content ->
                val code = "[?&]code=([A-Za-z0-9]{4})".toRegex()
                    .find(content)?.groupValues?.getOrNull(1)
                // This return leaves fromIntent itself, skipping the ShareTo step.
                if (code != null) return Join(code.uppercase())
                
            }.let { ShareTo(text, stream?.toString(), intent.type) }
        }

        // ── Deep links (https and crew://) ────────────────────────────────
        intent.data?.let { uri ->
            when {
                // Known https hosts route on the last path segment, case-insensitively. join and
                // campaign need a non-blank parameter, and add-expense defaults type to "group".
                uri.scheme?.lowercase() == "https" &&
                uri.host?.lowercase() in hosts -> {
                    when (uri.pathSegments.lastOrNull()?.lowercase()) {
                        "join"        -> uri.getQueryParameter("code")?.takeIf { !it.isBlank() }
                            ?.let { Join(it.uppercase()) }
                        "wallet"      -> Wallet(
                            uri.getQueryParameter("group_id"),
                            uri.getQueryParameter("section")?.lowercase()?.takeIf { it in walletSections }
                        )
                        "add-expense" -> AddExpenseRequest(
                            uri.getQueryParameter("type") ?: "group",
                            uri.getQueryParameter("group_id")
                        )
                        "campaign"    -> uri.getQueryParameter("id")?.takeIf { !it.isBlank() }
                            ?.let { Campaign(it) }
                        "ai"          -> OpenAi(
                            uri.getQueryParameter("q")?.takeIf { !it.isBlank() }
                        )
                        else          -> null
                    }
                }
                uri.scheme?.lowercase() == "crew" -> {
                    when (uri.host?.lowercase()) {
                        "join"        -> uri.getQueryParameter("code")?.takeIf { !it.isBlank() }
                            ?.let { Join(it.uppercase()) }
                        "wallet"      -> Wallet(
                            uri.getQueryParameter("group_id"),
                            uri.getQueryParameter("section")?.lowercase()?.takeIf { it in walletSections }
                        )
                        "expense"     -> uri.getQueryParameter("group_id")?.takeIf { !it.isBlank() }
                            ?.let { Finance(it, uri.getQueryParameter("expense_id")) }
                        "add-expense" -> AddExpenseRequest(
                            uri.getQueryParameter("type") ?: "group",
                            uri.getQueryParameter("group_id")
                        )
                        "campaign"    -> uri.getQueryParameter("id")?.takeIf { !it.isBlank() }
                            ?.let { Campaign(it) }
                        "ai"          -> OpenAi(
                            uri.getQueryParameter("q")?.takeIf { !it.isBlank() }
                        )
                        "live-location" -> LiveLocation(uri.getQueryParameter("group_id"))
                        else          -> null
                    }
                }
                else -> null
            }?.let { return it }
        }

        // ── Intent extras, routed on the "type" extra ─────────────────────
        return when (intent.getStringExtra("type")) {
            "campaign"           -> intent.getStringExtra("campaign_id")?.takeIf { !it.isBlank() }
                ?.let { Campaign(it) }
            "expense_comment",
            "settlement_recorded" -> intent.getStringExtra("group_id")?.takeIf { !it.isBlank() }
                ?.let { Finance(it, intent.getStringExtra("expense_id")) }
            "location_request"   -> LiveLocation(intent.getStringExtra("group_id"))
            else                 -> null
        }
    }
}
