/*
 * Draws a gridSize by gridSize square of GridCell composables, sized so that each row and its gaps
 * fill the available width.
 */
package app.feature.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
fun ItemGridLayout(
    spacing: Float,
    gridSize: Int,
    filledCount: Int,
    totalCount: Int,
    cornerRadius: Float,
) {
    BoxWithConstraints {
        // An unbounded width makes maxWidth infinite, so minWidth is used instead.
        val availableWidth = if (maxWidth.value.isFinite()) maxWidth.value else minWidth.value
        // For example, width 100, gridSize 4 and spacing 4 give (100 - 12) / 4 = 22 dp per cell.
        val cellSize = ((availableWidth - (gridSize - 1) * spacing) / gridSize).dp
        // Cells never shrink below 2 dp.
        val safeCellSize = if (cellSize < 2.dp) 2.dp else cellSize
        Column(verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
            repeat(gridSize) { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(spacing.dp)) {
                    // Cells are indexed row by row, so with gridSize 4 the cell at row 1, column 2
                    // gets index 6.
                    repeat(gridSize) { column ->
                        GridCell(row * gridSize + column, filledCount, totalCount, cornerRadius, safeCellSize.value)
                    }
                }
            }
        }
    }
}
