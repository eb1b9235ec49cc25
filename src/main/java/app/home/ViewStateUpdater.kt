/*
 * Receives flow values for the home view model, and the variant given at construction picks the
 * branch. Variant 0 casts each value to AIRemoteConfig and removes AI_CHAT entries from the sheet
 * queue while AI is disabled. Any other variant casts each value to a group list. It posts or
 * cancels the join-request notification 7001 from the summed pending counts. Once groups exist and
 * the home has started, it drains queued deep links through handleLink.
 */
package app.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve as resolveString
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.Group
import kotlinx.coroutines.flow.FlowCollector
import home.SheetKey as ChatType

class ViewStateUpdater(
    private val viewModel: MainViewModel,
    private val variant: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> {
                // A value of any other type throws ClassCastException here, which ends the
                // collection.
                val config = value as AIRemoteConfig
                // Hide AI chat entries while the remote config has AI turned off
                if (!config.enabled) {
                    viewModel._sheetQueue.value = viewModel._sheetQueue.value.filter {
                        it.key != ChatType.AI_CHAT
                    }
                }
            }
            else -> {
                val groups = value as List<Group>
                // Null counts add nothing; counts 2, null and 3 give 5.
                val totalPending = groups.sumOf { it.pendingRequestsCount ?: 0 }
                val helper = viewModel.badger
                // A total of zero or less cancels notification 7001 instead of showing a count.
                // Any exception from the cancel is ignored.
                if (totalPending <= 0) {
                    runCatching {
                        NotificationManagerCompat.from(helper.context).cancel(7001)
                    }
                } else {
                    // Below Android 13 no runtime permission is needed. From 13 on,
                    // POST_NOTIFICATIONS must be granted, or nothing is posted.
                    val hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                        ContextCompat.checkSelfPermission(
                            helper.context,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    if (hasPermission) {
                        val language = SettingsRepository.currentLanguage
                        // Shares id 7001 with the cancel path, so repeated emits replace one
                        // notification. setOnlyAlertOnce keeps those updates silent.
                        val builder = NotificationCompat.Builder(helper.context, "join_requests")
                            .setSmallIcon(2131558400)
                            .setContentTitle(resolveString(StringResources.manageGroups, language))
                            .setContentText(resolveString(StringResources.awaitingApproval, language))
                            .setNumber(totalPending)
                            .setOnlyAlertOnce(true)
                            .setAutoCancel(false)
                            .build()
                        runCatching {
                            NotificationManagerCompat.from(helper.context).notify(7001, builder)
                        }
                    }
                }
                // Deep links that arrived before any group was loaded are handled now, once the home
                // has started
                if (groups.isNotEmpty() && viewModel.started) {
                    val pendingLinks = viewModel.pendingDeepLinks
                    if (pendingLinks.isNotEmpty()) {
                        val linksToProcess: List<SignInChecker>
                        // The copy and the clear happen together under the list's lock. handleLink
                        // then runs on the copy, outside the lock.
                        synchronized(pendingLinks) {
                            linksToProcess = pendingLinks.toList()
                            pendingLinks.clear()
                        }
                        linksToProcess.forEach { link ->
                            viewModel.handleLink(link)
                        }
                    }
                }
            }
        }
    }
}
