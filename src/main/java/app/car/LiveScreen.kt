package app.car

import androidx.car.app.constraints.b_2
import androidx.car.app.model.Action
import androidx.car.app.model.CarText
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.N_2
import androidx.car.app.model.OnClickDelegateImpl
import androidx.car.app.model.Row
import androidx.car.app.model.r_2
import androidx.car.app.model.u_2
import androidx.car.app.p_2
import androidx.car.app.w_2
import app.repository.ExpenseRepository
import com.elroria.app.data.GroupLocation
import java.util.Objects
import kotlinx.coroutines.Job

class LiveScreen(carContext: p_2, val repository: ExpenseRepository) : w_2(carContext) {
    var loaded = false

    var refreshJob: Job? = null

    var locations: List<GroupLocation> = emptyList()

    init {
        // The refresh loop follows this screen's lifecycle through the observer.
        b.a(ScreenLifecycleObserver(this, 0))
    }

    suspend fun loadLocations() {
        val type = repository.selectedGroupId.value
        // With no group selected the list shows as empty rather than staying in the loading
        // template.
        if (type == null) {
            locations = emptyList()
            loaded = true
            d()
            return
        }
        // A failed fetch is caught rather than thrown. The cache is read even when the fetch
        // succeeds.
        val value = runCatching { repository.fetchLocations(type, true) }
        // Cached locations are used when fetching fails.
        val cached = repository.cachedLocations(type)
        locations = value.getOrDefault(cached)
        // loaded is set on every path, so the loading template shows only until the first load
        // finishes.
        loaded = true
        d()
    }

    override fun e(): ListTemplate {
        // Before the first load, only a loading template with a title and a back action is
        // returned.
        if (!loaded) {
            val b = u_2()
            b.a = true
            b.c(StringKeys.getString(StringKeys.LIVE))
            b.b(Action.BACK)
            return b.a()
        }

        val listBuilder = r_2()
        if (locations.isEmpty()) {
            val message = StringKeys.getString(StringKeys.NOBODY_SHARING)
            Objects.requireNonNull(message)
            listBuilder.e = CarText.create(message)
        } else {
            // Rows are capped at the looked-up limit, or at 6 if the lookup throws. With 10
            // locations and a limit of 6, only the first 6 appear.
            val rowLimit = runCatching {
                (a_3.b(b_2::class.java) as b_2).a()
            }.getOrDefault(6)

            locations.take(rowLimit).forEach { location ->
                val row = N_2()
                // A null or blank name shows the generic member label.
                val title = location.name
                    ?.takeIf { it.isNotBlank() }
                    ?: StringKeys.getString(StringKeys.MEMBER)
                row.c(title)
                row.a(if (location.isLive) StringKeys.getString(StringKeys.LIVE_NOW) else StringKeys.getString(StringKeys.LAST_KNOWN))
                row.e = OnClickDelegateImpl.create(LocationClickListener(screen = this, location = location))
                val listItem: Row = row.b()
                listBuilder.a.add(listItem)
            }
        }

        val b = u_2()
        b.b = listBuilder.a()
        b.c.clear()
        b.c(StringKeys.getString(StringKeys.LIVE))
        b.b(Action.BACK)
        return b.a()
    }
}
