/*
 * Rebuilds the map's marker layer from the current UI state on each view update. Existing Marker
 * overlays are removed first. Then one marker is added for each saved place that has coordinates
 * and one for each location sharer, and the map is invalidated once at the end. Saved-place icons
 * are rendered avatars at 28dp. A sharer's icon is either a circular crop of its loaded avatar
 * bitmap, cached in MarkerIcons.cache, or a 34dp rendered initial on a palette color. Sharer
 * markers get a click listener bound to the repository and the overlay state.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import androidx.compose.runtime.MutableState
import app.icons.MarkerColors
import app.ui.SymbolCatalog
import app.listeners.OverlayRowListener
import app.markers.MarkerClickListener
import java.util.Objects
import org.osmdroid.views.MapView

/** Map view update block: replaces every marker overlay whenever state changes. */
class MapOverlayUpdater(
    private val locationsState: MutableState<UiState>,
    private val bitmaps: Map<Any, Any>,
    private val density: Float,
    private val labels: LinkedHashMap<String, Int>,
    private val fallbackTitle: String,
    private val iconState: MutableState<Map<String, Bitmap>>,
    private val markerState: GroupRepository,
    private val overlayState: MutableState<Any?>,
) : Function1<@ParameterName(name = "map") MapView, Unit> {
    override fun invoke(map: MapView) {
        val overlays = map.overlays
        // Only Marker overlays are removed, so other overlay types stay on the map across updates.
        overlays.removeAll(OverlayTypeFilter.OVERLAY_FILTER)

        for (savedPlace in locationsState.value.savedPlaces) {
            // A place missing either coordinate is skipped and gets no marker.
            val lat = savedPlace.latitude ?: continue
            val lon = savedPlace.longitude ?: continue
            val key = SymbolCatalog.resolveSymbol(savedPlace.iconName, savedPlace.category)
            // The bitmap may be absent, in which case the rendered avatar gets a null icon.
            val bitmap = bitmaps[key] as Bitmap?
            val marker = K7.f(map)
            val geoPoint = I7.d_2()
            geoPoint.b = lat
            geoPoint.a = lon
            geoPoint.c = 0.0
            marker.e = geoPoint
            if (marker.j()) {
                marker.h()
                marker.l()
            }
            Objects.requireNonNull(C7.a_2.q())
            marker.f = 0.5f
            marker.g = 0.5f
            val resources = map.resources
            val vColor = savedPlace.colorName
            // Color choice: a known colorName wins, then a known iconName, then a fallback by
            // category. For example, a null colorName with an iconName found in iconsByName uses
            // that icon's color.
            val paletteColor = if (vColor != null && MarkerColors.colorsByName[vColor] != null) {
                MarkerColors.colorsByName[vColor]!!
            } else {
                val paletteColor2 = savedPlace.iconName
                val paletteColor3 = paletteColor2?.let { MarkerColors.iconsByName[it] }
                paletteColor3 ?: MarkerColors.fallbackColor(savedPlace.category)
            }
            val placeTitle = MarkerIcons.renderAvatar(
                bgColor = paletteColor,
                icon = bitmap,
                name = savedPlace.title,
                isStale = false,
                density = density,
                photoUrl = savedPlace.photoUrl,
                sizeDp = 28f,
            )
            marker.d = BitmapDrawable(resources, placeTitle)
            marker.b = savedPlace.title
            marker.j = MarkerClickListener(14)
            overlays.add(marker)
        }

        for (locationItem in locationsState.value.sharers) {
            val userId = locationItem.userId
            val labelIndex = labels[userId] ?: 0
            // A sharer is drawn stale when the whole state is offline or its own location is not
            // live.
            val isStale = !locationsState.value.online || !locationItem.isLive
            val displayName = locationItem.displayName
            // A null or blank display name becomes fallbackTitle.
            val label = if (displayName != null) {
                (if (displayName.isBlank()) null else displayName) ?: fallbackTitle
            } else {
                fallbackTitle
            }

            val avatarBitmap = iconState.value[locationItem.userId]
            val iconBitmap = if (avatarBitmap != null) {
                val identityHashCode = System.identityHashCode(avatarBitmap)
                // The key uses the identity hash, not the content. A new bitmap object for the
                // same user makes a new cache entry, while an unchanged object reuses the icon
                // already drawn.
                val key = ItemScreenState(
                    density,
                    identityHashCode,
                    isStale,
                )
                var cached = MarkerIcons.cache.get(key)
                if (cached == null) {
                    // Size example: density 2 gives 68px with a 5px stroke, center 34 and photo
                    // radius 29. Density 0.4 gives 13px, which is raised to the 16px minimum. A
                    // density of zero or below is treated as 1.
                    val max = if (density <= 0f) 1f else density
                    val sizePx = maxOf((34f * max).toInt(), 16)
                    val strokePx = max * 2.5f
                    cached = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(cached)
                    val paintAlpha = if (isStale) 140 else 255
                    val center = sizePx / 2f
                    val radius = center - strokePx
                    val ringPaint = Paint(1)
                    ringPaint.color = -1
                    ringPaint.alpha = paintAlpha
                    // The white ring fills the full center radius, so the photo circle drawn later
                    // leaves a white border strokePx wide.
                    canvas.drawCircle(center, center, strokePx + radius, ringPaint)
                    val shader = BitmapShader(avatarBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    val diameter = radius * 2f
                    // Scaling by the shorter side makes the photo cover the circle. For example, a
                    // 100x200 photo with diameter 58 scales by 0.58 to 58x116 and is translated by
                    // (5, -24) to center it.
                    var widthVal = minOf(avatarBitmap.width, avatarBitmap.height)
                    if (widthVal < 1) {
                        widthVal = 1
                    }
                    val scale = diameter / widthVal
                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    matrix.postTranslate(
                        center - ((avatarBitmap.width * scale) / 2f),
                        center - ((avatarBitmap.height * scale) / 2f),
                    )
                    shader.setLocalMatrix(matrix)
                    // Flag 3 is anti-alias plus bitmap filtering. Stale icons are also drawn at
                    // alpha 140 and desaturated to 35%.
                    val paint = Paint(3)
                    paint.shader = shader
                    paint.alpha = paintAlpha
                    if (isStale) {
                        val colorMatrix = ColorMatrix()
                        colorMatrix.setSaturation(0.35f)
                        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
                    }
                    canvas.drawCircle(center, center, radius, paint)
                    MarkerIcons.cache.put(key, cached)
                }
                cached
            } else {
                val palette = MarkerColors.colorPalette
                // The second modulo keeps the index non-negative: with 8 colors, a labelIndex of
                // -1 gives -1 and then 7.
                val index = labelIndex % palette.size
                val paletteIndex = index
                MarkerIcons.renderAvatar(
                    bgColor = palette[(palette.size + paletteIndex) % palette.size],
                    icon = null,
                    name = label,
                    isStale = isStale,
                    density = density,
                    photoUrl = null,
                    sizeDp = 34f,
                )
            }
            val marker = K7.f(map)
            val geoPoint = I7.d_2()
            geoPoint.b = locationItem.latitude
            geoPoint.a = locationItem.longitude
            geoPoint.c = 0.0
            marker.e = geoPoint
            if (marker.j()) {
                marker.h()
                marker.l()
            }
            Objects.requireNonNull(C7.a_2.q())
            marker.f = 0.5f
            marker.g = 0.5f
            val resources = map.resources
            marker.d = BitmapDrawable(resources, iconBitmap)
            marker.j = OverlayRowListener(markerState, locationItem, overlayState, 1)
            val locationMap = map.overlays
            locationMap.add(marker)
        }
        // One invalidate after both loops redraws the map with the new overlay list.
        map.invalidate()
    }
}
