/*
 * Sends a location's tag list to setItemTags, then broadcasts location_tags_updated with no
 * properties.
 */
package app.feature.items

import app.analytics.AnalyticsHub

/** Owning [ViewModel]: [LocationFormViewModel]. */
internal suspend fun updateLocationTagsJob(viewModel: LocationFormViewModel, locationId: String, tags: List<String>) {
    viewModel.repository.setItemTags(locationId, tags)
    AnalyticsHub.broadcastEvent("location_tags_updated", emptyMap())
}
