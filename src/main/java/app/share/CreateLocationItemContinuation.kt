/*
 * Creates a server item of type "location" through CrewApi.createItem, copying the Location's
 * address and coordinates; the cast throws ClassCastException for any other Attachment.
 */
package app.share

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody

internal suspend fun CrewApi.createLocationItemContinuation(item: Attachment, name: String, visibility: String, groupId: String?) =
    (item as Location).let { loc ->
        createItem(
            CreateItemBody(
                type = "location",
                title = name,
                visibility = visibility,
                groupId = groupId,
                address = loc.address,
                lat = loc.lat,
                lng = loc.lng
            )
        )
    }
