package app.repository

import app.api.CrewApi
import com.elroria.app.data.CreateItemBody

/**
 * Input: (body: CreateItemBody, type: String)
 * Output: suspends CrewApi.createItem
 */
internal suspend fun CrewApi.createItemCoroutine(body: CreateItemBody, type: String) = createItem(body.copy(type = type))
