package app.flow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.StateFlow

/** The flow's value as Compose state. */
@Composable
fun <T> rememberState(flow: StateFlow<T>): State<T> = flow.collectAsState()
