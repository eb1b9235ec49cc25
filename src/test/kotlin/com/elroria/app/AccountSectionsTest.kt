/*
 * Drives the account settings sheet under Robolectric with native graphics, checking each change
 * against the backend profile or the app's settings flows. Each test seeds a signed-in account,
 * launches the activity, opens the settings through shared helpers and taps labels in their Hebrew
 * form, which the setup makes the starting language. awaitApp polls a condition for up to 30
 * seconds while letting the compose tree go idle, so writes made on app threads are seen. The
 * photo test answers the picker's activity result by hand.
 */
package com.elroria.app

import ai.SettingsSheetContent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.auth2.CALENDAR_TIMEZONE_LABEL
import app.auth2.CHANGE_PHOTO_LABEL
import app.auth2.DISPLAY_CURRENCY_LABEL
import app.auth2.LINKED_ACCOUNTS_TITLE
import app.auth2.LINKED_LABEL
import app.auth2.LINK_LABEL
import app.auth2.NOT_LINKED_LABEL
import app.festival.GroupSettingsTitle
import app.home.SheetRegistry
import app.settings.Language
import app.settings.Preference
import kotlinx.coroutines.runBlocking
import app.settings.StringResources
import com.elroria.backend.fileBytes
import com.elroria.backend.telegramAccount
import home.SheetKey
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

/** The account settings' sections: phone, photo, appearance, currency and time zone, language, and linking an email or Google sign-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSectionsTest {
    /**
     * The backend the tests seed accounts and groups in, and later read profiles, files and
     * sign-in providers from.
     */
    private val backend = Backend.server

    /**
     * An empty compose rule starts no activity of its own; the tests find nodes in whatever
     * activity each test launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Getters, so each use reads the running test's application rather than one captured when the
     * test class was built.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val settings get() = ApplicationProvider.getApplicationContext<CrewApp>().container.settings

    /**
     * CrewApp binds the settings sheet once per process: bind it to this test's app, as in a new
     * process. The settings' store outlives a test too, so each starts in Hebrew.
     */
    @Before
    fun bindSheet() {
        // Runs before the sheet is bound and before any launch, so every test's .he lookups match
        // the screen.
        runBlocking { settings.updateLanguage(Language.HEBREW) }
        val app = ApplicationProvider.getApplicationContext<CrewApp>().container
        // Replaces the USER_SETTINGS entry with a settings sheet built from this app's settings,
        // session and repository.
        SheetRegistry.registerSheet(
            SheetKey.USER_SETTINGS,
            composableLambdaInstance(-108664206, true, SettingsSheetContent(app.settings, app.session, app.repository, 2)),
        )
    }

    @Test
    fun savingThePhoneStoresIt() {
        val uid = Backend.signedIn("sections.phone@example.com")
        launch().use {
            compose.openAccountSettings()
            // Matches the editable field that carries the phone label, not the label text alone.
            compose.onNode(hasText(StringResources.phoneNumber.he) and hasSetTextAction()).performTextInput("0501234567")
            compose.clickLast(StringResources.save.he)
            awaitApp { field(uid, "phone") == "0501234567" }
        }
    }

    @Test
    fun aPickedPhotoBecomesTheAvatarScaledDownAndShows() {
        val uid = Backend.signedIn("sections.avatar@example.com")
        backend.createGroup(uid, "Crew")
        val picked = File(context.cacheDir, "me.png")
        // A 1000 × 600 PNG written to the cache dir and later handed to the app through a
        // FileProvider URI.
        picked.outputStream().use { Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        launch().use { scenario ->
            compose.openAccountSettings()
            compose.clickLast(CHANGE_PHOTO_LABEL.he)
            // Delivers the picked file to the activity as a successful result for the picker it
            // started.
            answer(scenario, Intent().setData(FileProvider.getUriForFile(context, "com.elroria.app.fileprovider", picked)))
            awaitApp { field(uid, "avatar_file_id") != null }
            val bytes = backend.fileBytes(field(uid, "avatar_file_id")!!)!!
            val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // The stored avatar keeps the aspect ratio at 256 wide: 600 × 256 / 1000 = 153.6, kept
            // as 153.
            assertEquals(256 to 153, image.width to image.height)
            // The settings show the photo as an image.
            awaitApp { compose.onAllNodes(photoOf("Dana")).fetchSemanticsNodes().isNotEmpty() }
        }
        // So does the group settings' member list, for that member.
        launch().use {
            // A fresh launch, which waits for the group created above to show before tapping it.
            compose.waitForText("Crew")
            compose.onAllNodesWithText("Crew").onFirst().performClick()
            // Two nodes show Crew; tapping the first and then the last leads to the group settings
            // awaited next.
            compose.onAllNodesWithText("Crew").onLast().performClick()
            compose.waitForText(GroupSettingsTitle)
            awaitApp { compose.onAllNodes(photoOf("Dana")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun appearanceAndDynamicColourApply() {
        Backend.signedIn("sections.theme@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(StringResources.appearance.he)
            compose.clickLast(StringResources.dark.he)
            awaitApp { settings.regionView.value == Preference.DARK }
            // The first toggle on the appearance screen drives flagView. The scroll is wrapped in
            // runCatching because performScrollTo fails on a node with no scrollable ancestor.
            compose.onAllNodes(isToggleable()).onFirst().apply { runCatching { performScrollTo() } }.performClick()
            awaitApp { settings.flagView.value }
        }
    }

    @Test
    fun currencyAndTimeZoneAreKept() {
        Backend.signedIn("sections.region@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(DISPLAY_CURRENCY_LABEL.he)
            // The option label carries both code and symbol, while the setting stores just the
            // code.
            compose.clickLast("EUR €")
            awaitApp { settings.ilsReadView.value == "EUR" }
            compose.clickLast(CALENDAR_TIMEZONE_LABEL.he)
            // Matches any zone label containing Lisbon, and the setting must then hold the zone id
            // Europe/Lisbon.
            compose.onAllNodesWithText("Lisbon", substring = true).onLast().performClick()
            awaitApp { settings.textView.value == "Europe/Lisbon" }
        }
    }

    @Test
    fun englishTurnsTheScreenToEnglishAndTellsTheBackend() {
        val uid = Backend.signedIn("sections.language@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(StringResources.language.he)
            compose.clickLast("English")
            // An English label showing proves the screen switched; the profile's locale must then
            // reach the backend as well.
            compose.waitForText(LINKED_ACCOUNTS_TITLE.en)
            awaitApp { field(uid, "locale") == "en" }
        }
    }

    @Test
    fun anEmailSignInLinksToATelegramAccount() {
        val (uid, token) = backend.telegramAccount("Avi", 880010)
        // Seeds the uid and token in these shared preferences before launch, so the app starts
        // signed in as the Telegram account instead of through Backend.signedIn.
        context.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE).edit().putString("uid", uid).putString("token", token).commit()
        launch().use {
            compose.openAccountSettings()
            // The Email row comes first, and it is not linked yet.
            compose.onAllNodesWithText(LINK_LABEL.he).onFirst().apply { runCatching { performScrollTo() } }.performClick()
            // The dialog's text fields in tree order: email first, password second.
            val fields = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))
            fields[0].performTextInput("avi.link@example.com")
            fields[1].performTextInput("secret9")
            // The dialog's own Link button, not the row's button that opened the dialog.
            compose.onNode(hasText(LINK_LABEL.he) and hasAnyAncestor(isDialog())).performClick()
            // The email resolving to the Telegram account's uid shows the email was linked to that
            // account rather than made into a new one.
            awaitApp { backend.uidOf("avi.link@example.com") == uid }
            // The app keeps the linked user once it has the answer: the Email row shows linked, beside Telegram.
            awaitApp { compose.onAllNodesWithText(LINKED_LABEL.he).fetchSemanticsNodes().size == 2 }
            // Signing in with the new credentials at the backend checks that the password was
            // stored with the email.
            backend.signIn("avi.link@example.com", "secret9")
        }
    }

    @Test
    fun anEmailUserLinksGoogle() {
        System.setProperty("crew.google.account", "sections.linker")
        val uid = Backend.signedIn("sections.google@example.com")
        launch().use {
            // Like a device whose Google account provider is Play services' (the stand-in), not the framework's.
            it.onActivity { a -> Shadow.extract<ShadowContextImpl>(a.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE) }
            compose.openAccountSettings()
            // Rows: Email (linked), Apple, Google, Telegram; Google's is the second Link.
            compose.onAllNodesWithText(LINK_LABEL.he)[1].apply { runCatching { performScrollTo() } }.performClick()
            // google.com is the provider id the backend lists once the link lands.
            awaitApp { "google.com" in backend.providersOf(uid) }
            // Reads the text of every linked or not-linked label in tree order, one entry per row.
            val statuses = { compose.onAllNodes(hasText(LINKED_LABEL.he) or hasText(NOT_LINKED_LABEL.he)).fetchSemanticsNodes().map { n -> n.config[SemanticsProperties.Text].joinToString() } }
            awaitApp { statuses() == listOf(LINKED_LABEL.he, NOT_LINKED_LABEL.he, LINKED_LABEL.he, NOT_LINKED_LABEL.he) }
        }
    }

    /** Waits until [condition] holds, letting the app's main thread run meanwhile. */
    private fun awaitApp(condition: () -> Boolean) = compose.waitUntil(30_000) { compose.waitForIdle(); condition() }

    /** An image of [name]'s photo (a letter avatar has no description). */
    private fun photoOf(name: String) = hasContentDescription(name) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image)

    /**
     * A profile field as a string: null when the profile or field is missing, or when the field
     * holds JSON null.
     */
    private fun field(uid: String, name: String) = backend.profile(uid)?.get(name)?.jsonPrimitive?.contentOrNull

    /** Answers the activity the app started last with [data]. */
    private fun answer(scenario: ActivityScenario<MainActivity>, data: Intent) {
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            // Returns RESULT_OK with data for the started intent, as if the picker had finished.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        }
    }


}
