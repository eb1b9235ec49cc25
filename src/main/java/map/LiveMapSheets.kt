package map

import androidx.compose.runtime.internal.composableLambdaInstance
import app.home.Sheet
import app.map.ShellRequestRenderer

/** The live map sheet: the members' shared locations on a map. */
object LiveMapSheets {
    val content: Sheet = composableLambdaInstance(-1589404211, true, ShellRequestRenderer())
}
