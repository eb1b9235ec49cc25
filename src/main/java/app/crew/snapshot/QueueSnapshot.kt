/*
 * Serves as the queue file's JSON root, and a missing mutations field decodes as an empty queue.
 */
package app.crew.snapshot

import kotlinx.serialization.Serializable

@Serializable
data class QueueSnapshot(val mutations: List<QueuedMutation> = emptyList())
