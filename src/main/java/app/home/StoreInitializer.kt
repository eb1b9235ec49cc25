/*
 * Builds a StoreFactoryWrapper from prefs made by createAiPrefs for the app context and assigns it
 * to the view model's storeFactory.
 */
package app.home

import android.content.Context
import app.ai.createAiPrefs
import app.util.StoreFactoryWrapper

class StoreInitializer(
    private val appContext: Context,
    private val viewModel: MainViewModel
) {

    operator fun invoke() {
        val base = StoreFactoryWrapper(settings = createAiPrefs(appContext))
        viewModel.storeFactory = base
    }
}
