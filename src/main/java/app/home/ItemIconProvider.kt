package app.home

import kotlinx.coroutines.flow.MutableStateFlow

/** The wallet section that a link asked for ("owed", "owe", "expenses"), until the wallet opens it. */
object ItemIconProvider {
    val pendingSection = MutableStateFlow<String?>(null)
}
