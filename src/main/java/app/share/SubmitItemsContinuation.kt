/*
 * Hands the items to ShareUploader.uploadAll as a new ArrayList, with name as the folder and
 * channelFlow's current value as the group id.
 */
package app.share

import androidx.compose.runtime.MutableState

internal suspend fun submitItemsContinuation(itemsToSend: List<Attachment>, name: String, channelFlow: MutableState<String?>): ShareUploadResult =
    ShareUploader.uploadAll(
        items = ArrayList(itemsToSend),
        groupId = channelFlow.value,
        folder = name,
    )
