package app.repository

import app.api.CrewApi
import com.elroria.app.data.DoneBody

class MarkDoneCall(
    private val itemId: String,
    private val isDone: Boolean,
    private val userNote: String,
) {
    /**
     * DoneBody takes the note first, then the done flag.
     */
    suspend operator fun invoke(api: CrewApi) =
        api.markItemDone(itemId, DoneBody(userNote, isDone))
}
