/*
 * Bundles a screen's title, arguments, list, store and modifier so that calling it passes them
 * unchanged to TimeUtil.ScreenContent.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import screens.TimeUtil

class ScreenContentLambda(
    private val title: String,
    private val args: Map<String, Any?>,
    private val list: List<Any?>,
    private val viewModel: AppStateStore,
    private val modifier: Modifier,
) {

    @Composable
    operator fun invoke() {
        TimeUtil.ScreenContent(title, args, list, viewModel, modifier)
    }

}
