/*
 * Draws one icon button chosen by kind: 0 gives the PDF icon and scanToPdfAction, 1 gives the
 * video icon and takeVideoAction, and any other value gives the camera icon and photoAction.
 */
package app.documents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import b0.y1_2

// Button bound to one of the item actions; the action lambda is remembered per state
class ComposableSlot(
    private val state: ItemActions,
    private val kind: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                // remember keyed on state keeps the same lambda across recompositions and builds a
                // new one only when a different state object is passed in, so y1_2.n sees a stable
                // callback.
                val action = remember(state) { { state.scanToPdfAction() } }
                y1_2.n(action) {
                    Icon(Icons.Default.PictureAsPdf, contentDescription = null)
                }
            }
            1 -> {
                val action = remember(state) { { state.takeVideoAction() } }
                y1_2.n(action) {
                    Icon(Icons.Default.Videocam, contentDescription = null)
                }
            }
            else -> {
                val action = remember(state) { { state.photoAction() } }
                y1_2.n(action) {
                    Icon(Icons.Default.PhotoCamera, contentDescription = null)
                }
            }
        }
    }
}
