package app.repository

import app.api.CrewApi
import com.elroria.app.data.SubscribeAnnouncementBody

/**
 * Input: (id: String, enabled: Boolean)
 * Output: suspends CrewApi.subscribeAnnouncement
 */
internal suspend fun CrewApi.subscribeAnnouncementCoroutine(id: String, enabled: Boolean) =
    subscribeAnnouncement(id, SubscribeAnnouncementBody(enabled))
