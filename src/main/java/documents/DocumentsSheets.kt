/*
 * Holds the documents tab content and the document viewer sheet as composable lambda instances,
 * each under its own fixed key.
 */
package documents

import androidx.compose.runtime.internal.composableLambdaInstance
import app.documents.DocumentsTabContent
import app.documents.ScreenContentLambda
import app.home.Sheet
import app.home.TabContent

/** The documents tab and its viewer. */
object DocumentsSheets {
    val content: TabContent = composableLambdaInstance(-1427055801, true, DocumentsTabContent())
    val viewer: Sheet = composableLambdaInstance(-1427055802, true, ScreenContentLambda)
}
