/*
 * An immutable bundle of the settings needed to open a database, where databaseName may be null.
 */
package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as OpenHelperCallback

internal class OpenConfig(
    val context: Context,
    val databaseName: String?,
    val callback: OpenHelperCallback,
    val inMemory: Boolean,
    val useNoBackupDirectory: Boolean
)
