package itemutil

import com.elroria.app.data.Item

object ContextUtil {
    /** A placeholder holds no file yet. */
    fun isPlaceholder(item: Item): Boolean = item.fileId == null
}
