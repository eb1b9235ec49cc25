/*
 * Checks, run under Robolectric so that Intent and Uri work, the parsers and messages the sign-in
 * and link flows rely on. Deep links go through DeepLinkParser.fromIntent, fed ACTION_VIEW or
 * ACTION_SEND intents. Invite codes go through CrewInviteLink, and error text through
 * AuthHelper.errorMessage, which is compared with Hebrew strings.
 */
package com.elroria.app

import android.content.Intent
import android.net.Uri
import app.api.ApiException
import app.auth.AuthHelper
import app.home.AddExpenseRequest
import app.home.DeepLinkParser
import app.home.Join
import app.home.ShareTo
import app.home.Wallet
import app.invite.CrewInviteLink
import app.repository.ErrorEnvelope
import app.repository.LoginFailedException
import app.settings.Language
import app.settings.SettingsRepository
import app.settings.StringResources
import com.elroria.app.data.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the sign-in and link jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Wraps the string in an ACTION_VIEW intent, the form fromIntent receives from a tapped link.
     */
    private fun parse(uri: String) = DeepLinkParser.fromIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    @Test
    fun deepLinksAreReadOnlyFromKnownHostsAndKnownSections() {
        // An unknown host yields null rather than a join.
        assertNull(parse("https://evil.example/join?code=ABCD"))
        // The code is upper-cased, so abcd parses as ABCD.
        assertEquals(Join("ABCD"), parse("https://sharelinks.example/x/join?code=abcd"))
        // An unknown section becomes null while the group id is kept.
        assertEquals(Wallet("g1", null), parse("crew://wallet?group_id=g1&section=nowhere"))
        // With no parameters, add-expense defaults to the group scope and a null second field.
        assertEquals(AddExpenseRequest("group", null), parse("crew://add-expense"))
        // An expense link without its group falls through to the extras, which name nothing.
        assertNull(parse("crew://expense?expense_id=e1"))
    }

    @Test
    fun sharedTextWithAnInviteCodeJoinsAndAnyOtherShareIsAShare() {
        // Builds a plain-text share carrying the given text, which may be null.
        val send = { text: String? -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text) }
        // A code found in a URL inside shared text turns the share into a join, upper-cased from
        // wxyz to WXYZ.
        assertEquals(Join("WXYZ"), DeepLinkParser.fromIntent(send("join us: https://x/?code=wxyz")))
        // Text without a code stays a ShareTo holding the text and its MIME type.
        assertEquals(ShareTo("hello", null, "text/plain"), DeepLinkParser.fromIntent(send("hello")))
    }

    @Test
    fun inviteCodesSkipLookAlikeCharacters() {
        assertEquals("ABCD", CrewInviteLink.extractInviteCode("crew://join?code=abcd"))
        // A bare AB0I yields null instead of a code.
        assertNull(CrewInviteLink.extractInviteCode("AB0I"))
    }

    @Test
    fun signInErrorsShowTheCodesMessages() {
        // The providers password, google.com and x map to the email label and Google joined by a
        // comma; x adds nothing to the list.
        assertEquals(String.format(StringResources.accountCreatedWithMessage.he, "${StringResources.email.he}, Google"),
            AuthHelper.errorMessage(LoginFailedException(ErrorEnvelope.OTHER_PROVIDER, listOf("password", "google.com", "x")), null))
        // A 403 gives the sign-ups-paused text whatever error code and message it carries.
        assertEquals(StringResources.signUpsPausedMessage.he, AuthHelper.errorMessage(ApiException(403, ApiError("other", "m")), null))
        // A 429 with no error body gives the too-many-attempts text.
        assertEquals(StringResources.tooManyAttempts.he, AuthHelper.errorMessage(ApiException(429, null), null))
        // A 400 with its own message shows that message as it stands.
        assertEquals("Server says no", AuthHelper.errorMessage(ApiException(400, ApiError("bad", "Server says no")), null))
        // Confirms that the Hebrew strings expected above match the language in effect.
        assertEquals(Language.HEBREW, SettingsRepository.currentLanguage)
    }
}
