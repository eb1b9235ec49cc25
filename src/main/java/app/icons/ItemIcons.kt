package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.ui.graphics.vector.ImageVector

fun archiveIcon(): ImageVector = Icons.Filled.Archive
