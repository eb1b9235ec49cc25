package app.theme

import androidx.compose.runtime.Composable
import app.ui.CheckboxRow

/** A card holding [content]. */
@Composable
fun AppCard(content: @Composable () -> Unit) = CheckboxRow.SectionCard(content)
