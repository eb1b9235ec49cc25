package app.repository

import app.api.CrewApi

/**
 * Input: (id: String, action: String)
 * Output: suspends CrewApi.approveJoinRequest
 */
internal suspend fun CrewApi.keyValueCoroutine(id: String, action: String) = approveJoinRequest(id, action)
