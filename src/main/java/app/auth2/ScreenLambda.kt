/*
 * Supplies the fixed text and icon slots of the account screen as composable lambdas, each picked
 * by an index fixed at construction. The companion holds one prebuilt instance per index from 0 to
 * 17, so callers pass the same object on every composition instead of allocating a new lambda.
 * Each invoke renders exactly one Text or Icon: indices 0 to 16 map to resources, and anything
 * else falls through to a literal label.
 */
package app.auth2

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ai.apiKeyLabel
import app.ai.pasteApiKey
import app.icons.closeables.Closeables
import app.icons.context.ContextUtil
import app.icons.resources.ResourceHelpers
import app.settings.StringResources
import app.settings.stringResource

// Shared label and icon slots of the account screen, picked by index.
internal class ScreenLambda(val index: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The index is matched on every call, so changing a mapping here changes every screen
        // holding that instance; for example instance1 and instance6 both render change_password.
        when (index) {
            0 -> Text(stringResource(Res.string.account_title))
            1 -> Text(stringResource(Res.string.change_password))
            2 -> Text(stringResource(StringResources.error))
            3 -> Text(stringResource(Res.string.link_email))
            4 -> Text(stringResource(StringResources.email))
            5 -> Text(stringResource(StringResources.password))
            6 -> Text(stringResource(Res.string.change_password))
            7 -> Text(stringResource(Res.string.current_password))
            8 -> Text(stringResource(Res.string.your_name_in_app))
            9 -> Text(stringResource(Res.string.new_password))
            10 -> Text(stringResource(Res.string.confirm_password))
            11 -> Text(stringResource(apiKeyLabel))
            12 -> Text(stringResource(pasteApiKey))
            // Icons pass a null contentDescription, so accessibility services treat them as
            // decorative; all are 22 dp, with 13 tinted primary, 15 tinted error and 14 keeping
            // the default tint.
            13 -> Icon(
                imageVector = Closeables.center(),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(22.dp),
            )
            14 -> Icon(
                imageVector = ResourceHelpers.appIcon(),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            15 -> Icon(
                imageVector = ContextUtil.appLogo(),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error,
                modifier = Modifier.size(22.dp),
            )
            // Index 16 is the last resource-backed slot; any other value, such as instance17's 17
            // or a negative index, reaches else and shows the untranslated literal.
            16 -> Text(stringResource(Res.string.delete_confirm_question))
            else -> Text("delete")
        }
    }

    companion object {
        @JvmField
        val instance0: ScreenLambda = ScreenLambda(0)
        @JvmField
        val instance1: ScreenLambda = ScreenLambda(1)
        @JvmField
        val instance2: ScreenLambda = ScreenLambda(2)
        @JvmField
        val instance3: ScreenLambda = ScreenLambda(3)
        @JvmField
        val instance4: ScreenLambda = ScreenLambda(4)
        @JvmField
        val instance5: ScreenLambda = ScreenLambda(5)
        @JvmField
        val instance6: ScreenLambda = ScreenLambda(6)
        @JvmField
        val instance7: ScreenLambda = ScreenLambda(7)
        @JvmField
        val instance8: ScreenLambda = ScreenLambda(8)
        @JvmField
        val instance9: ScreenLambda = ScreenLambda(9)
        @JvmField
        val instance10: ScreenLambda = ScreenLambda(10)
        @JvmField
        val instance11: ScreenLambda = ScreenLambda(11)
        @JvmField
        val instance12: ScreenLambda = ScreenLambda(12)
        @JvmField
        val instance13: ScreenLambda = ScreenLambda(13)
        @JvmField
        val instance14: ScreenLambda = ScreenLambda(14)
        @JvmField
        val instance15: ScreenLambda = ScreenLambda(15)
        @JvmField
        val instance16: ScreenLambda = ScreenLambda(16)
        @JvmField
        val instance17: ScreenLambda = ScreenLambda(17)
    }
}
