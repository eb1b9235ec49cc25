/*
 * Shows a small osmdroid map card in Compose, with pins and live sharers drawn as round dot
 * markers and a placeholder icon until the map exists. On the first composition `ready` is false.
 * An effect then sets it true, so the remembered MapView is built on the next composition, after
 * osmdroid's paths and user agent are set. Two effects move the centre: one to `selectedCenter`
 * when it is set, otherwise one to the first pin or sharer. AndroidView's update rebuilds every
 * marker from the current lists through `pinMarker`, and both a map tap and the corner button call
 * `onOpen`.
 */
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
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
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
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.ui.Radius
import app.ui.Spacing
import com.elroria.app.data.GroupLocation
import java.io.File
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

val mapPanelFlags = 0

/**
 * Fallback grey for pins without their own colour, and the colour of every live sharer dot.
 */
val pinColor = Color(0xFF98989E)

/**
 * `selfHeadingDeg` is used only as the card's height, and a non-null `selectedCenter` suppresses
 * the automatic centring on the first point.
 */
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
    // A raw scale factor passed to every `pinMarker` call, read from the resources rather than
    // from LocalDensity.
    val density = ctx.resources.displayMetrics.density
    // Not remembered, so it is rebuilt on each recomposition; it is indexed by a pin's glyph
    // vector to get that pin's bitmap.
    val markerIcons = buildMarkerIcons()
    val glyph = Icons.Filled.Person
    val drawDensity = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // 18dp in whole pixels, truncated and clamped to at least 1 so ImageBitmap never gets a zero
    // size; at density 2.75 this gives 49.5, which becomes 49.
    val sizePx = with(drawDensity) { 18.dp.toPx() }.toInt().coerceAtLeast(1)
    val glyphPainter = rememberVectorPainter(glyph)
    // Renders the glyph icon once into a small bitmap for the map markers.
    val thumbMarker = remember(sizePx, glyph) {
        // Any failure while drawing leaves `thumbMarker` null, so sharer dots are drawn without a
        // glyph.
        runCatching {
            val image = ImageBitmap(sizePx, sizePx)
            val canvas = Canvas(image)
            val side = sizePx.toFloat()
            CanvasDrawScope().draw(drawDensity, layoutDirection, canvas, Size(side, side)) {
                with(glyphPainter) {
                    // SrcIn tinting paints the glyph's shape solid white while keeping its
                    // transparent background.
                    draw(Size(side, side), 1.0f, ColorFilter.tint(Color.White, BlendMode.SrcIn))
                }
            }
            // Converted to a platform Bitmap because `renderDot` and BitmapDrawable take
            // android.graphics types.
            image.asAndroidBitmap()
        }.getOrNull()
    }
    // Starts false so the first frame shows only the placeholder; the effect below flips it after
    // that frame, deferring map construction.
    val ready = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { ready.value = true }
    // Keeps the remembered receiver calling the latest `onOpen`; the tapped GeoPoint is ignored.
    val tapIntent = rememberUpdatedState<(GeoPoint) -> Unit> { onOpen() }
    val tapHandler = remember { MapTapReceiver(tapIntent) }
    // Keyed on `ready`, so this yields null once and builds the MapView a single time when `ready`
    // turns true.
    val mapView = remember(ready.value) {
        if (!ready.value) {
            null
        } else {
            // The configuration is set before constructing the MapView so the view picks up these
            // cache directories and user agent.
            val cfg = Configuration.getInstance()
            cfg.userAgentValue = ctx.packageName
            cfg.osmdroidBasePath = File(ctx.cacheDir, "osmdroid")
            cfg.osmdroidTileCache = File(cfg.osmdroidBasePath, "tiles")
            MapView(ctx).apply {
                setTileSource(TileSourceFactory.MAPNIK)
                setMultiTouchControls(true)
                setFlingEnabled(true)
                // Stops scrolling parents from stealing drags; returning false still lets the
                // MapView handle the touch itself.
                setOnTouchListener { v, _ ->
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                    false
                }
                // Index 0 puts the tap overlay before every overlay added later; the marker sweep
                // in update removes only markers, so it stays.
                overlays.add(0, MapEventsOverlay(tapHandler))
                // 0 is PERMISSION_GRANTED, and either location grant adds the location overlay; a
                // failure inside runCatching leaves the map without it.
                if (ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_FINE_LOCATION") == 0 ||
                    ContextCompat.checkSelfPermission(ctx, "android.permission.ACCESS_COARSE_LOCATION") == 0
                ) {
                    runCatching {
                        val locationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(ctx), this)
                        locationOverlay.enableMyLocation()
                        overlays.add(locationOverlay)
                    }
                }
                // Fixed starting zoom and centre, kept until one of the centring effects below
                // moves it.
                controller.setZoom(13.0)
                controller.setCenter(GeoPoint(32.0853, 34.7818))
            }
        }
    }
    if (mapView != null) {
        // Detaches the map when it leaves composition; registered only after the MapView exists.
        DisposableEffect(mapView) {
            onDispose { mapView.onDetach() }
        }
    }
    // Hashes only coordinates, sharers first. Changing labels or colours gives the same key, so
    // those changes never re-trigger centring.
    val topKey = remember(pins, liveSharers) {
        val pinPoints = pins.map { Pair(it.lat, it.lng) }
        val sharerPoints = liveSharers.map { Pair(it.lat, it.lng) }
        (sharerPoints + pinPoints).hashCode()
    }
    // Keying on `selectedCenter == null` makes clearing a selection re-run this and snap back to
    // the first pin. If there are no pins it uses the first sharer, and with both lists empty it
    // leaves the centre unchanged.
    LaunchedEffect(mapView, topKey, selectedCenter == null) {
        if (mapView == null || selectedCenter != null) return@LaunchedEffect
        val first = pins.firstOrNull()?.let { GeoPoint(it.lat, it.lng) }
            ?: liveSharers.firstOrNull()?.let { GeoPoint(it.lat, it.lng) }
            ?: return@LaunchedEffect
        mapView.controller.setCenter(first)
    }
    // Re-centres on every new selected point without changing zoom; the other effect stands down
    // while this one applies.
    LaunchedEffect(mapView, selectedCenter) {
        if (mapView == null || selectedCenter == null) return@LaunchedEffect
        mapView.controller.setCenter(GeoPoint(selectedCenter.first, selectedCenter.second))
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(selfHeadingDeg)
            .clip(RoundedCornerShape(Radius.card))
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // Shown only during the first frame, before the MapView exists.
        if (mapView == null) {
            Icon(
                Icons.Filled.Map,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center).size(28.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // Every update drops all markers before adding them again, so repeated updates
            // never stack duplicates; sharers are added after pins.
            AndroidView(
                factory = { mapView },
                modifier = Modifier.fillMaxSize(),
                update = { map ->
                    map.overlays.removeAll(OverlayTypeFilter.OVERLAY_FILTER)
                    for (pin in pins) {
                        // A pin without a colour gets `pinColor`, and a glyph with no icon entry
                        // passes null. The label is drawn as the dot's letter at a 28dp diameter.
                        map.overlays.add(
                            pinMarker(
                                map, pin.lat, pin.lng, pin.label, pin.color ?: pinColor,
                                pin.glyph?.let { markerIcons[it] }, density, pin.emoji, 28f
                            )
                        )
                    }
                    for (sharer in liveSharers) {
                        // Sharers share one look: grey, no letter or emoji, and the rendered
                        // person glyph, which may be null.
                        map.overlays.add(
                            pinMarker(map, sharer.lat, sharer.lng, "", pinColor, thumbMarker, density, null, 28f)
                        )
                    }
                    map.invalidate()
                }
            )
            // The empty-state icon is drawn on top of the live map whenever both lists are empty.
            if (pins.isEmpty() && liveSharers.isEmpty()) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        Icons.Filled.Map,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Spacer(Modifier.height(Spacing.small))
                }
            }
        }
        // The corner button appears only once the map exists and opens the same action as a map
        // tap.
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
    mapView: MapView,
    lat: Double,
    lng: Double,
    letter: String,
    color: Color,
    glyph: Bitmap?,
    density: Float,
    emoji: String?,
    diameterDp: Float
): Marker {
    val marker = Marker(mapView)
    marker.position = GeoPoint(lat, lng, 0.0)
    // Anchoring at the centre puts the dot's middle on the coordinate instead of osmdroid's
    // default bottom-centre anchor.
    marker.setAnchor(0.5f, 0.5f)
    // The dot is always rendered undimmed, and the resources let BitmapDrawable scale it for the
    // screen density.
    marker.icon = BitmapDrawable(mapView.resources, AvatarBitmaps.renderDot(color.toArgb(), glyph, letter, false, density, emoji, diameterDp))
    marker.snippet = null
    // The tap is consumed, so no info window opens.
    marker.setOnMarkerClickListener { _, _ -> true }
    return marker
}
