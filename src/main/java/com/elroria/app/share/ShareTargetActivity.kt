package com.elroria.app.share

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.elroria.app.CrewApp
import app.repository.ExpenseRepository
import app.receive.ShareReceiveScreen

/**
 * Target of the system share sheet: shows the share screen for the incoming intent.
 */
class ShareTargetActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as CrewApp).container
        // This cast throws ClassCastException if the container holds another repository type.
        val repo = container.repository as ExpenseRepository
        // Snapshot of the current value, read once when the activity is created.
        val currentGroupId = repo.currentGroupId.value
        val sharedIntent = intent

        setContent {
            // The trailing lambda calls finish(), so the share screen decides when this activity
            // closes.
            ShareReceiveScreen(
                shareIntent = sharedIntent,
                groupId = currentGroupId,
            ) { finish() }
        }
    }
}
