package com.elroria.app

import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.StringResources
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the backend stand-in, launches MainActivity as the launcher
 * does, saves a screenshot of the screen to target/start.png and prints the texts on the screen.
 * With -Dcrew.start.signedIn=true the app starts signed in to an account on the stand-in.
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        Backend.server
        val signedIn = System.getProperty("crew.start.signedIn") == "true"
        if (signedIn) Backend.signedIn("start@crew.example")
        val app = ApplicationProvider.getApplicationContext<Application>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        deviceOnline()
        ActivityScenario.launch<MainActivity>(launch).use { scenario ->
            compose.waitForText(if (signedIn) StringResources.wallet else StringResources.email)
            println("started ${app.packageName} (${app.javaClass.simpleName})")
            scenario.onActivity { println("screenshot: ${it.window.decorView.savePng("start").absolutePath}") }
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it) }
        }
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("text: $it") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotEmpty()) println("field: $it") }
        node.children.forEach { printTexts(it) }
    }
}
