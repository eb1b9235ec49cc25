package app.navigation

import app.home.AppStateStore
import home.SheetKey

/** Opens the sheet [key] with no arguments on [store]. */
fun navigateTo(store: AppStateStore, key: SheetKey) = store.updateOptions(key, emptyMap<String, Any?>())
