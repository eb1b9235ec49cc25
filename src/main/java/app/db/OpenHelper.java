package app.db;

import app.sqlite.SupportDatabase;
import java.io.Closeable;

/**
 * Closeable, so whoever holds it must close it to release the database.
 */
public interface OpenHelper extends Closeable {
    SupportDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
