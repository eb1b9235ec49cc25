/*
 * Shows who in the current group is sharing a location, one row per person; clicking a row opens
 * navigation to that spot. A ScreenLifecycleObserver registered at construction runs a refresh
 * loop while the screen is started. Each pass calls loadLocations, which replaces locations, sets
 * loaded and invalidates, so onGetTemplate rebuilds from that state.
 */
package app.car

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import app.repository.ExpenseRepository
import com.elroria.app.data.GroupLocation
import java.util.Objects
import kotlinx.coroutines.Job

class LiveScreen(carContext: CarContext, val repository: ExpenseRepository) : Screen(carContext) {
    /**
     * Stays false only until the first load finishes; later refreshes swap the list without
     * showing the loading template again.
     */
    var loaded = false

    /**
     * Owned by ScreenLifecycleObserver, which sets it on start and cancels and clears it on stop.
     */
    var refreshJob: Job? = null

    var locations: List<GroupLocation> = emptyList()

    init {
        lifecycle.addObserver(ScreenLifecycleObserver(this, 0))
    }

    suspend fun loadLocations() {
        val groupId = repository.currentGroupId.value
        // With no group selected, the screen shows the empty message instead of staying on the
        // loading template.
        if (groupId == null) {
            locations = emptyList()
            loaded = true
            invalidate()
            return
        }
        val value = runCatching { repository.getGroupLocations(groupId) }
        // Cached locations are used when fetching fails.
        val cached = repository.cachedGroupLocations(groupId)
        locations = value.getOrDefault(cached)
        loaded = true
        invalidate()
    }

    override fun onGetTemplate(): ListTemplate {
        if (!loaded) {
            val b = ListTemplate.Builder()
            b.setLoading(true)
            b.setTitle(StringKeys.getString(StringKeys.LIVE))
            b.setHeaderAction(Action.BACK)
            return b.build()
        }

        val listBuilder = ItemList.Builder()
        if (locations.isEmpty()) {
            val message = StringKeys.getString(StringKeys.NOBODY_SHARING)
            Objects.requireNonNull(message)
            listBuilder.setNoItemsMessage(message)
        } else {
            val rowLimit = runCatching {
                carContext.getCarService(ConstraintManager::class.java).getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_LIST)
            }.getOrDefault(6)

            locations.take(rowLimit).forEach { location ->
                val row = Row.Builder()
                val title = location.displayName
                    ?.takeIf { it.isNotBlank() }
                    ?: StringKeys.getString(StringKeys.MEMBER)
                row.setTitle(title)
                row.addText(if (location.isLive) StringKeys.getString(StringKeys.LIVE_NOW) else StringKeys.getString(StringKeys.LAST_KNOWN))
                row.setOnClickListener(LocationClickListener(screen = this, location = location))
                val listItem: Row = row.build()
                listBuilder.addItem(listItem)
            }
        }

        val b = ListTemplate.Builder()
        b.setSingleList(listBuilder.build())
        b.setTitle(StringKeys.getString(StringKeys.LIVE))
        b.setHeaderAction(Action.BACK)
        return b.build()
    }
}
