package app.repository

import app.api.CrewApi
import com.elroria.app.data.DoneBody

class MarkDoneCall(
    private val itemId: String,
    private val isDone: Boolean,
    private val userNote: String,
) {
    /**
     * The done flag, and the note in the body's group field.
     */
    suspend operator fun invoke(api: CrewApi) =
        api.markItemDone(itemId, DoneBody(isDone, userNote))
}
