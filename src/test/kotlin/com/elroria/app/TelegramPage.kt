/*
 * Plays the part of the login WebView in a test. It finds the WebView among the window manager's
 * root views and requests the URL that Robolectric's shadow recorded as last loaded. The Location
 * header of the response is handed to the WebView's client as a main-frame redirect, so the app
 * handles it as it would a real navigation.
 */
package com.elroria.app

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/**
 * Does what the WebView showing the Telegram login would: fetches the page it loaded (the
 * stand-in) and hands the redirect back to the app to its client.
 */
fun followTelegramLogin() {
    val global = WindowManagerGlobal.getInstance()
    val webView = global.viewRootNames.map { global.getRootView(it) }.firstNotNullOf { findWebView(it) }
    val shadow = Shadow.extract<ShadowWebView>(webView)
    val connection = URL(shadow.lastLoadedUrl).openConnection() as HttpURLConnection
    // Redirects stay off, so the Location header is read instead of being followed.
    connection.instanceFollowRedirects = false
    val redirect = Uri.parse(connection.getHeaderField("Location"))
    shadow.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl() = redirect
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })
}

private fun findWebView(view: View): WebView? = when (view) {
    is WebView -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
    else -> null
}
