/*
 * Shows one document item's file inside an overlay sheet. itemViewerScreen is the lowered entry
 * point: it runs the viewerSheet lambda with an explicit composer. DocumentViewer finds the item
 * by the request's "id" and fetches its file in a launched effect, taking the offline copy or else
 * a downloaded preview. It then shows an error, a spinner or the file by its kind. Images are
 * decoded off the main thread. PDFs open once into a handle, and their page bitmaps are kept in a
 * small per-file LruCache.
 */
package app.documents

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.api.ItemType
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.StringResources
import app.settings.stringResource
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The viewer sheet in lowered form, as ScreenContentLambda calls it. */
fun itemViewerScreen(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
    (viewerSheet as ComposableLambda).invoke(controller, request, composer, changed)
}

private val viewerSheet: @Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> DocumentViewer(c, r) }

/** One document's file: PDF pages, an image, a video, or a button that hands it to another app. */
@Composable
fun DocumentViewer(controller: AppStateStore, request: OverlayRequest) {
    val context = LocalContext.current
    val repository = controller.device
    val byType by repository.itemsByType.collectAsState()
    // When no document matches the "id" argument, nothing is drawn. The collected state recomposes
    // this once itemsByType changes.
    val item = byType[ItemType.DOCUMENT].orEmpty().firstOrNull { it.id == request.args["id"] } ?: return
    // Both states are keyed on item.id, so opening another document starts again from null and not
    // failed.
    val file = remember(item.id) { mutableStateOf<File?>(null) }
    val failed = remember(item.id) { mutableStateOf(false) }
    // The first source is the offline cache, used only when fileId is non-null and isCached is
    // true. Otherwise the file comes from getFileUrl, whose exception becomes null. The download
    // is named fileName, else title, else "document" when the title is blank.
    LaunchedEffect(item.id) {
        val cache = repository.offlineCache
        val fileId = item.fileId
        // The offline copy first; otherwise a preview is downloaded into the cache.
        file.value = fileId?.let { id -> cache?.takeIf { it.isCached(id) }?.findFile(id) }
            ?: runCatching { repository.getFileUrl(fileId) }.getOrNull()?.let { url ->
                downloadDocPreview(url, context, item.fileName ?: item.title.ifBlank { "document" })
            }
        // Set only after both sources yield null. Until then, a null file with failed false shows
        // the spinner.
        failed.value = file.value == null
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(item.title, style = MaterialTheme.typography.titleLarge)
        val shown = file.value
        when {
            // Checked first, so the error replaces the spinner.
            failed.value -> Text(stringResource(StringResources.genericErrorMessage), color = MaterialTheme.colorScheme.error)
            shown == null -> CircularProgressIndicator()
            else -> when (FileTypes.fileKindOf(item.fileMime, item.fileName ?: shown.name)) {
                // Without a fileName, the title is the image's content description.
                FileKind.IMAGE -> ImageFile(shown, item.fileName ?: item.title)
                FileKind.PDF -> PdfPages(shown, item.title)
                // The factory creates the VideoView. The update block sets the prepared listener
                // and the path, then starts playback.
                FileKind.VIDEO -> AndroidView({ VideoView(it) }, Modifier.fillMaxWidth()) { view ->
                    view.setOnPreparedListener(LoopingDisabler())
                    view.setVideoPath(shown.path)
                    view.start()
                }
                // Files of any other kind go to AttachmentUtils.shareFile together with their MIME
                // type.
                FileKind.OTHER -> Button(onClick = { AttachmentUtils.shareFile(context, shown, item.fileMime) }) {
                    Text(stringResource(StringResources.openDocument))
                }
            }
        }
    }
}

@Composable
private fun ImageFile(file: File, title: String) {
    val bitmap = remember(file) { mutableStateOf<Bitmap?>(null) }
    // Decoding runs on the IO dispatcher. A null bitmap draws nothing.
    LaunchedEffect(file) { bitmap.value = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(file.path) } }
    bitmap.value?.let { Image(it.asImageBitmap(), contentDescription = title, modifier = Modifier.fillMaxWidth()) }
}

@Composable
private fun PdfPages(file: File, title: String) {
    val handle = remember(file) { mutableStateOf<PdfDocumentHandle?>(null) }
    // Holds at most 8 page bitmaps keyed by page index and is recreated for each file.
    val cache = remember(file) { LruCache<Int, Bitmap>(8) }
    LaunchedEffect(file) {
        // The result of ReadPdfFile(file, null) is cast to the block withContext expects and run
        // on IO, and it becomes the handle.
        @Suppress("UNCHECKED_CAST")
        handle.value = withContext(Dispatchers.IO, ReadPdfFile(file, null) as suspend CoroutineScope.() -> PdfDocumentHandle?)
    }
    // Closes the handle when the file changes or the viewer leaves composition.
    DisposableEffect(file) { onDispose { handle.value?.close() } }
    // No pages are drawn until the handle is loaded.
    val pdf = handle.value ?: return
    LazyColumn {
        items(pdf.pages.size) { index ->
            val page = remember(index) { mutableStateOf<Bitmap?>(cache.get(index)) }
            LaunchedEffect(index) { loadBitmapCoroutine(cache, index, page, pdf) }
            // The content description uses a 1-based page number: index 2 of "Report" reads
            // "Report 3".
            page.value?.let { Image(it.asImageBitmap(), contentDescription = "$title ${index + 1}", modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) }
        }
    }
}
