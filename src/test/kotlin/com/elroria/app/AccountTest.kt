package com.elroria.app

import ai.SettingsSheetContent
import android.content.Context
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.SheetRegistry
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.auth2.EMAIL_LABEL
import app.auth2.LINKED_ACCOUNTS_TITLE
import app.auth2.LINK_LABEL
import app.auth2.UNLINK_BUTTON_LABEL
import app.auth2.UNLINK_LABEL
import app.settings.StringResources
import com.elroria.backend.TelegramUser
import com.elroria.backend.biometricCredentials
import com.elroria.backend.linkTelegramOf
import com.elroria.backend.revokeCredential
import com.elroria.keystore.AndroidKeyStoreStandIn
import home.SheetKey
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** The account settings sheet: Telegram linking, biometric quick sign-in and sign-out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /** The device: its key store, and a strong biometric enrolled; and a new process. */
    @Before
    fun device() {
        // CrewApp binds the settings sheet to its session once per process, and the tests share one
        // JVM: bind it to this test's app, as in a new process.
        val app = ApplicationProvider.getApplicationContext<CrewApp>().container
        SheetRegistry.registerSheet(
            SheetKey.USER_SETTINGS,
            composableLambdaInstance(-108664206, true, SettingsSheetContent(app.settings, app.session, app.repository, 2)),
        )
        AndroidKeyStoreStandIn.install()
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    @Test
    fun settingsSheetShowsTheAccount() {
        Backend.signedIn("account.sheet@example.com", name = "Noa")
        launch().use {
            openAccountSettings()
            assertEquals(SheetKey.USER_SETTINGS, it.openSheet())
            compose.waitForText("Noa")
            compose.waitForText(EMAIL_LABEL)
        }
    }

    @Test
    fun telegramLinksAndUnlinks() {
        val uid = Backend.signedIn("account.telegram@example.com")
        backend.telegramUser = TelegramUser(880002, "Avi", "avi_fest")
        launch().use {
            openAccountSettings()
            linkTelegram()
            compose.waitUntil(30_000) { telegramOf(uid) == "880002" }
            // The app enables Unlink once it has the updated user.
            compose.waitUntil(30_000) {
                compose.onAllNodes(androidx.compose.ui.test.hasText(UNLINK_LABEL.he) and androidx.compose.ui.test.isEnabled()).fetchSemanticsNodes().isNotEmpty()
            }
            clickLast(UNLINK_LABEL.he)
            clickLast(UNLINK_BUTTON_LABEL.he)
            compose.waitUntil(30_000) { telegramOf(uid) == null }
        }
    }

    @Test
    fun biometricEnrolThenQuickSignIn() {
        val uid = Backend.signedIn("account.biometric@example.com")
        launch().use {
            openAccountSettings()
            toggleBiometric()
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() }
            clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            compose.click(StringResources.quickSignIn)
            passPrompt()
            compose.waitForText(StringResources.wallet)
            assertEquals(uid, it.session().user.value!!.id)
        }
    }

    @Test
    fun signOutFromSettingsReturnsToSignIn() {
        val uid = Backend.signedIn("account.signout@example.com")
        launch().use {
            openAccountSettings()
            clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            assertEquals(listOf(uid), backend.loggedOut.filter { id -> id == uid })
        }
    }

    // ── Rules and error paths ──

    @Test
    fun onlySignInMethodCannotBeUnlinked() {
        Backend.signedIn("account.only@example.com")
        launch().use {
            openAccountSettings()
            compose.onAllNodesWithText(UNLINK_LABEL.he).onLast().performScrollTo().assertIsNotEnabled()
        }
    }

    @Test
    fun telegramOfAnotherUserIsRefused() {
        val other = Backend.signedIn("account.holder@example.com")
        backend.telegramUser = TelegramUser(880003, "Gil", "gil_fest")
        val uid = Backend.signedIn("account.second@example.com")
        launch().use {
            // The other account links the Telegram account first, at the backend.
            backend.linkTelegramOf(other, 880003)
            openAccountSettings()
            linkTelegram()
            compose.waitForText("This Telegram account is linked to another user")
            assertNull(telegramOf(uid))
        }
    }

    @Test
    fun disablingRevokesTheCredential() {
        val uid = Backend.signedIn("account.disable@example.com")
        launch().use {
            openAccountSettings()
            toggleBiometric()
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() }
            val stored = prefs().getString("credential_id", null)
            clickLast(isToggleable())
            compose.waitUntil(30_000) { backend.biometricCredentials(uid)[stored] == true }
            compose.waitUntil(30_000) { !prefs().contains("credential_id") }
        }
    }

    @Test
    fun revokedCredentialExpiresAtQuickSignIn() {
        val uid = Backend.signedIn("account.expired@example.com")
        launch().use {
            openAccountSettings()
            toggleBiometric()
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() }
            // Revoked elsewhere while this device still holds it.
            backend.revokeCredential(prefs().getString("credential_id", null)!!)
            clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            compose.click(StringResources.quickSignIn)
            passPrompt()
            compose.waitForText(StringResources.quickLoginExpiredNotice)
            assertFalse(prefs().contains("credential_id"))
            assertEquals(0, compose.onAllNodesWithTextCount(StringResources.quickSignIn.he))
        }
    }

    private fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)

    /** The Telegram id the backend holds as linked to [uid]. */
    private fun telegramOf(uid: String) = backend.profile(uid)?.get("linked_telegram_id")?.jsonPrimitive?.contentOrNull

    /** Opens the account settings from the home's user menu. */
    private fun openAccountSettings() {
        compose.waitForText(StringResources.wallet)
        compose.onNodeWithContentDescription(StringResources.account.he).performClick()
        compose.click(StringResources.settings)
        compose.waitForText(LINKED_ACCOUNTS_TITLE)
        compose.waitForIdle()
    }

    /** Clicks the last node showing [text], scrolled into view where it is in the sheet. */
    private fun clickLast(text: String) {
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText(text).onLast().apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun clickLast(matcher: androidx.compose.ui.test.SemanticsMatcher) {
        compose.onAllNodes(matcher).onLast().apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Switches biometric quick sign-in on, passing the device's prompt. */
    private fun toggleBiometric() {
        compose.waitForText(StringResources.quickLoginBiometrics)
        clickLast(isToggleable())
        passPrompt()
    }

    /** The user passes the biometric prompt that is showing. */
    private fun passPrompt() {
        // The biometric library shows the device's prompt after a short delay.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowBiometricPrompt.getCurrentPrompt() != null
        }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        ShadowBiometricPrompt.reset()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the Telegram row's Link and follows the stand-in login page's redirect back. */
    private fun linkTelegram() {
        clickLast(LINK_LABEL.he)
        compose.waitForIdle()
        followTelegramLogin()
    }
}
