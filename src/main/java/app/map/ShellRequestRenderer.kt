package app.map

import app.home.AppStateStore
import app.home.OverlayRequest
import androidx.compose.runtime.Composer

internal class ShellRequestRenderer : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    override fun invoke(shell: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
        // Only the caller's bits within 0xe are kept. 0x40 is always added.
        LocationPickerDialog(shell, request, composer, (changed and 0xe) or 0x40)
    }
}
