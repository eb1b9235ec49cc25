package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateCampaignOrderBody

/**
 * Input: (groupId: String, body: CreateCampaignOrderBody)
 * Output: suspends CrewApi.createCampaignOrder
 */
internal suspend fun CrewApi.createCampaignOrderCoroutine(groupId: String, body: CreateCampaignOrderBody) =
    createCampaignOrder(groupId, body)
