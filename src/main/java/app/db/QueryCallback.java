/*
 * Pairs a SQL string with a step that binds its parameters onto a given SqlStatement.
 */
package app.db;

public interface QueryCallback {
    String getSql();

    void bindTo(SqlStatement statement);
}
