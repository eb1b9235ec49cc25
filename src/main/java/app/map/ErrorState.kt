/*
 * A UI message that carries a localized string for an error.
 */
package app.map

import app.settings.LocalizedString

data class ErrorState(val key: LocalizedString) : UiMessage {
    override fun toString(): String = "Error(key=$key)"
}
