/*
 * Binds values to the parameters of a Closeable statement. Note the argument order: bindBlob and
 * bindDouble take the value first, while the other methods take the index first.
 */
package app.db;

import java.io.Closeable;

public interface SqlStatement extends Closeable {
    void bindLong(int index, long value);

    void bindBlob(byte[] value, int index);

    void bindString(int index, String value);

    void bindDouble(double value, int index);

    void bindNull(int index);
}
