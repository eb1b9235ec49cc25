/*
 * Exercises the account settings sheet end to end under Robolectric. Each test signs an account in
 * at the backend, launches the app, opens the sheet, and checks the result at the backend, in the
 * app's shared preferences or on screen. The setup rebinds the settings sheet to the current app,
 * installs a key store and reports a strong biometric as available, so biometric enrolment can
 * run. passPrompt completes the shadow biometric prompt. The helpers at the end chain the UI steps
 * that several tests share: deleting the account, enrolling biometrics and linking Telegram.
 */
package com.elroria.app

import ai.SettingsSheetContent
import android.content.Context
import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.SheetRegistry
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.auth2.CHANGE_PASSWORD_LABEL
import app.auth2.CONFIRM_PASSWORD_LABEL
import app.auth2.CURRENT_PASSWORD_LABEL
import app.auth2.DELETE_MY_ACCOUNT_LABEL
import app.auth2.DELETE_PERMANENTLY_LABEL
import app.auth2.EMAIL_LABEL
import app.auth2.NEW_PASSWORD_LABEL
import app.auth2.PASSWORD_UPDATED_MESSAGE
import app.auth2.UPDATE_BUTTON_LABEL
import app.auth2.WRONG_PASSWORD_MESSAGE
import app.auth2.LINKED_ACCOUNTS_TITLE
import app.auth2.LINK_LABEL
import app.auth2.UNLINK_BUTTON_LABEL
import app.auth2.UNLINK_LABEL
import app.auth2.YOUR_NAME_IN_APP_LABEL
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

/** The account settings sheet: the name, the password, deleting the account, Telegram linking, biometric quick sign-in and sign-out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    /**
     * The backend whose profiles, credentials and logout records the tests assert on.
     */
    private val backend = Backend.server

    /**
     * This rule starts no activity itself; each test's launch provides the content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The device: its key store, and a strong biometric enrolled; and a new process. */
    @Before
    fun device() {
        // CrewApp binds the settings sheet to its session once per process, and the tests share one
        // JVM: bind it to this test's app, as in a new process.
        val app = ApplicationProvider.getApplicationContext<CrewApp>().container
        // Replaces the USER_SETTINGS sheet with one built from this test's settings, session and
        // repository.
        SheetRegistry.registerSheet(
            SheetKey.USER_SETTINGS,
            composableLambdaInstance(-108664206, true, SettingsSheetContent(app.settings, app.session, app.repository, 2)),
        )
        // Installed before launch, so key operations during biometric enrolment have a key store
        // to run against.
        AndroidKeyStoreStandIn.install()
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(BiometricManager::class.java)
        // Reports a strong biometric as enrolled, so the app can offer biometric quick sign-in and
        // show its prompt.
        Shadow.extract<ShadowBiometricManager>(manager).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
    }

    @Test
    fun settingsSheetShowsTheAccount() {
        Backend.signedIn("account.sheet@example.com", name = "Noa")
        launch().use {
            compose.openAccountSettings()
            // The open sheet must be the user settings sheet, not just text that looks like it.
            assertEquals(SheetKey.USER_SETTINGS, it.openSheet())
            compose.waitForText("Noa")
            compose.waitForText(EMAIL_LABEL)
        }
    }

    @Test
    fun savingTheNameStoresTheTypedName() {
        val uid = Backend.signedIn("account.name@example.com", name = "Noa")
        launch().use {
            compose.openAccountSettings()
            // Replaces the field's text, so the stored name is "Noa Levi" rather than text
            // appended to "Noa".
            compose.onNodeWithText(YOUR_NAME_IN_APP_LABEL.he).performTextReplacement("Noa Levi")
            compose.clickLast(StringResources.save.he)
            compose.waitUntil(30_000) { backend.profile(uid)?.get("display_name")?.jsonPrimitive?.content == "Noa Levi" }
        }
    }

    @Test
    fun changingThePasswordSignsInWithTheNewOne() {
        Backend.signedIn("account.password@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(CHANGE_PASSWORD_LABEL.he)
            // secret1 is the signed-in account's password, which the wrong-password test also
            // relies on.
            compose.type(CURRENT_PASSWORD_LABEL, "secret1")
            compose.type(NEW_PASSWORD_LABEL, "secret2")
            compose.type(CONFIRM_PASSWORD_LABEL, "secret2")
            compose.click(UPDATE_BUTTON_LABEL)
            compose.waitForText(PASSWORD_UPDATED_MESSAGE)
            // Signing in at the backend with the new password checks that the change reached the
            // backend, not just that the message appeared.
            backend.signIn("account.password@example.com", "secret2")
        }
    }

    @Test
    fun deletingTheAccountSignsOutAndRemovesIt() {
        val uid = Backend.signedIn("account.delete@example.com")
        launch().use {
            compose.openAccountSettings()
            deleteAccount()
            compose.waitForText(StringResources.signInTitle)
            // The profile is gone at the backend, not only the local session.
            assertNull(backend.profile(uid))
        }
    }

    @Test
    fun telegramLinksAndUnlinks() {
        val uid = Backend.signedIn("account.telegram@example.com")
        // The Telegram identity the backend hands out when the app links Telegram.
        backend.telegramUser = TelegramUser(880002, "Avi", "avi_fest")
        launch().use {
            compose.openAccountSettings()
            linkTelegram()
            // The link is stored as the string form of the Telegram id.
            compose.waitUntil(30_000) { telegramOf(uid) == "880002" }
            // The app enables Unlink once it has the updated user.
            compose.waitUntil(30_000) {
                compose.onAllNodes(androidx.compose.ui.test.hasText(UNLINK_LABEL.he) and androidx.compose.ui.test.isEnabled()).fetchSemanticsNodes().isNotEmpty()
            }
            compose.clickLast(UNLINK_LABEL.he)
            // First the row's Unlink, then the confirmation dialog's button.
            compose.clickLast(UNLINK_BUTTON_LABEL.he)
            compose.waitUntil(30_000) { telegramOf(uid) == null }
        }
    }

    @Test
    fun biometricEnrolThenQuickSignIn() {
        val uid = Backend.signedIn("account.biometric@example.com")
        launch().use {
            compose.openAccountSettings()
            toggleBiometric()
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() }
            compose.clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            compose.click(StringResources.quickSignIn)
            passPrompt()
            // The wallet label shows the app reached its signed-in screens, and the session must
            // hold the enrolled account.
            compose.waitForText(StringResources.wallet)
            assertEquals(uid, it.session().user.value!!.id)
        }
    }

    @Test
    fun signOutFromSettingsReturnsToSignIn() {
        val uid = Backend.signedIn("account.signout@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            // Filtering to this uid and comparing with a one-element list checks that exactly one
            // logout was recorded for it; two logouts would give [uid, uid].
            assertEquals(listOf(uid), backend.loggedOut.filter { id -> id == uid })
        }
    }

    // ── Rules and error paths ──

    @Test
    fun onlySignInMethodCannotBeUnlinked() {
        Backend.signedIn("account.only@example.com")
        launch().use {
            compose.openAccountSettings()
            // With only one sign-in method, the last Unlink shows but is disabled.
            compose.onAllNodesWithText(UNLINK_LABEL.he).onLast().performScrollTo().assertIsNotEnabled()
        }
    }

    @Test
    fun onlyAdminOfAGroupWithMembersCannotDelete() {
        val uid = Backend.signedIn("account.admin@example.com")
        // Makes this account the admin of a group that has another member.
        backend.addMember(backend.createGroup(uid, "Crew"), backend.createAccount("account.member@example.com", "secret1", "Gal"))
        launch().use {
            compose.openAccountSettings()
            deleteAccount()
            compose.waitForText("Transfer admin of your groups first")
            // The email still maps to the same uid, so the account was kept.
            assertEquals(uid, backend.uidOf("account.admin@example.com"))
        }
    }

    @Test
    fun wrongCurrentPasswordIsRefused() {
        Backend.signedIn("account.wrong@example.com")
        launch().use {
            compose.openAccountSettings()
            compose.clickLast(CHANGE_PASSWORD_LABEL.he)
            compose.type(CURRENT_PASSWORD_LABEL, "wrong1")
            compose.type(NEW_PASSWORD_LABEL, "secret2")
            compose.type(CONFIRM_PASSWORD_LABEL, "secret2")
            compose.click(UPDATE_BUTTON_LABEL)
            compose.waitForText(WRONG_PASSWORD_MESSAGE)
            // The old password still signs in, so nothing changed.
            backend.signIn("account.wrong@example.com", "secret1")
        }
    }

    @Test
    fun telegramOfAnotherUserIsRefused() {
        val other = Backend.signedIn("account.holder@example.com")
        backend.telegramUser = TelegramUser(880003, "Gil", "gil_fest")
        // The second sign-in is the account the app runs as; other only holds the Telegram link.
        val uid = Backend.signedIn("account.second@example.com")
        launch().use {
            // The other account links the Telegram account first, at the backend.
            backend.linkTelegramOf(other, 880003)
            compose.openAccountSettings()
            linkTelegram()
            compose.waitForText("This Telegram account is linked to another user")
            assertNull(telegramOf(uid))
        }
    }

    @Test
    fun disablingRevokesTheCredential() {
        val uid = Backend.signedIn("account.disable@example.com")
        launch().use {
            compose.openAccountSettings()
            toggleBiometric()
            // Waits for both sides: the credential at the backend and its id in the local
            // preferences.
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() && prefs().contains("credential_id") }
            val stored = prefs().getString("credential_id", null)
            compose.clickLast(isToggleable())
            // After the switch is turned off, the backend's value for that exact credential id
            // must become true, and then the local id must be removed.
            compose.waitUntil(30_000) { backend.biometricCredentials(uid)[stored] == true }
            compose.waitUntil(30_000) { !prefs().contains("credential_id") }
        }
    }

    @Test
    fun revokedCredentialExpiresAtQuickSignIn() {
        val uid = Backend.signedIn("account.expired@example.com")
        launch().use {
            compose.openAccountSettings()
            toggleBiometric()
            compose.waitUntil(30_000) { backend.biometricCredentials(uid).isNotEmpty() }
            // Revoked elsewhere while this device still holds it.
            backend.revokeCredential(prefs().getString("credential_id", null)!!)
            compose.clickLast(StringResources.logOut.he)
            compose.waitForText(StringResources.signInTitle)
            compose.click(StringResources.quickSignIn)
            passPrompt()
            compose.waitForText(StringResources.quickLoginExpiredNotice)
            assertFalse(prefs().contains("credential_id"))
            // Once expired, the local id is cleared and the quick sign-in button no longer shows.
            assertEquals(0, compose.onAllNodesWithTextCount(StringResources.quickSignIn.he))
        }
    }

    /**
     * The preferences where the app keeps the enrolled credential's id under credential_id.
     */
    private fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)

    /** The Telegram id the backend holds as linked to [uid]. */
    private fun telegramOf(uid: String) = backend.profile(uid)?.get("linked_telegram_id")?.jsonPrimitive?.contentOrNull




    /** Deletes the account from its section, typing the confirmation word. */
    private fun deleteAccount() {
        compose.clickLast(DELETE_MY_ACCOUNT_LABEL.he)
        // onNode requires exactly one match, so the dialog must have a single text field.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("delete")
        compose.clickLast(DELETE_PERMANENTLY_LABEL.he)
    }

    /** Switches biometric quick sign-in on, passing the device's prompt. */
    private fun toggleBiometric() {
        // Waits for the biometric row's label before clicking the last toggle, which this helper
        // takes to be that row's switch.
        compose.waitForText(StringResources.quickLoginBiometrics)
        compose.clickLast(isToggleable())
        passPrompt()
        // The switch is on and enabled again once the app has the backend's answer.
        compose.waitUntil(30_000) { compose.onAllNodes(isToggleable() and isOn() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The user passes the biometric prompt that is showing. */
    private fun passPrompt() {
        // The biometric library shows the device's prompt after a short delay.
        compose.waitUntil(30_000) {
            // Advances the main looper 100 ms per poll, so the prompt's delayed display gets to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowBiometricPrompt.getCurrentPrompt() != null
        }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Clears the shadow's current prompt, so a later passPrompt waits for a new prompt instead
        // of finding this one.
        ShadowBiometricPrompt.reset()
        // Runs the callbacks that the successful authentication posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the Telegram row's Link and follows the stand-in login page's redirect back. */
    private fun linkTelegram() {
        // The Telegram row's Link is the last one on the sheet.
        compose.clickLast(LINK_LABEL.he)
        // Lets the tap's work settle before the helper follows the login redirect.
        compose.waitForIdle()
        followTelegramLogin()
    }
}
