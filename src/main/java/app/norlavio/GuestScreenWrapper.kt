/*
 * Passes its ten arguments unchanged to EventHeader and adds no logic. How null callbacks, a null
 * status or a null language are handled is decided there.
 */
package app.norlavio

import app.api.ConnectionStatus
import app.repository.ExpenseTab
import app.settings.Language
import androidx.compose.runtime.Composable

@Composable
    fun GuestScreenWrapper(
        tab: ExpenseTab,
        status: ConnectionStatus?,
        enabled: Boolean,
        selected: Boolean,
        language: Language?,
        onPrimaryAction: (() -> Unit)?,
        onSecondaryAction: (() -> Unit)?,
        sessionAction: GuestSessionAction?,
        onLaunch: ShellLauncher?,
        secondSessionAction: GuestSessionAction?,
    ) {
        // Arguments are positional, so this order must match EventHeader's. Same-typed pairs such
        // as the two session actions would swap without a compile error.
        EventHeader(
            tab,
            status,
            enabled,
            selected,
            language,
            onPrimaryAction,
            onSecondaryAction,
            sessionAction,
            onLaunch,
            secondSessionAction,
        )
    }
