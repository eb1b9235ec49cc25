package app.repository

import app.api.CrewApi
import com.elroria.app.data.FestivalPositionBody
import com.elroria.app.data.Item

/**
 * Input: (item: Item, groupId: String, position: Double)
 * Output: suspends CrewApi.updateFestivalItemPosition
 */
internal suspend fun CrewApi.sendFestivalPositionCoroutine(it: Item, groupId: String, position: Double) =
    updateFestivalItemPosition(it.id, FestivalPositionBody(groupId, position))
