/*
 * Renders one PDF page off the main thread into a bitmap 1080 pixels wide, then stores it in both
 * the shared cache and the page's state.
 */
package app.documents

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.util.LruCache
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBitmapCoroutine(cache: LruCache<Int, Bitmap>, pageIndex: Int, bitmapState: MutableState<Bitmap?>, renderer: PdfDocumentHandle) {
        // Returns at once if this page already has a bitmap.
        if (bitmapState.value != null) return
        val bitmap = withContext(Dispatchers.IO) {
            // The lock lets only one thread use the renderer at a time, since PdfRenderer allows
            // just one open page. The closed check stops work on a document that has already been
            // released.
            synchronized(renderer.lock) {
                if (renderer.closed) null else runCatching {
                    renderer.renderer.openPage(pageIndex).use { page ->
                        val height = (1080 * (page.height.toFloat() / page.width.coerceAtLeast(1))).toInt().coerceAtLeast(1)
                        Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888).apply {
                            // PDF pages can be transparent, so the bitmap is painted white first.
                            eraseColor(android.graphics.Color.WHITE)
                            page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        }
                    }
                }.getOrNull()
            }
        }
        // When rendering fails or the document is closed, nothing is cached and the state stays
        // null.
        if (bitmap != null) {
            cache.put(pageIndex, bitmap)
            bitmapState.value = bitmap
        }
}
