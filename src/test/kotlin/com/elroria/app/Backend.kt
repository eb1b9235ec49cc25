package com.elroria.app

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.home.MainViewModel
import home.SheetKey
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.settings.LocalizedString
import com.elroria.backend.CrewBackend

/** The backend stand-in for the tests and the start command: one per JVM, the app pointed at it. */
object Backend {
    val server: CrewBackend by lazy {
        CrewBackend.start().also {
            System.setProperty("crew.api.url", it.apiUrl)
            System.setProperty("crew.identity.url", it.identityUrl)
            System.setProperty("crew.telegram.url", it.telegramUrl)
            System.setProperty("crew.ai.url", it.aiUrl)
        }
    }

    /** An account on the backend, signed in as the app's Firebase stand-in keeps it: the app starts signed in. */
    fun signedIn(email: String, password: String = "secret1", name: String = "Dana"): String {
        val uid = server.createAccount(email, password, name)
        val token = server.signIn(email, password)
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)
            .edit().putString("uid", uid).putString("email", email).putString("token", token).commit()
        return uid
    }
}

/** Gives the device's network the internet, as a phone's has (Robolectric's network lacks it), or takes it away; with [tellApp], Android tells the app's network callbacks, on a thread of its own. */
fun deviceOnline(online: Boolean = true, tellApp: Boolean = false) {
    val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(android.net.ConnectivityManager::class.java)!!
    val network = connectivity.activeNetwork!!
    val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
    org.robolectric.Shadows.shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
    if (online) org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(network, caps)
    if (tellApp) org.robolectric.Shadows.shadowOf(connectivity).networkCallbacks.forEach { kotlin.concurrent.thread { it.onAvailable(network) }.join() }
}

/** Launches MainActivity with [intent] (the launcher's when null), as Android starts the app, on a device that is online. */
fun launch(intent: Intent? = null): ActivityScenario<MainActivity> {
    val app = ApplicationProvider.getApplicationContext<Context>()
    deviceOnline()
    return ActivityScenario.launch(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** The home's view model, as the activity holds it. */
fun ActivityScenario<MainActivity>.homeViewModel(): MainViewModel {
    var vm: MainViewModel? = null
    onActivity { vm = ViewModelProvider(it)[MainViewModel::class.java] }
    return vm!!
}

/** The app's session. */
fun ActivityScenario<MainActivity>.session(): app.repository.AuthRepository {
    var session: app.repository.AuthRepository? = null
    onActivity { session = (it.application as CrewApp).container.session }
    return session!!
}

/** The key of the sheet the home shows now; null also while there is no home yet. */
fun ActivityScenario<MainActivity>.openSheet(): SheetKey? = homeOrNull()?.sheetQueue?.value?.lastOrNull()?.key

fun ActivityScenario<MainActivity>.homeOrNull(): MainViewModel? = runCatching { homeViewModel() }.getOrNull()

/** Waits until [text] shows (the app's calls run on background threads). */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 60_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

fun ComposeTestRule.waitForText(text: LocalizedString) = waitForText(text.he)

fun ComposeTestRule.click(text: LocalizedString) {
    onNodeWithText(text.he).apply { runCatching { performScrollTo() } }.performClick()
}

/** Opens the account settings from the home's user menu. */
fun ComposeTestRule.openAccountSettings() {
    waitForText(app.settings.StringResources.wallet)
    onNode(androidx.compose.ui.test.hasContentDescription(app.settings.StringResources.account.he)).performClick()
    click(app.settings.StringResources.settings)
    waitForText(app.auth2.LINKED_ACCOUNTS_TITLE)
    waitForIdle()
}

/** Clicks the last node showing [text], scrolled into view where it is in the sheet. */
fun ComposeTestRule.clickLast(text: String) = clickLast(androidx.compose.ui.test.hasText(text))

fun ComposeTestRule.clickLast(matcher: androidx.compose.ui.test.SemanticsMatcher) {
    waitUntil(30_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(matcher).onLast().apply { runCatching { performScrollTo() } }.performClick()
}

fun ComposeTestRule.type(field: LocalizedString, text: String) {
    onNodeWithText(field.he).performTextInput(text)
}

fun ComposeTestRule.onAllNodesWithTextCount(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().size

fun kotlinx.serialization.json.JsonObject.string(key: String) = (get(key) as kotlinx.serialization.json.JsonPrimitive).content

/** The shown osmdroid maps (their tiles cannot be fetched here; their markers are checked). */
fun maps(): List<org.osmdroid.views.MapView> {
    fun maps(view: android.view.View): List<org.osmdroid.views.MapView> = when (view) {
        is org.osmdroid.views.MapView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { maps(view.getChildAt(it)) }
        else -> emptyList()
    }
    val global = android.view.WindowManagerGlobal.getInstance()
    return global.viewRootNames.flatMap { maps(global.getRootView(it)) }
}

/** Where the markers on the shown maps stand. */
fun markers() = maps().flatMap { map -> map.overlays.filterIsInstance<org.osmdroid.views.overlay.Marker>().map { it.position.latitude to it.position.longitude } }
