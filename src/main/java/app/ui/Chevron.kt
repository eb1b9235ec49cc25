/*
 * Gives the right-pointing arrow, which flips itself in right-to-left layouts.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

fun chevronIcon(): ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
