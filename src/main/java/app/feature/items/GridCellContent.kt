/*
 * Composable that forwards a grid cell's index, counts, corner radius and size unchanged to
 * GridCell.
 */
package app.feature.items

import androidx.compose.runtime.Composable

@Composable
fun GridCellContent(
    index: Int,
    filledCount: Int,
    totalCount: Int,
    cornerRadius: Float,
    cellSize: Float,
) {
    GridCell(index, filledCount, totalCount, cornerRadius, cellSize)
}
