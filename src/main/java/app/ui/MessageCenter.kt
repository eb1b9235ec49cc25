package app.ui

import androidx.compose.material3.SnackbarHostState

/** Where a screen's short messages go: the material snackbar host's state. */
typealias MessageCenter = SnackbarHostState
