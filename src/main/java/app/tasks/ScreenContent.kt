/*
 * Shows an id as text in a variant chosen by an integer. Some variants format it as a zone label,
 * one applies a styled accent appearance, and others change only how accessibility services see
 * it.
 */
package app.tasks

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import paint.SolidTint
import app.settings.StringResources
import settings.localizedString
import style.TextAppearance
import style.TextDecor
import style.TextWeight
import theme.accentColor
import app.ui.ItemTextStyles
import app.widget.WalletComponents

/** Renders [id] as text in one of several variants selected by [kind]. */
@Composable
internal fun ZoneSelector(kind: Int, id: String) {
    // Any kind above 6 uses the centred variant whose semantics are cleared.
    when (kind) {
        0 -> Text(localizedString(StringResources.zoneHeader, id))
        1 -> Text(zoneLabel(id))
        2 -> Text(
            zoneLabel(id),
            color = (b0.C0_2.a.current as b0.A0_2).s,
            style = ItemTextStyles.detail
        )
        3 -> Text(zoneLabel(id))
        // This is the only variant that does not use Text; it caps the id at two lines with weight
        // 500 in the accent colour.
        4 -> WalletComponents.StyledText(
            text = id,
            style = TextAppearance(SolidTint(accentColor), null, TextWeight(500), TextDecor()),
            maxLines = 2
        )
        // clearAndSetSemantics with an empty block hides this text from accessibility services.
        5 -> Text(
            id,
            modifier = Modifier.clearAndSetSemantics { }
        )
        6 -> Text(
            id,
            modifier = Modifier.semantics(mergeDescendants = false) {
                // Sets the id as the content description; mergeDescendants false keeps this node
                // separate from its parent's.
                contentDescription = id
            }
        )
        else -> Text(
            id,
            modifier = Modifier.clearAndSetSemantics { },
            textAlign = TextAlign.Center
        )
    }
}
