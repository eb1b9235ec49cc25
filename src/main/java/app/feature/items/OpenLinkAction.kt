/*
 * Wraps one contact target as a no-argument function that opens a dialer, WhatsApp, a Telegram
 * link or an SMS composer, chosen by `kind`. Dialing and WhatsApp go through `dialPhone` and
 * `openWhatsApp`, and a false result calls `onFailure`. The Telegram and SMS branches build their
 * intents here and call `onFailure` when no activity handles them.
 */
package app.feature.items

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * kind picks the action: 0 dials, 1 opens WhatsApp, 2 opens a t.me link, and any other value starts an
 * SMS. A null target does nothing and never calls onFailure.
 */
class OpenLinkAction(
    private val target: String?,
    private val context: Context,
    private val onFailure: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> target?.let {
                // Only a false return from `dialPhone` counts as failure here; nothing is caught
                // in this branch.
                if (!dialPhone(context, it)) {
                    onFailure()
                }
            }
            1 -> target?.let {
                if (!openWhatsApp(context, it)) {
                    onFailure()
                }
            }
            2 ->
                target?.let {
                    val tgNumber = it.filter { c -> c.isDigit() }
                    val tgUrl = Uri.parse("https://t.me/+$tgNumber")
                    try {
                        // `FLAG_ACTIVITY_NEW_TASK` lets this start from a context that is not an
                        // Activity.
                        context.startActivity(Intent(Intent.ACTION_VIEW, tgUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e: ActivityNotFoundException) {
                        onFailure()
                    }
                }
            else ->
                target?.let {
                    // Digits and plus signs are kept, so "+1 555-0100" becomes "+15550100".
                    val phone = it.filter { c -> c.isDigit() || c == '+' }
                    val smsUri = Uri.parse("smsto:$phone")
                    try {
                        // `ACTION_SENDTO` with an `smsto:` URI opens a messaging app addressed to
                        // that number.
                        context.startActivity(Intent(Intent.ACTION_SENDTO, smsUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e: ActivityNotFoundException) {
                        onFailure()
                    }
                }
        }
    }
}
