package app.widget

import com.elroria.app.data.Item
import java.time.Instant
import java.time.OffsetDateTime

/** Item → event mapping and group line encoding. */
internal object ItemMapper {

    val isEvent: (Item) -> Boolean = { it.type == "event" }
    /**
     * Tries an offset date-time first, then a plain instant. A missing, blank or unparseable
     * eventAt yields null.
     */
    val parseTimestamp: (Item) -> Pair<Item, Long>? = { item ->
        item.eventAt?.takeIf { it.isNotBlank() }?.let { stamp ->
            val millis = runCatching { OffsetDateTime.parse(stamp).toInstant().toEpochMilli() }
                .getOrElse { runCatching { Instant.parse(stamp).toEpochMilli() }.getOrNull() }
            millis
        }?.let { item to it }
    }
    val toEventPair: (Pair<Item, Long>) -> EventInfo =
        { (item, at) -> EventInfo(item.id, item.title, at) }

    /** Parses an `id\u001Flabel` line; null when the separator is missing or the id is empty. */
    val parseLine: (String) -> Pair<String, String>? = { line ->
        val sep = line.indexOf('\u001F')
        if (sep <= 0) null else line.take(sep) to line.drop(sep + 1)
    }
    /**
     * Newlines in the name become spaces so each entry stays on one line. The id is written as is.
     */
    val formatLine: (Pair<String, String>) -> String = { (id, name) ->
        "$id\u001F${name.replace('\n', ' ')}"
    }
}
