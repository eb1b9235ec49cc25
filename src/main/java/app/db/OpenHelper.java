/*
 * Gives access to a writable SupportSQLiteDatabase and to the write-ahead logging switch. Because
 * it is Closeable, it can be released with close.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteDatabase;
import java.io.Closeable;

public interface OpenHelper extends Closeable {
    SupportSQLiteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
