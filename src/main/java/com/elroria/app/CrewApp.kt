/*
 * Sets up the process when it starts. It first fills a shared sheet registry with placeholder
 * content. It then lays feature sheets and category defaults over that registry, builds the
 * dependency container and starts background work. The item create and detail sheets are wrapped
 * several times in a row: each step reads the entry registered at that moment and registers a
 * RouteContentLambda around it, so the order of these steps sets the final nesting. One-time steps
 * are guarded by flags on singletons or on the repository, and everything after the container is
 * built reads from it.
 */
package com.elroria.app

import app.auth2.AccountSettings
import ai.AiChatSheet
import ai.SettingsSheetContent
import app.analytics.AnalyticsHub
import app.auth2.ConfigCollector
import app.auth2.SessionFlagCollector
import app.analytics.FcmTokenSource
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import campaign.CampaignDrawerSheet
import di.AppContainer
import documents.DocumentsSheets
import app.documents.RouteContentLambda
import festival.FestivalSheets
import home.PlaceholderSheets
import home.SheetDefaults
import home.SheetKey
import app.home.SheetRegistry
import item.ItemSheets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import map.LiveMapSetup
import map.LiveMapSheets
import places.PlacesSheets
import app.push.DeviceTokenRegistrar
import app.push.NotificationHelper
import app.push.PendingTokenSync
import repository.Category
import app.repository.NetworkAvailableCallback
import app.repository.PollConfigJob
import app.settings.resolve
import app.settings.SettingsRepository
import share.ShareTargets
import sheets.PlaceholderSheetContent
import app.support.ErrorReporter
import tasks.TaskSheets
import wallet.WalletSheets

/**
 * Application class. Owns the [AppContainer]; the activity pulls it via
 * `(application as CrewApp).container`.
 */
class CrewApp : Application() {
    /**
     * Assigned in onCreate after all sheet registration; as a lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        ErrorReporter.addBreadcrumb("launch build 1.0.30 (11)")
        // Seed placeholder content for every category and sheet once per process.
        if (!SheetRegistry.seeded) {
            // The flag is raised before the loops run, so a second onCreate in the same process
            // skips placeholder seeding entirely.
            SheetRegistry.seeded = true
            for (category in SheetDefaults.categories) {
                // putIfAbsent keeps any entry already present, so placeholders only fill
                // categories and keys nobody has set yet.
                SheetRegistry.defaults.putIfAbsent(category, PlaceholderSheets.content)
            }
            for (key in SheetDefaults.keys) {
                SheetRegistry.sheets.putIfAbsent(
                    key,
                    composableLambdaInstance(977431000, true, PlaceholderSheetContent(key, 2)),
                )
            }
        }
        // Replaces the seeded placeholders for both item keys, giving the wrappers below real
        // content at the bottom of the chain.
        SheetRegistry.registerSheet(SheetKey.ITEM_CREATE, ItemSheets.create)
        SheetRegistry.registerSheet(SheetKey.ITEM_DETAIL, ItemSheets.detail)
        SheetRegistry.defaults[Category.PLACES] = PlacesSheets.content
        // Capture the item sheets before places wraps them.
        val itemsCreate = SheetRegistry.getSheet(SheetKey.ITEM_CREATE)
        val itemsDetail = SheetRegistry.getSheet(SheetKey.ITEM_DETAIL)
        // The wrapper holds the previous content, so later steps that read ITEM_CREATE get this
        // wrapped version. The final chain is the 4-wrapper around the 0-wrapper around the
        // 2-wrapper around ItemSheets.create.
        SheetRegistry.registerSheet(
            SheetKey.ITEM_CREATE,
            composableLambdaInstance(-7092247, true, RouteContentLambda(itemsCreate, 2)),
        )
        SheetRegistry.registerSheet(
            SheetKey.ITEM_DETAIL,
            composableLambdaInstance(2066936466, true, RouteContentLambda(itemsDetail, 3)),
        )
        SheetRegistry.registerSheet(SheetKey.CREATE_GROUP, FestivalSheets.createGroup)
        SheetRegistry.registerSheet(SheetKey.JOIN_GROUP, FestivalSheets.joinGroup)
        SheetRegistry.registerSheet(SheetKey.GROUP_SETTINGS, FestivalSheets.groupSettings)
        // The live map sheet is registered at most once per process, even if onCreate runs again.
        if (!LiveMapSetup.registered) {
            LiveMapSetup.registered = true
            SheetRegistry.registerSheet(SheetKey.LIVE_MAP, LiveMapSheets.content)
        }
        SheetRegistry.defaults[Category.WALLET] = WalletSheets.content
        SheetRegistry.registerSheet(SheetKey.EXPENSE_CREATE, WalletSheets.expenseCreate)
        SheetRegistry.registerSheet(SheetKey.PERSONAL_EXPENSE_CREATE, WalletSheets.personalExpenseCreate)
        SheetRegistry.registerSheet(SheetKey.EXPENSE_DETAIL, WalletSheets.expenseDetail)
        SheetRegistry.registerSheet(SheetKey.BALANCE_BREAKDOWN, WalletSheets.balanceBreakdown)
        SheetRegistry.registerSheet(SheetKey.RECEIPTS, WalletSheets.receipts)
        SheetRegistry.registerSheet(SheetKey.LEDGER, WalletSheets.ledger)
        SheetRegistry.registerSheet(SheetKey.CAMPAIGN_DRAWER, CampaignDrawerSheet.content)
        SheetRegistry.registerSheet(SheetKey.AI_CHAT, AiChatSheet.content)
        // Launcher shortcut that opens the personal expense form.
        val appContext = applicationContext
        // The shortcut's labels are resolved with the language that is current at this moment;
        // they don't follow later language changes until the next launch.
        val shortcut = ShortcutInfoCompat.Builder(appContext, "quick_add_expense")
            .setShortLabel(resolve(NotificationHelper.addExpense, SettingsRepository.currentLanguage))
            .setLongLabel(resolve(NotificationHelper.addExpense, SettingsRepository.currentLanguage))
            .setIcon(IconCompat.createWithResource(appContext, 2131558400))
            .setIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse("crew://add-expense?type=personal"))
                    .setPackage(appContext.packageName),
            )
            .build()
        // setDynamicShortcuts replaces the app's dynamic shortcut list with this single entry;
        // runCatching discards any exception so launch continues without the shortcut.
        runCatching { ShortcutManagerCompat.setDynamicShortcuts(appContext, listOf(shortcut)) }
        SheetRegistry.defaults[Category.DOCUMENTS] = DocumentsSheets.content
        SheetRegistry.registerSheet(SheetKey.DOCUMENT_VIEWER, DocumentsSheets.viewer)
        // Tasks wrap the current item sheets again.
        val tasksCreate = SheetRegistry.getSheet(SheetKey.ITEM_CREATE)
        SheetRegistry.registerSheet(
            SheetKey.ITEM_CREATE,
            composableLambdaInstance(-1086928445, true, RouteContentLambda(tasksCreate, 0)),
        )
        val tasksDetail = SheetRegistry.getSheet(SheetKey.ITEM_DETAIL)
        SheetRegistry.registerSheet(
            SheetKey.ITEM_DETAIL,
            composableLambdaInstance(-286392892, true, RouteContentLambda(tasksDetail, 1)),
        )
        SheetRegistry.defaults[Category.REMINDERS] = TaskSheets.reminders
        SheetRegistry.defaults[Category.SCHEDULE] = TaskSheets.schedule
        // At this point ITEM_CREATE is the tasks wrapper, so the schedule wrapper becomes the
        // outermost layer.
        val scheduleCreate = SheetRegistry.getSheet(SheetKey.ITEM_CREATE)
        SheetRegistry.registerSheet(
            SheetKey.ITEM_CREATE,
            composableLambdaInstance(969172962, true, RouteContentLambda(scheduleCreate, 4)),
        )
        val scheduleDetail = SheetRegistry.getSheet(SheetKey.ITEM_DETAIL)
        SheetRegistry.registerSheet(
            SheetKey.ITEM_DETAIL,
            composableLambdaInstance(-390568487, true, RouteContentLambda(scheduleDetail, 5)),
        )
        SheetRegistry.registerSheet(SheetKey.ANNOUNCEMENT, TaskSheets.announcement)

        // Built only after the registry is complete; every later step reads the container, and so
        // does MainActivity.
        container = AppContainer(this)
        FcmTokenSource.attach(container)

        // Register the network callback only once per repository.
        val repository = container.repository
        // The flag is stored on the repository, so a repository that has already registered a
        // callback is not registered twice.
        if (!repository.networkCallbackRegistered) {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (manager != null) {
                runCatching {
                    manager.registerDefaultNetworkCallback(NetworkAvailableCallback(repository, repository))
                    // Set only if registration did not throw; when it throws, the flag stays false
                    // and no poll job is launched.
                    repository.networkCallbackRegistered = true
                    // While the app runs, the queue, the offline copy and the remote config are polled too.
                    repository.scope.launch { PollConfigJob(repository) { repository.pendingFactory?.invoke() }.run(this) }
                }
            }
        }

        val settings = container.settings
        val session = container.session
        val consent = container.consent
        if (!AccountSettings.installed) {
            AccountSettings.installed = true
            SheetRegistry.registerSheet(
                SheetKey.USER_SETTINGS,
                composableLambdaInstance(
                    -108664206,
                    true,
                    SettingsSheetContent(settings, session, container.repository, 2),
                ),
            )
            // SupervisorJob keeps a failing collector from cancelling its siblings; Main.immediate
            // runs collection without re-dispatching when already on the main thread.
            val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            // Seed analytics with the consent value known at launch.
            AnalyticsHub.appContext = applicationContext
            // A null or false consent both leave analytics disabled until the consent collector
            // below reports otherwise.
            AnalyticsHub.enabled = consent.consentFlow.value == true
            AnalyticsHub.syncSinks()
            appScope.launch { SessionFlagCollector(consent)(this) }
            // The signed-in user's id goes to the analytics sinks.
            appScope.launch { ConfigCollector(session)(this) }
            // Forwards every auth state change to analytics for as long as appScope lives, which
            // is never cancelled here.
            appScope.launch {
                session.authState.collect { AnalyticsHub.onAuthStateChanged(it) }
            }
        }

        SheetRegistry.registerSheet(SheetKey.SHARE_TARGET, ShareTargets.content)
        val context = applicationContext
        NotificationHelper.createChannels(context)
        // Runs in the registrar's own scope rather than appScope, so it happens whether or not the
        // account block above ran.
        DeviceTokenRegistrar.scope.launch { PendingTokenSync(context).invoke() }
    }
}
