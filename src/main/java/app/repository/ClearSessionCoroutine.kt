package app.repository

import app.api.CrewApi

/**
 * Input: none
 * Output: suspends CrewApi.getFestivals
 */
internal suspend fun CrewApi.clearSessionCoroutine() = getFestivals(null)
