package app.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.i18n.StringKey
import app.i18n.localizedString

/**
 * Shared composable slot contents.
 */
object ComposableSlotLambda {
    // Plain text button label.
    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(localizedString(StringKey.CANCEL))
    }

    // Header item of the chat list.
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        ChatWelcome()
    }

    // Text button label tinted from the theme's color scheme.
    val confirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(localizedString(confirmLabel), color = b0.C0_2.a.current.w)
    }
}
