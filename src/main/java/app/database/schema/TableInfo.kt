package app.database.schema

import app.database.SupportDatabase

public class TableInfo(
    @JvmField public val name: String,
    @JvmField public val columns: Map<String, Column>,
    @JvmField public val foreignKeys: Set<ForeignKey>,
    @JvmField public val indices: Set<Index>?,
) {
    /**
     * Name, columns and foreign keys must match exactly; for example, two infos that differ only
     * in that one has null indices still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableInfo) return false
        if (name != other.name) return false
        if (columns != other.columns) return false
        if (foreignKeys != other.foreignKeys) return false
        // indices are only compared when both sides could read them
        return if (indices == null || other.indices == null) true else indices == other.indices
    }

    /**
     * Leaves out indices because equals can ignore them; hashing them would give different hashes
     * to objects that equals treats as equal.
     */
    override fun hashCode(): Int {
        var result: Int = name.hashCode()
        result = 31 * result + columns.hashCode()
        result = 31 * result + foreignKeys.hashCode()
        return result
    }

    override fun toString(): String =
        "TableInfo{name='$name', columns=$columns, foreignKeys=$foreignKeys, indices=$indices}"

    public companion object {
        /**
         * Each cursor below is closed by use when its block ends, including when an exception is
         * thrown.
         */
        @JvmStatic
        public fun readTableInfo(database: SupportDatabase, tableName: String): TableInfo {
            val columns = database.query("PRAGMA table_info(`$tableName`)").use { c ->
                if (c.columnCount <= 0) {
                    emptyMap<String, Column>()
                } else {
                    val nameIndex: Int = c.getColumnIndex("name")
                    val typeIndex: Int = c.getColumnIndex("type")
                    val notNullIndex: Int = c.getColumnIndex("notnull")
                    val pkIndex: Int = c.getColumnIndex("pk")
                    val defaultValueIndex: Int = c.getColumnIndex("dflt_value")
                    buildMap<String, Column> {
                        while (c.moveToNext()) {
                            val name: String = c.getString(nameIndex)
                            val type: String = c.getString(typeIndex)
                            val notNull: Boolean = c.getInt(notNullIndex) != 0
                            // Per SQLite, pk is 0 for columns outside the primary key and
                            // otherwise the column's 1-based position within it.
                            val primaryKeyPosition: Int = c.getInt(pkIndex)
                            val defaultValue: String? = c.getString(defaultValueIndex)
                            set(name, Column(name, type, notNull, primaryKeyPosition, defaultValue, 2))
                        }
                    }
                }
            }
            // Reads the foreign key rows twice: first every row as a column pair, then again to
            // build one ForeignKey per key id from those pairs.
            val foreignKeys = database.query("PRAGMA foreign_key_list(`$tableName`)").use { c ->
                val idIndex: Int = c.getColumnIndex("id")
                val seqIndex: Int = c.getColumnIndex("seq")
                val tableIndex: Int = c.getColumnIndex("table")
                val onDeleteIndex: Int = c.getColumnIndex("on_delete")
                val onUpdateIndex: Int = c.getColumnIndex("on_update")
                // Sorted by ForeignKeyColumn's own ordering, so the filter below keeps that order
                // when it gathers a key's columns.
                val foreignKeyColumns: List<ForeignKeyColumn> = buildList<ForeignKeyColumn> {
                    val idColumnIndex = c.getColumnIndex("id")
                    val seqColumnIndex = c.getColumnIndex("seq")
                    val fromIndex = c.getColumnIndex("from")
                    val toIndex = c.getColumnIndex("to")
                    while (c.moveToNext()) {
                        val id: Int = c.getInt(idColumnIndex)
                        val seq: Int = c.getInt(seqColumnIndex)
                        val from: String = c.getString(fromIndex)
                        val to: String = c.getString(toIndex)
                        add(ForeignKeyColumn(id, seq, from, to))
                    }
                }.sorted()
                // Rewinds to before the first row; without this the second loop's first moveToNext
                // would return false and no foreign keys would be built.
                c.moveToPosition(-1)
                buildSet<ForeignKey> {
                    while (c.moveToNext()) {
                        // A multi-column key has one row per column, and only its seq 0 row is
                        // used, so each key is added once; rows (id 0, seq 0, a to x) and (id 0,
                        // seq 1, b to y) give one key with columns [a, b] referencing [x, y].
                        if (c.getInt(seqIndex) != 0) continue
                        val id: Int = c.getInt(idIndex)
                        val columns: List<ForeignKeyColumn> = foreignKeyColumns.filter { it.id == id }

                        val myColumns: MutableList<String> = mutableListOf()
                        val refColumns: MutableList<String> = mutableListOf()
                        columns.forEach { column ->
                            myColumns.add(column.from)
                            refColumns.add(column.to)
                        }
                        add(
                            ForeignKey(
                                c.getString(tableIndex),
                                c.getString(onDeleteIndex),
                                c.getString(onUpdateIndex),
                                myColumns,
                                refColumns,
                            )
                        )
                    }
                }
            }
            // Yields null for the whole index set if index_list lacks any needed column, which
            // makes equals skip index comparison.
            val indices = database.query("PRAGMA index_list(`$tableName`)").use { c ->
                val nameIndex: Int = c.getColumnIndex("name")
                val originIndex: Int = c.getColumnIndex("origin")
                val uniqueIndex: Int = c.getColumnIndex("unique")
                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                    null
                } else {
                    buildSet<Index> {
                        while (c.moveToNext()) {
                            // Per SQLite, origin c marks indices made by CREATE INDEX, so indices
                            // from UNIQUE or PRIMARY KEY constraints are skipped.
                            if ("c" != c.getString(originIndex)) continue
                            val name: String = c.getString(nameIndex)
                            val unique: Boolean = c.getInt(uniqueIndex) == 1
                            val columns = database.query("PRAGMA index_xinfo(`$name`)")
                                .use { ic ->
                                    val seqnoIndex: Int = ic.getColumnIndex("seqno")
                                    val cidIndex: Int = ic.getColumnIndex("cid")
                                    val nameIndex: Int = ic.getColumnIndex("name")
                                    val descIndex: Int = ic.getColumnIndex("desc")
                                    // If index_xinfo lacks a needed column, the elvis below
                                    // returns null from the outer use block, so the table's
                                    // indices become null rather than partial.
                                    if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                                        null
                                    } else {
                                        // Keyed by seqno, so names and orders come out in index
                                        // position order; for example, seqno 1 b and seqno 0 a
                                        // give [a, b].
                                        val columns = sortedMapOf<Int, String>()
                                        val orders = sortedMapOf<Int, String>()
                                        while (ic.moveToNext()) {
                                            if (ic.getInt(cidIndex) < 0) continue // skip over the rowid
                                            val seqno: Int = ic.getInt(seqnoIndex)
                                            val columnName: String = ic.getString(nameIndex)
                                            val order: String = if (ic.getInt(descIndex) > 0)
                                                "DESC"
                                            else
                                                "ASC"
                                            columns[seqno] = columnName
                                            orders[seqno] = order
                                        }
                                        Index(name, columns.values.toList(), orders.values.toList(), unique)
                                    }
                                } ?: return@use null
                            add(columns)
                        }
                    }
                }
            }
            return TableInfo(tableName, columns, foreignKeys, indices)
        }
    }
}
