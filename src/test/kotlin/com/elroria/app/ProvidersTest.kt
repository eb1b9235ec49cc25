package com.elroria.app

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowWebView
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import app.settings.StringResources
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Sign-in through Google, Apple and Telegram, from the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProvidersTest {
    private val backend = Backend.server

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun googleSignInUsesTheDevicesAccount() {
        System.setProperty("crew.google.account", "festival.fan")
        launch().use {
            // Like a device whose Google account provider is Play services' (the stand-in), not the framework's.
            it.onActivity { a -> Shadow.extract<ShadowContextImpl>(a.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE) }
            compose.waitForText(StringResources.continueWithGoogleLabel)
            compose.click(StringResources.continueWithGoogleLabel)
            compose.waitForText(StringResources.wallet)
            assertNotNull(backend.profile(backend.uidOf("festival.fan@google.example")!!))
        }
    }

    @Test
    fun appleSignInReachesTheHome() {
        launch().use {
            compose.waitForText(StringResources.continueWithAppleLabel)
            compose.click(StringResources.continueWithAppleLabel)
            compose.waitForText(StringResources.wallet)
        }
    }

    @Test
    fun telegramLoginRedirectSignsInTheTelegramAccount() {
        launch().use {
            compose.waitForText(StringResources.telegram)
            compose.click(StringResources.telegram)
            compose.waitForIdle()
            val webView = WindowManagerGlobal.getInstance().viewRootNames.map { n -> WindowManagerGlobal.getInstance().getRootView(n) }.firstNotNullOf { v -> findWebView(v) }
            val page = Shadow.extract<ShadowWebView>(webView).lastLoadedUrl
            // What the WebView would follow: the login page's redirect back to the app.
            val connection = URL(page).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            val redirect = Uri.parse(connection.getHeaderField("Location"))
            Shadow.extract<ShadowWebView>(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
                override fun getUrl() = redirect
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            compose.waitForText(StringResources.wallet)
            assertEquals("777001", backend.profile(it.session().user.value!!.id)!!.string("linked_telegram_id"))
        }
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { i -> findWebView(view.getChildAt(i)) }
        else -> null
    }
}
