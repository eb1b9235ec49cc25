/*
 * Builds what the widgets show: the user's groups and the state of one widget instance. The group
 * list is fetched from the service and cached locally for offline use. resolveGroupState checks
 * sign-in and picks the instance's group through findSelectedGroup. It then fetches balances,
 * events and the user's spending in parallel and folds them into a Data, SignedOut, NoGroups or
 * LoadFailed result.
 */
package app.widget

import android.content.Context
import androidx.glance.GlanceId
import app.analytics.FcmTokenSource
import app.settings.SettingsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal object GroupRepository {

    suspend fun loadGroups(
        context: Context,
    ): List<Pair<String, String>> {
        // Any failure of the fetch becomes null, so a network error falls through to the cache.
        val groups =
            runCatching { FcmTokenSource.container.api.service.getGroups().groups.map { it.id to it.name } }.getOrNull()
        return if (!groups.isNullOrEmpty()) {
            // Each nonempty fetch overwrites the cache with one id|name line per group, so ("g1",
            // "Trip") is stored as g1|Trip.
            context.getSharedPreferences("widget_group_cache", Context.MODE_PRIVATE).edit()
                .putString(
                    "groups_v1",
                    groups.joinToString("\n") { (id, name) -> "$id|$name" },
                ).apply()
            groups
        } else {
            // With a failed or empty fetch, the cached lines are parsed. The limit of 2 keeps any
            // further | inside the name, and lines without a separator are dropped. With no cache
            // the result is empty.
            context.getSharedPreferences("widget_group_cache", Context.MODE_PRIVATE)
                .getString("groups_v1", null)
                ?.lines()
                ?.mapNotNull { line ->
                    line.split("|", limit = 2).takeIf { it.size == 2 }?.let { parts -> parts[0] to parts[1] }
                }
                .orEmpty()
        }
    }

    suspend fun syncGroups(
        context: Context,
    ): List<Pair<String, String>> {
        // A signed-out user gets no groups, and the service is never called.
        if (!FcmTokenSource.session.isSignedIn()) return emptyList()
        FcmTokenSource.awaitReady()
        return loadGroups(context)
    }

    suspend fun resolveGroupState(
        context: Context,
        glanceId: GlanceId,
    ): WidgetState {
        if (!FcmTokenSource.session.isSignedIn()) {
            return SignedOut
        }

        // No groups from either the service or the cache yields NoGroups.
        val selectedGroup = findSelectedGroup(context, glanceId) ?: return NoGroups
        val (groupId, groupName) = selectedGroup

        return try {
            coroutineScope {
                // Waits at most 2 seconds for settings to initialise; on timeout it goes on with
                // whatever ilsView holds.
                withTimeoutOrNull(2000L) { SettingsRepository.initGate.await() }
                val language = SettingsRepository.ilsView.value
                val balancesDeferred = async {
                    FcmTokenSource.container.api.service.getGroupBalances(
                        groupId,
                        language,
                    )
                }
                val itemsDeferred = async {
                    FcmTokenSource.container.api.service.getItems(
                        "event",
                        groupId,
                        "all",
                    ).items
                }
                // Spending is optional, so its failure yields null. A failure of balances or items
                // instead makes the whole load end in LoadFailed.
                val spendingDeferred = async {
                    runCatching {
                        FcmTokenSource.container.api.service.getMySpending(
                            groupId,
                            language,
                        )
                    }.getOrNull()
                }
                val balances = balancesDeferred.await()
                val events = itemsDeferred.await()
                val defaultTime = System.currentTimeMillis()
                // Keeps events whose timestamp parses and is not before now, soonest first, at
                // most three.
                val upcomingEvents = events.asSequence()
                    .mapNotNull(ItemMapper.parseTimestamp)
                    .filter(ItemTimeFilter(defaultTime))
                    .sortedBy { it.second }
                    .take(3)
                    .map(ItemMapper.toEventPair)
                    .toList()
                val mySpending = spendingDeferred.await()
                // Falls back to the group's currency when the display currency is blank.
                val currency = mySpending?.displayCurrency
                    ?: balances.displayCurrency.ifBlank { balances.base }
                val spentAmount = mySpending?.let { Math.round(it.totalSpent) }
                val budgetAmount = mySpending?.budget?.let { Math.round(it) }
                // budgetUsedPct is a percentage turned into a fraction, so 85 gives 0.85. Without
                // it, spending is divided by a positive budget, so 120 over 100 gives 1.2.
                // Negatives clamp to 0, and values above 1 are kept.
                val budgetPct = mySpending?.budgetUsedPct?.let { pct -> (pct / 100.0).coerceAtLeast(0.0) }
                    ?: mySpending?.budget?.takeIf { it > 0.0 }?.let { budget ->
                        (mySpending.totalSpent / budget).coerceAtLeast(0.0)
                    }
                Data(
                    WidgetData(
                        groupId = groupId,
                        groupName = groupName,
                        net = balances.my.net,
                        owedToMe = Math.round(balances.my.owed),
                        iOwe = Math.round(balances.my.owe),
                        currency = currency,
                        events = upcomingEvents,
                        totalSpent = spentAmount,
                        budget = budgetAmount,
                        budgetFraction = budgetPct,
                    ),
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not turned into LoadFailed.
            throw e
        } catch (t: Throwable) {
            LoadFailed(groupName)
        }
    }

    suspend fun findSelectedGroup(
        context: Context,
        glanceId: GlanceId,
    ): Pair<String, String>? {
        FcmTokenSource.awaitReady()
        val groups = loadGroups(context)
        if (groups.isEmpty()) return null
        val configuredId = ConfiguredGroupResolver.readConfiguredGroupId(context, glanceId)
        // An unknown or missing configured id falls back to the first group.
        return groups.firstOrNull { it.first == configuredId } ?: groups.firstOrNull()
    }
}
