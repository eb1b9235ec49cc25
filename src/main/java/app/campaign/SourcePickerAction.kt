/*
 * Handles choices from a source picker. Kinds 0 and 1 set the note form to false and reset
 * navigation. Kinds 2 to 4 set it to false and open the camera, photos or files source through
 * showSource. Any other kind sets the form state to null and moves to the live map section.
 */
package app.campaign

import app.documents.showSource
import app.expense.navigateTo
import app.home.AppStateStore
import app.home.HomeSection
import androidx.compose.runtime.MutableState

class SourcePickerAction(private val navigator: AppStateStore, private val showNoteForm: MutableState<Boolean?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                showNoteForm.value = false
                navigator.reset()
            }
            1 -> {
                showNoteForm.value = false
                navigator.reset()
            }
            2 -> {
                showNoteForm.value = false
                showSource(navigator, "camera")
            }
            3 -> {
                showNoteForm.value = false
                showSource(navigator, "photos")
            }
            4 -> {
                showNoteForm.value = false
                showSource(navigator, "files")
            }
            else -> {
                showNoteForm.value = null
                navigateTo(navigator, HomeSection.LIVE_MAP)
            }
        }
    }
}
