/*
 * Describes an upload request that pairs a JSON create body with a file and its group targets.
 */
package app.crew.snapshot

import kotlinx.serialization.Serializable

@Serializable
internal data class DocumentWithFilePayload(
    val create_body_json: String,
    val file_name: String,
    val file_mime: String,
    val upload_group_id: String? = null,
    val share_group_ids: List<String> = emptyList(),
)
