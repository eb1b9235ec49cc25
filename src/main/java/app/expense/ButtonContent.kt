/*
 * Draws the content of buttons, list items and a section header in Compose, choosing one fixed
 * layout per variant index. Each shared instance in the companion carries its own index, and
 * invoke switches on it. Only variant 15 reads the receiver, treating it as the state store that
 * ControllerContent draws; the other variants draw labels, icons or spacers from string resources.
 */
package app.expense

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.components.SectionDecorations
import app.icons.AppIcons
import app.settings.StringResources
import app.settings.stringResource
import app.home.AppStateStore
import app.ui.AppColors
import app.ui.ItemTextStyles
import app.ui.SectionHeader
import app.ui.Spacing
import kotlin.jvm.internal.Lambda

/**
 * Contents of buttons and list items; the variant index selects which one is drawn.
 * The receiver is the scope the content is drawn in, or the controller for variant 15.
 */
class ButtonContent(
    arity: Int,
    private val variantIndex: Int,
) : Lambda<Unit>(arity) {
    /**
     * Must run inside a composition. The receiver is ignored except by variant 15, so callers may
     * pass any scope for the other indexes.
     */
    @Composable
    operator fun invoke(receiver: Any?) {
        // Several indexes draw the same thing: 3, 6, 12, 14 and 19 all show the cancel label, and
        // 20 and every higher or negative index show the done label.
        when (variantIndex) {
            0 -> Text(stringResource(StringResources.confirm))
            1 -> Text(stringResource(StringResources.delete), color = AppColors.accent)
            2 -> Text(stringResource(StringResources.remove), color = AppColors.accent)
            3 -> Text(stringResource(StringResources.cancel))
            4 -> {
                // The 18 dp icon sits before the label with a small gap at its end; variant 10
                // repeats this layout with the share label.
                Icon(AppIcons.actionIcon(), null, Modifier.padding(end = Spacing.small).size(18.dp))
                Text(stringResource(StringResources.attach))
            }
            5 -> Text(stringResource(StringResources.close))
            6 -> Text(stringResource(StringResources.cancel))
            7 -> Text(stringResource(dismissLabel))
            8 -> Text(stringResource(discardLabel), style = ItemTextStyles.RowActionText)
            9 -> Text(stringResource(StringResources.skip))
            10 -> {
                Icon(AppIcons.actionIcon(), null, Modifier.padding(end = Spacing.small).size(18.dp))
                Text(stringResource(StringResources.share))
            }
            11 -> Text(stringResource(StringResources.retry))
            12 -> Text(stringResource(StringResources.cancel))
            13 -> Text(stringResource(StringResources.back))
            14 -> Text(stringResource(StringResources.cancel))
            // Throws if the receiver is not an AppStateStore, so this variant must only be invoked
            // with the store as its receiver.
            15 -> ControllerContent(receiver as AppStateStore)
            16 -> {
                val text = stringResource(StringResources.sectionHeader)
                val icon = SectionDecorations.headerIcon()
                // The header fills the full width and is pushed down by the section top spacing.
                SectionHeader(text, Modifier.fillMaxWidth().padding(top = Spacing.sectionTop), icon = icon)
            }
            17 -> SectionDecorations.ItemSpacer(Modifier.size(Spacing.itemGap))
            18 -> {
                // Unlike variants 4 and 10, the icon here is 16 dp and the gap sits on the text's
                // start side.
                Icon(Icons.AutoMirrored.Filled.Undo, null, Modifier.size(16.dp))
                Text(stringResource(StringResources.undo), Modifier.padding(start = Spacing.small))
            }
            19 -> Text(stringResource(StringResources.cancel))
            20 -> Text(stringResource(doneLabel))
            else -> Text(stringResource(doneLabel))
        }
    }

    companion object {
        /**
         * Every instance passes arity 3. variant21 falls into the else branch and draws the same
         * done label as variant20.
         */
        val variant0 = ButtonContent(3, 0)
        val variant1 = ButtonContent(3, 1)
        val variant2 = ButtonContent(3, 2)
        val variant3 = ButtonContent(3, 3)
        val variant4 = ButtonContent(3, 4)
        val variant5 = ButtonContent(3, 5)
        val variant6 = ButtonContent(3, 6)
        val variant7 = ButtonContent(3, 7)
        val variant8 = ButtonContent(3, 8)
        val variant9 = ButtonContent(3, 9)
        val variant10 = ButtonContent(3, 10)
        val variant11 = ButtonContent(3, 11)
        val variant12 = ButtonContent(3, 12)
        val variant13 = ButtonContent(3, 13)
        val variant14 = ButtonContent(3, 14)
        val variant15 = ButtonContent(3, 15)
        val variant16 = ButtonContent(3, 16)
        val variant17 = ButtonContent(3, 17)
        val variant18 = ButtonContent(3, 18)
        val variant19 = ButtonContent(3, 19)
        val variant20 = ButtonContent(3, 20)
        val variant21 = ButtonContent(3, 21)
    }
}
