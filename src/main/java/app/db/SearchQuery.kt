/*
 * Wraps a SQL string as a QueryCallback, and getSql returns it as stored, which may be null.
 */
package app.db

internal class SearchQuery : QueryCallback {
    internal var query: String? = null

    constructor(query: String) {
        this.query = query
    }

    // Leaves the query unset.
    constructor()

    /**
     * There are no arguments to bind.
     */
    override fun bindTo(compiled: SqlStatement) {
    }

    override fun getSql(): String? {
        return this.query
    }
}
