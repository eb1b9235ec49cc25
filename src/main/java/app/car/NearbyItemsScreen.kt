/*
 * Builds a car-screen list of saved places from the repository's current state. It reads the
 * search text and the items of type LOCATION, keeps only those with both coordinates that match
 * the term, and caps the rows at the host's list content limit. Tapping a row starts navigation to
 * that point. A lifecycle observer is registered when the screen is constructed.
 */
package app.car

import android.content.Intent
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.constraints.ConstraintManager
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.core.net.toUri
import app.api.ItemType
import app.repository.ExpenseRepository
import app.util.ContextUtil
import kotlinx.coroutines.Job

/**
 * A list of the saved locations that have coordinates and match the current search text, limited
 * to the car's list limit.
 */
class NearbyItemsScreen(
    carContext: CarContext,
    val repository: ExpenseRepository,
) : Screen(carContext) {
    var refreshJob: Job? = null

    init {
        lifecycle.addObserver(ScreenLifecycleObserver(this, 1))
    }

    override fun onGetTemplate(): ListTemplate {
        val term = repository.searchText.value
        // Items missing either latitude or longitude are dropped, because every row needs both to
        // navigate.
        val all = repository.itemsByType.value[ItemType.LOCATION].orEmpty().filter { it.lat != null && it.lng != null }
        // A null search term filters out every place, so the screen shows the no-saved-places
        // message. Otherwise a place matches when ContextUtil.searchTerms for it contains the
        // term.
        val places = all.filter { term != null && ContextUtil.searchTerms(it).contains(term) }

        val list =
            ItemList.Builder().apply {
                if (places.isEmpty()) {
                    setNoItemsMessage(StringKeys.getString(StringKeys.NO_SAVED_PLACES))
                } else {
                    // If the constraint service is unavailable or throws, the list is capped at
                    // six rows.
                    val limit =
                        runCatching {
                            carContext
                                .getCarService(ConstraintManager::class.java)
                                .getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_LIST)
                        }.getOrDefault(6)
                    places.take(limit).forEach { place ->
                        val lat = place.lat!!
                        val lng = place.lng!!
                        // A blank title falls back to a generic label. The text line prefers a
                        // non-blank address over a non-blank description and is left off when
                        // neither exists.
                        val row =
                            Row
                                .Builder()
                                .setTitle(place.title.ifBlank { StringKeys.getString(StringKeys.PLACE) })
                        (place.address?.takeIf { !it.isBlank() } ?: place.description?.takeIf { !it.isBlank() })
                            ?.let { row.addText(it) }
                        row.setOnClickListener { openLocation(lat, lng) }
                        addItem(row.build())
                    }
                }
            }
        return ListTemplate
            .Builder()
            .setSingleList(list.build())
            .setTitle(StringKeys.getString(StringKeys.PLACES))
            .setHeaderAction(Action.BACK)
            .build()
    }

    /** Starts navigation to the selected place. */
    private fun openLocation(
        lat: Double,
        lng: Double,
    ) {
        // Driving-mode navigation URI, e.g. lat 32.1 and lng 34.8 give
        // `google.navigation:q=32.1,34.8&mode=d`. It is passed to startCarApp with
        // ACTION_NAVIGATE.
        val uri = "google.navigation:q=$lat,$lng&mode=d".toUri()
        carContext.startCarApp(Intent(CarContext.ACTION_NAVIGATE, uri))
    }
}
