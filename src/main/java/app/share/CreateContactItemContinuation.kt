/*
 * Creates a server item of type "contact" through CrewApi.createItem, sending the contact's phone
 * number; the cast throws ClassCastException if item is not a Contact.
 */
package app.share

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody

internal suspend fun CrewApi.createContactItemContinuation(item: Attachment, teamId: String, senddate: String, visibility: String?) =
    (item as Contact).let { contact ->
        createItem(
            CreateItemBody(
                type = "contact",
                title = teamId,
                visibility = senddate,
                groupId = visibility,
                phone = contact.phone
            )
        )
    }
