/*
 * Composable that passes a color and a size straight to Spacer.
 */
package app.feature.items

import androidx.compose.runtime.Composable

@Composable
fun SpacerContent(
    color: Long,
    size: Float,
) {
    Spacer(color, size)
}
