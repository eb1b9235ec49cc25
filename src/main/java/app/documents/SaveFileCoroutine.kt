/*
 * Looks up an Item's file through AttachmentUtils using the repository, then shares that file with
 * the item's fileMime.
 */
package app.documents

import app.repository.ExpenseRepository as ApiService
import android.content.Context
import androidx.compose.runtime.MutableState
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope

class SaveFileCoroutine(
    val input: Context,
    val id: ApiService,
    val adapter: Item,
    val actual: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val resultant = AttachmentUtils.resolveItemFile(input, id, adapter)
        // The flag is cleared before the null check, so it becomes false whether or not a file was
        // found; sharing happens only for a non-null result.
        actual.value = false
        if (resultant != null) AttachmentUtils.shareFile(input, resultant, adapter.fileMime)
    }
}
