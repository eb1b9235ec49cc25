/*
 * Loads avatar bitmaps for group members who are not yet in the shared bitmap map. Each avatar URL
 * is resolved from AvatarCache, from a fetch by name or from the member's own URL, then loaded
 * through Coil and added to the map.
 */
package app.map

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.icons.AvatarCache
import app.repository.ApiService
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class MarkerBitmapLoader(
    private val stateFlow: MutableState<UiState>,
    private val cache: MutableState<Map<String, Bitmap>>,
    private val loader: ApiService,
    private val appContext: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (member in stateFlow.value.members) {
            // Members who already have a bitmap are skipped, so later runs load only new ones.
            if (cache.value.containsKey(member.userId)) continue

            val displayName = member.displayName
            val name = if (displayName != null && !displayName.isBlank()) displayName else null
            val avatarUrl = member.avatarUrl
            val url = if (avatarUrl != null && !avatarUrl.isBlank()) avatarUrl else null

            if (name == null && url == null) continue

            // The key joins the name and the raw URL, for example "Sam|" when there is no URL.
            val key = "${name ?: ""}|${avatarUrl ?: ""}"
            var resolvedUrl = AvatarCache.urls[key]
            if (resolvedUrl == null) {
                if (name != null) {
                    // Cancellation is rethrown so the coroutine still stops. Any other failure
                    // falls back to the member's URL.
                    resolvedUrl = try {
                        loader.fetchAvatar(name)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        null
                    }
                }
                if (resolvedUrl == null) {
                    // With neither a fetched URL nor a member URL, the member is skipped and
                    // nothing is cached.
                    resolvedUrl = url ?: continue
                }
            }
            AvatarCache.urls[key] = resolvedUrl

            // Hardware bitmaps are turned off, and the same key serves Coil's memory and disk
            // caches. A failed or unsuccessful load yields null, and the member is tried again on
            // the next run.
            val bitmap: Bitmap? = try {
                val imageLoader = appContext.imageLoader
                val request = ImageRequest.Builder(appContext)
                    .data(resolvedUrl)
                    .memoryCacheKey(key)
                    .diskCacheKey(key)
                    .allowHardware(false)
                    .build()
                (imageLoader.execute(request) as? SuccessResult)?.drawable?.let { drawable ->
                    b3.f.D(drawable)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                null
            }

            if (bitmap != null) {
                // A new map is assigned instead of mutating the old one, so readers of the state
                // see the change.
                cache.value = cache.value + (member.userId to bitmap)
            }
        }
    }
}
