/*
 * Renders the body of an item-screen button inside a RowScope, picked by the integer variant given
 * at construction. The companion holds one shared instance for each of the variants 0 to 11. The
 * composable invoke switches on variant and emits either icon-plus-label content or a single Text.
 * Variant 11, and any value outside 0 to 10, falls to the else branch.
 */
package app.item

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.c_2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.documents.openWithAnotherApp
import app.settings.StringResources
import app.settings.stringResource
import app.store.DataStoreFactory
import app.ui.ItemModifiers
import app.util.CoordinateParser
import b0.A0_2
import b0.C0_2

/**
 * Button contents of the item screens; [variant] selects which label (and icon) is shown.
 */
class ButtonContentLambda(private val variant: Int) {

    /**
     * Each instance is created once with a fixed variant, so a given instance always takes the
     * same branch of invoke.
     */
    companion object {

        val OutlinedIconButton = ButtonContentLambda(0)

        val OutlinedLabelButton = ButtonContentLambda(1)

        val TextLabelButton = ButtonContentLambda(2)

        val PriceTextButton = ButtonContentLambda(3)

        val OutlinedWarningButton = ButtonContentLambda(4)

        val TextSecondaryButton = ButtonContentLambda(5)

        val ButtonIconLabel = ButtonContentLambda(6)

        val TextDangerButton = ButtonContentLambda(7)

        val TextHighlightButton = ButtonContentLambda(8)

        val TextPlainButton = ButtonContentLambda(9)

        val TextAccentButton = ButtonContentLambda(10)

        /**
         * Variant 11 has no branch of its own in invoke, so it renders through the else branch.
         */
        val TextFallbackButton = ButtonContentLambda(11)
    }

    /**
     * Invoke is composable, so it can only be called from a composition, with the RowScope of the
     * button that hosts it.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        when (variant) {
            // Variant 0 shows the icon first, then CoordinateParser with a modifier built from
            // ItemModifiers.iconSpacing, then the label. The icon has a null contentDescription,
            // so the label carries the meaning.
            0 -> with(scope) {
                Icon(imageVector = DataStoreFactory.openIcon(), contentDescription = null)
                CoordinateParser(modifier = c_2.q(Modifier, ItemModifiers.iconSpacing))
                Text(text = (stringResource(openWithAnotherApp)))
            }
            1 -> with(scope) {
                Text(text = (stringResource(StringResources.openDocument)))
            }
            2 -> with(scope) {
                Text(text = (stringResource(openLink)))
            }
            // The label joins two strings with " · ". For example, "Sharing" and "Remove" give
            // "Sharing · Remove". The colour comes from the current value of C0_2.a cast to A0_2,
            // and that cast throws if the provided value is another type.
            3 -> with(scope) {
                Text(
                    text = ((stringResource(StringResources.sharing) + " · ") + stringResource(StringResources.remove)),
                    color = (C0_2.a.current as A0_2).w,
                )
            }
            // Uses the same colour source as variant 3, so the two labels share one colour.
            4 -> with(scope) {
                Text(
                    text = (stringResource(StringResources.delete)),
                    color = (C0_2.a.current as A0_2).w,
                )
            }
            5 -> with(scope) {
                Text(text = (stringResource(StringResources.tryAgain)))
            }
            // Variant 6 shows the same delete text as variant 4, but in the default text colour.
            6 -> with(scope) {
                Text(text = (stringResource(StringResources.delete)))
            }
            7 -> with(scope) {
                Text(text = (stringResource(StringResources.confirm)))
            }
            8 -> with(scope) {
                Text(text = (stringResource(StringResources.ok)))
            }
            // Variants 5 and 9 and the else branch all show the try-again text.
            9 -> with(scope) {
                Text(text = (stringResource(StringResources.tryAgain)))
            }
            10 -> with(scope) {
                Text(text = (stringResource(StringResources.ok)))
            }
            else -> with(scope) {
                Text(text = (stringResource(StringResources.tryAgain)))
            }
        }
    }
}
