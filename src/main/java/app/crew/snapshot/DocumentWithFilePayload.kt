package app.crew.snapshot

import kotlinx.serialization.Serializable

/**
 * A queued document-with-file create: the create request body plus the metadata of its file.
 */
@Serializable
data class DocumentWithFilePayload(
    val createBodyJson: String,
    val fileName: String,
    val fileMime: String,
    /** Optional upload group id; null when none was given. */
    val uploadGroupId: String? = null,
    /** Ids of the groups the document is shared with; empty when the field is absent. */
    val shareGroupIds: List<String> = emptyList(),
)
