package app.repository

import app.api.CrewApi

/**
 * Input: (token1: String, token2: String)
 * Output: suspends CrewApi.getGuestFestivalFile
 */
internal suspend fun CrewApi.primaryTokenCoroutine(token1: String, token2: String) = getGuestFestivalFile(token1, token2)
