/*
 * Sends deep link and shortcut intents to MainActivity through launch and checks where they land,
 * using the home view model's selected tab and sheet queue.
 */
package com.elroria.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.test.core.app.ApplicationProvider
import app.home.ItemIconProvider
import app.settings.StringResources
import home.SheetKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import repository.Category

/** Deep links and the launcher shortcut reach the sheets MainViewModel routes them to. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinksTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * setPackage limits the intent to this app's activities, so it does not resolve to another
     * handler of the scheme.
     */
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        .setPackage(ApplicationProvider.getApplicationContext<Context>().packageName)

    @Test
    fun launcherShortcutOpensThePersonalExpenseForm() {
        val uid = Backend.signedIn("shortcut@crew.example")
        backend.createGroup(uid, "Crew")
        val context = ApplicationProvider.getApplicationContext<Context>()
        // single fails unless exactly one dynamic shortcut has this id, and that shortcut must be
        // registered before the app is launched here.
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(context).single { it.id == "quick_add_expense" }
        launch(shortcut.intent).use {
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.PERSONAL_EXPENSE_CREATE }
            assertEquals(Category.WALLET, it.homeViewModel().selectedTab.value)
        }
    }

    @Test
    fun linkThatArrivesSignedOutIsRoutedAfterSignIn() {
        // The account exists but nobody is signed in, so the link arrives on the sign-in screen.
        backend.createAccount("later@crew.example", "secret1", "Later")
        launch(view("crew://campaign?id=c1")).use {
            compose.type(StringResources.email, "later@crew.example")
            compose.type(StringResources.password, "secret1")
            compose.click(StringResources.continueAction)
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.CAMPAIGN_DRAWER }
            // The query's id is passed as an argument of the most recently queued sheet.
            assertEquals("c1", it.homeViewModel().sheetQueue.value.last().args["id"])
        }
    }

    @Test
    fun httpsWalletLinkSelectsTheWalletSection() {
        val uid = Backend.signedIn("wallet@crew.example")
        backend.createGroup(uid, "Crew")
        launch(view("https://grouptrips.example/wallet?section=OWE")).use {
            // homeOrNull allows polling before the home screen exists.
            compose.waitUntil(30_000) { it.homeOrNull()?.selectedTab?.value == Category.WALLET }
            // The wallet opens the "owe" section: nobody is owed in a group without expenses.
            compose.waitForText("אינך חייב לאף אחד כרגע ✓")
            // The requested section has been taken up, leaving nothing pending.
            assertEquals(null, ItemIconProvider.pendingSection.value)
        }
    }

    @Test
    fun inviteLinkOpensJoinGroupWithItsCode() {
        Backend.signedIn("invited@crew.example")
        launch(view("crew://join?code=abcd")).use {
            compose.waitUntil(30_000) { it.openSheet() == SheetKey.JOIN_GROUP }
            // The code from the link comes through uppercased: abcd becomes ABCD.
            assertEquals("ABCD", it.homeViewModel().sheetQueue.value.last().args["code"])
        }
    }
}
