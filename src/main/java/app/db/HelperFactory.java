/*
 * Turns an OpenConfig into an OpenHelper; implementations decide how the helper is built.
 */
package app.db;

public interface HelperFactory {
    OpenHelper create(OpenConfig config);
}
