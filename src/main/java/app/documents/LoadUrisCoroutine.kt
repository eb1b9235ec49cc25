package app.documents

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class LoadUrisCoroutine(
    val repository: List<Uri>,
    val context: Context,
    val text: o0.s_2,
    val node: MutableState<*>,
    val nodeId: MutableState<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // URIs are copied one at a time in list order, and create runs once with all results in
        // that order.
        val mapped = repository.map { attachmentUri ->
            contents.copyUriToCache(context, attachmentUri)
        }
        WorkshopComposables.create(text, node, nodeId, mapped)
    }
}
