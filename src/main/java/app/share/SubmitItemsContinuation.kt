package app.share

import androidx.compose.runtime.MutableState

/**
 * The contact comes from the state's value at call time and name is passed as the upload source.
 */
internal suspend fun submitItemsContinuation(itemsToSend: List<EventItem>, name: String, channelFlow: MutableState<String>): UploadResult =
    ShareUploader.uploadAll(
        items = itemsToSend,
        contact = channelFlow.value,
        source = name,
    )
