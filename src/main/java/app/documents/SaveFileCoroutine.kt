package app.documents

import app.repository.ApiService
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
        val resultant = contents.resolveItemFile(input, id, adapter)
        // The flag is cleared whether or not a file was resolved, and before sharing starts.
        actual.value = false
        if (resultant != null) contents.shareFile(input, resultant, adapter.fileMime)
    }
}
