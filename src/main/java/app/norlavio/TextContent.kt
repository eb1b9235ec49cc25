/*
 * Provides parameterless composables chosen by kind and shared through companion instances:
 * sign-in and empty-state text, a join-code hint and an add icon.
 */
package app.norlavio

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.login.SignInScreen
import app.settings.StringResources
import app.settings.stringResource

/**
 * 无参数的文本/图标 composable，按 kind 区分的 @Composable operator。
 */
internal class TextContent(val kind: Int) {
    @Composable
    operator fun invoke() =
        when (kind) {
            0 -> SignInScreen()
            1 -> Text(
                text = stringResource(LoginScreens.emptyStateContent),
            )
            2 -> Text(
                text = stringResource(LoginScreens.ownContentSignInBody),
            )
            3 -> Icon(
                android.support.v4.media.session.b_2.r(),
                stringResource(StringResources.addAlt),
            )
            else -> Text(
                text = stringResource(LoginScreens.joinCodeHint),
            )
        }

    companion object {
        val signIn: TextContent = TextContent(0)

        val emptyState: TextContent = TextContent(1)

        val signInBody: TextContent = TextContent(2)

        val addIcon: TextContent = TextContent(3)

        val joinCodeHint: TextContent = TextContent(4)
    }
}
