/*
 * Serializable snapshot holding a list of queued mutations, which decodes as empty when absent.
 */
package app.crew.snapshot

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elroria.app.offline.FinanceMutationQueue.QueueSnapshot")
internal data class QueueSnapshot(
    val mutations: List<QueuedMutation> = emptyList(),
)
