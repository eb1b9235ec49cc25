package app.map

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.theme.Radius
import app.ui.theme.Spacing
import com.elroria.app.data.GroupLocation
import java.io.File

val mapPanelFlags = 0

/**
 * Default for pins without a colour and for every live sharer.
 */
val pinColor = Color(0xFF98989E)

@Composable
fun MapContent(
    pins: ArrayList<MiniMapPin>,
    liveSharers: List<GroupLocation>,
    onOpen: () -> Unit,
    modifier: Modifier,
    loaded: Boolean,
    selfHeadingDeg: Dp,
    selectedCenter: Pair<Double, Double>?
) {
    val ctx = LocalContext.current
    val view = LocalView.current
    val density = ctx.resources.displayMetrics.density
    val markerIcons = buildMarkerIcons()
    val glyph = F7.d_2.A()
    val drawDensity = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // Rounding can reach 0 px on a low-density screen, and a bitmap needs a side of at least 1;
    // 18.dp at density 2.0 gives 36 px.
    val sizePx = with(drawDensity) { 18.dp.toPx() }.toInt().coerceAtLeast(1)
    val glyphPainter = rememberVectorPainter(glyph)
    // Renders the glyph icon once into a small bitmap for the map markers.
    val thumbMarker = remember(sizePx, glyph) {
        runCatching {
            val image = ImageBitmap(sizePx, sizePx)
            val canvas = Canvas(image)
            val side = sizePx.toFloat()
            CanvasDrawScope().draw(drawDensity, layoutDirection, canvas, Size(side, side)) {
                with(glyphPainter) {
                    draw(Size(side, side), 1.0f, ColorFilter.tint(Color.White, BlendMode.SrcIn))
                }
            }
            image.asAndroidBitmap()
        }.getOrNull()
    }
    // The flag turns true only after the first composition, so the map is created one frame later
    // and the placeholder icon shows until then.
    val ready = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { ready.value = true }
    // The tap receiver is remembered once, so it reads onOpen through this state to always call
    // the latest callback.
    val tapIntent = rememberUpdatedState(onOpen)
    val tapHandler = remember { MapTapReceiver(view, tapIntent) }
    // Keyed on the ready flag, so the map view is built once, when the flag first turns true.
    val mapView = remember(ready.value) {
        if (!ready.value) {
            null
        } else {
            val cfg = C7.a_2.q()
            cfg.a = ctx.packageName
            cfg.k = File(ctx.cacheDir, "osmdroid")
            cfg.l = File(cfg.a(null), "tiles")
            J7.l_2(ctx).apply {
                setTileSource(G7.d_2.a)
                setMultiTouchControls(true)
                setFlingEnabled(true)
                setOnTouchListener(ProgressBarLambda())
                // Index 0 puts the tap overlay before every overlay added later; the marker sweep
                // in update removes only K7.f, so it stays.
                overlays.add(0, K7.d_2(tapHandler))
                // 0 is PERMISSION_GRANTED; either fine or coarse access is enough, and a failure
                // inside simply leaves the map without this overlay.
                if (n1.h_2.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == 0 ||
                    n1.h_2.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") == 0
                ) {
                    runCatching {
                        val locationOverlay = M7.d_2(M7.a_2(ctx), this)
                        locationOverlay.h()
                        overlays.add(locationOverlay)
                    }
                }
                (controller as J7.g_2).d(13.0)
                (controller as J7.g_2).c(I7.d_2(32.0853, 34.7818))
            }
        }
    }
    if (mapView != null) {
        // Detaches the map whenever it leaves composition or is replaced.
        DisposableEffect(mapView) {
            onDispose { mapView.onDetach() }
        }
    }
    // Hashes coordinates only, so label, colour or glyph changes do not recenter the map.
    val topKey = remember(pins, liveSharers) {
        val pinPoints = pins.map { Pair(it.lat, it.lng) }
        val sharerPoints = liveSharers.map { Pair(it.lat, it.lng) }
        (sharerPoints + pinPoints).hashCode()
    }
    // Keying on whether a selection exists makes clearing it recenter on the first point; the
    // first pin wins over the first sharer, and with no points nothing moves.
    LaunchedEffect(mapView, topKey, selectedCenter == null) {
        if (mapView == null || selectedCenter != null) return@LaunchedEffect
        val first = pins.firstOrNull()?.let { I7.d_2(it.lat, it.lng) }
            ?: liveSharers.firstOrNull()?.let { I7.d_2(it.lat, it.lng) }
            ?: return@LaunchedEffect
        (mapView.controller as J7.g_2).c(first)
    }
    // A selected centre always overrides the automatic centring above.
    LaunchedEffect(mapView, selectedCenter) {
        if (mapView == null || selectedCenter == null) return@LaunchedEffect
        (mapView.controller as J7.g_2).c(I7.d_2(selectedCenter.first, selectedCenter.second))
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(selfHeadingDeg)
            .clip(RoundedCornerShape(Radius.card))
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        if (mapView == null) {
            Icon(
                S2.E_2.q(),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center).size(28.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // Every update drops all K7.f markers before adding them again, so repeated updates
            // never stack duplicates; sharers are added after pins.
            AndroidView(
                factory = { mapView },
                modifier = Modifier.fillMaxSize(),
                update = { map ->
                    map.overlays.removeAll { it is K7.f }
                    for (pin in pins) {
                        map.overlays.add(
                            pinMarker(
                                map, pin.lat, pin.lng, pin.label, pin.color ?: pinColor,
                                pin.glyph?.let { markerIcons[it] }, density, pin.emoji, 28f
                            )
                        )
                    }
                    for (sharer in liveSharers) {
                        map.overlays.add(
                            pinMarker(map, sharer.lat, sharer.lng, "", pinColor, thumbMarker, density, null, 28f)
                        )
                    }
                    map.invalidate()
                }
            )
            // Drawn over the map when there are no pins or sharers to show.
            if (pins.isEmpty() && liveSharers.isEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        S2.E_2.q(),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(Modifier.height(Spacing.small))
                }
            }
        }
        // The open button only appears once a map view exists.
        if (mapView != null) {
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(Spacing.medium)
                    .size(34.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onOpen),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 2.dp
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.LocationOn, contentDescription = null, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

/** Builds a centred map marker showing a rendered dot at the given point. */
fun pinMarker(
    mapView: J7.l_2,
    lat: Double,
    lng: Double,
    letter: String,
    color: Color,
    glyph: Bitmap?,
    density: Float,
    emoji: String?,
    diameterDp: Float
): K7.f {
    val marker = K7.f(mapView)
    val point = I7.d_2()
    point.b = lat
    point.a = lng
    point.c = 0.0
    marker.e = point
    if (marker.j()) {
        marker.h()
        marker.l()
    }
    C7.a_2.q()
    marker.f = 0.5f
    marker.g = 0.5f
    marker.d = BitmapDrawable(mapView.resources, dotBitmap(color, glyph, letter, false, density, emoji, diameterDp))
    marker.c = null
    marker.j = G5.s_2(15)
    return marker
}
