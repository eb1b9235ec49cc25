/*
 * Supplies the body of one lazy-list item, choosing by kind between a rendered PDF page and a
 * selectable contact row. The source and state are untyped and are cast per kind, so the kind a
 * caller passes must match the objects it hands in. For the PDF kind, index is the page number,
 * and rendering is passed to pdfPage along with the shared bitmap cache. For every other kind,
 * index picks a contact from the list. Tapping the row adds or removes that contact's id in a
 * MutableState set that all rows share, and that set decides which rows show the check mark.
 */
package app.documents

import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.feature.items.DeviceContact
import app.theme.AppColors
import app.theme.AppTypography
import app.theme.Dimens

/**
 * The kind value selects the branch; source and state are reinterpreted in each branch, and a
 * mismatch throws ClassCastException.
 */
class LazyItemContent(private val kind: Int, private val source: Any, private val state: Any) : Function4<Any, Int, Composer, Int, Unit> {
    override fun invoke(scope: Any, index: Int, composer: Composer, changedParams: Int) {
        when (kind) {
            0 -> pdfPage(source as PdfDocumentHandle, index, state as LruCache<Int, Bitmap>, composer, changedParams and 0x70 or 0x208)
            else -> {
                val contacts = source as List<DeviceContact>
                val selected = state as MutableState<Set<String>>
                val contact = contacts[index]
                // Selection is tracked by contactId, so two contacts with the same id select and
                // deselect together.
                val isSelected = contact.contactId in selected.value
                // Tapping the row toggles the contact in the selection
                val onClick = remember(isSelected, contact) {
                    {
                        // Assigning a new set to the state, rather than changing it in place, is
                        // what lets every reading row recompose.
                        selected.value = if (isSelected) selected.value - contact.contactId else selected.value + contact.contactId
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(1f).clickable(onClick = onClick).padding(vertical = Dimens.rowPadding),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selected rows show a filled accent circle with a white check, and unselected
                    // rows show an empty outlined circle of the same 22 dp size.
                    if (isSelected) {
                        Box(
                            modifier = Modifier.size(22.dp).clip(CircleShape).background(AppColors.accent),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Filled.Check, null, Modifier.size(15.dp), Color.White)
                        }
                    } else {
                        Box(Modifier.size(22.dp).clip(CircleShape).border(1.5.dp, MaterialTheme.colorScheme.outline, CircleShape))
                    }
                    Spacer(Modifier.width(Dimens.itemSpacing))
                    // The weight gives the text column only the width left beside the circle, so
                    // long names end in an ellipsis.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = contact.contactName.takeUnless(CharSequence::isBlank) ?: contact.contactPhone ?: "?",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = AppTypography.body
                        )
                        val phone = contact.contactPhone
                        // The second line appears only when a phone number exists.
                        if (phone != null) {
                            // Phone numbers are always laid out left to right
                            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                                Text(phone)
                            }
                        }
                    }
                }
            }
        }
    }
}
