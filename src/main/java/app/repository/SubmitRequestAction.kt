package app.repository

import app.crew.snapshot.QueuedMutation
import app.crew.snapshot.RequestOutcome

/** Sends one queued change to the backend, as [app.crew.snapshot.MutationQueueStore.processMutations] replays it. */
fun interface SubmitRequestAction {
    suspend operator fun invoke(mutation: QueuedMutation): RequestOutcome
}
