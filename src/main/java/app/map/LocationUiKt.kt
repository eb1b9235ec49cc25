/*
 * Builds the Compose screens for group location sharing and for picking a point on a map, each
 * hosting an osmdroid MapView through AndroidView. LocationShareScreen collects the view model's
 * UI state and focus flows, clears and rebuilds the map overlays from that state on each
 * AndroidView update, and lists sharers and non-sharing members through MemberRow and
 * NotSharingMemberRow, which share contactButton, OnlineDot and MemberDivider.
 * LocationPickerDialog keeps the picked point, search query and results in remembered state; map
 * taps, search hits and the device's own fix all end up in that one picked value, which the
 * confirm button passes to onConfirm. startActivitySafely and openNavigation launch other apps
 * without letting a missing handler throw, and buildMarkerIcons turns vector glyphs into bitmaps
 * for the map pins.
 */
package app.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.WifiTethering
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.Language
import app.settings.LocalAppLanguage as LocalLanguage
import app.settings.LocalizedString
import app.settings.StringResources as Strings
import app.settings.stringResource as localized
import app.settings.stringResourceFormat as localizedFormat
import app.support.RelativeTime.formatRelativeTime
import app.ui.EventTypeColors
import app.ui.AppColors
import app.ui.Spacing as ItemModifiers
import app.ui.AppType as ItemTextStyles
import app.ui.MapMarkerIcons
import app.ui.MemberAvatar
import app.ui.Radius
import app.ui.SettingsCard as SectionCard
import app.ui.SectionHeader
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import java.io.File
import java.util.Locale

/** Location UI composables and helpers. */
@JvmField
@Volatile
var isScreenActive: Boolean = false

@JvmField
@Volatile
var isPickerActive: Boolean = false

/**
 * Each label pairs a Hebrew and an English text and is resolved where it is shown, through
 * localized or, for the entries holding %s, through localizedFormat with one argument.
 */
val closeLabel = LocalizedString(he = "סגור", en = "Close")
val myLocationLabel = LocalizedString(he = "המיקום שלי", en = "My location")
val notSharingLabel = LocalizedString(he = "לא משתפים מיקום", en = "Not sharing")
val notSharingLocationLabel = LocalizedString(he = "לא משתף מיקום", en = "Not sharing location")
/**
 * The %s receives the output of formatRelativeTime for the member's lastActiveAt, as both member
 * row composables pass it.
 */
val lastSeenInAppFormat = LocalizedString(he = "נראה לאחרונה באפליקציה %s", en = "Last seen in app %s")
val requestLabel = LocalizedString(he = "בקש שיתוף", en = "Request")
val sentLabel = LocalizedString(he = "נשלח", en = "Sent")
val couldNotSendRequestMessage = LocalizedString(he = "לא ניתן לשלוח בקשה כרגע. נסו שוב מאוחר יותר.", en = "Couldn't send the request right now. Try again later.")
val searchAddressLabel = LocalizedString(he = "חיפוש כתובת או מקום", en = "Search address or place")
val clearSearchLabel = LocalizedString(he = "נקה חיפוש", en = "Clear search")
val resolvingAddressLabel = LocalizedString(he = "מאתר כתובת…", en = "Resolving address…")
val tapMapToDropPinHint = LocalizedString(he = "הקש על המפה כדי למקם סיכה", en = "Tap the map to drop a pin")
val confirmLabel = LocalizedString(he = "אישור", en = "Confirm")
val cancelLabel = LocalizedString(he = "ביטול", en = "Cancel")
val whatsAppLabel = LocalizedString(he = "וואטסאפ", en = "WhatsApp")
val callLabel = LocalizedString(he = "התקשרות", en = "Call")
/**
 * Used only as the content description of the round call icon, with the row's display name filling
 * the %s.
 */
val contactFormat = LocalizedString(he = "צור קשר עם %s", en = "Contact %s")
val navigateToFormat = LocalizedString(he = "ניווט אל %s", en = "Navigate to %s")
val couldNotOpenNavigationMessage = LocalizedString(he = "לא ניתן לפתוח ניווט", en = "Couldn't open navigation")
val sharingLiveLocationLabel = LocalizedString(he = "משתף מיקום חי", en = "Sharing live location")
val yourLocationSharedMessage = LocalizedString(he = "המיקום שלך משותף עם הקבוצה", en = "Your location is shared with your group")

// Round contact button with a WhatsApp / call menu; shows nothing when the phone has no digits.
@Composable
fun contactButton(phone: String?, name: String) {
    // Both early returns come before any remember call, so the button and its menu state exist
    // only for phones that survive the checks. A phone of "--" passes the blank test but returns
    // at the digit test below.
    if (phone == null || phone.isBlank()) return
    // Keeps digit characters only, so "+12 345-678" becomes "12345678"; an empty result means
    // nothing is drawn.
    val digits = phone.filter { it.isDigit() }
    if (digits.isEmpty()) return

    val context = LocalContext.current
    // Opens the menu when the green circle is tapped; dismissing the menu or choosing either item
    // sets it back to false.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier) {
        Box(
            modifier =
                Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(EventTypeColors.greenColor)
                    .clickable { expanded = true },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Call,
                contentDescription = localizedFormat(contactFormat, name),
                modifier = Modifier.size(16.dp),
                tint = Color.White,
            )
        }
        // Declared inside the outer Box next to the circle, so the menu opens anchored at the
        // button.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // The WhatsApp link carries the digits only, with plus sign, spaces and dashes
            // dropped; a null error message means a failed launch shows no toast.
            DropdownMenuItem(
                text = { Text(localized(whatsAppLabel)) },
                onClick = {
                    expanded = false
                    startActivitySafely(
                        context,
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + phone.filter { it.isDigit() })),
                        null,
                    )
                },
            )
            // ACTION_DIAL opens the dialer with the raw phone string filled in rather than placing
            // the call, so no call permission is involved.
            DropdownMenuItem(
                text = { Text(localized(callLabel)) },
                onClick = {
                    expanded = false
                    startActivitySafely(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), null)
                },
            )
        }
    }
}

/**
 * Forces left-to-right layout for its content; the picker wraps the latitude/longitude readout in
 * it so the two numbers keep their order under a right-to-left layout.
 */
@Composable
fun ltrContent(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr, content = content)
}

/**
 * Screen that shows group members' shared locations on a map and in lists, lets the user toggle
 * their own sharing, and offers contact, navigation and share-request actions per member. It
 * returns early from nothing: without a group id the lifecycle effect, the sharing switch and
 * share requests all do nothing, while the map and lists still render from whatever state the view
 * model holds.
 */
@Composable
fun LocationShareScreen(shell: AppStateStore, request: OverlayRequest) {
    val context = LocalContext.current
    val language = LocalLanguage.current
    // shell.device serves as the repository handed to the view model and later asked for member
    // avatars.
    val repository = shell.device
    val groupId = shell.group?.id
    val currentUserId = shell.name
    // The factory runs only when the current ViewModelStoreOwner holds no instance yet, so the
    // same view model survives recomposition and configuration changes; it gets the application
    // context, never the activity.
    val viewModel: LocationSharingViewModel =
        viewModel(
            factory =
                viewModelFactory {
                    initializer { LocationSharingViewModel(context.applicationContext as android.app.Application, repository) }
                },
        )
    // Every field read from state below, such as sharers, members, online and nudges, comes from
    // this one collected flow, so any change in it recomposes the whole screen.
    val state by viewModel.uiStateFlow.collectAsState()
    // Holds the points the camera should frame next; the effect keyed on it moves the map each
    // time a new value arrives.
    val focus by viewModel.mapLocationsFlow.collectAsState()
    var showPermissionDialog by remember { mutableStateOf(false) }
    var messageToShow by remember { mutableStateOf<LocalizedString?>(null) }
    var selectedLocation by remember { mutableStateOf<GroupLocation?>(null) }
    val navigationErrorText = localized(couldNotOpenNavigationMessage)
    // A grant of either fine or coarse location is enough to start sharing; when every requested
    // permission is denied, the dialog pointing to the app's settings page opens instead.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            if (grants.values.any { it }) {
                groupId?.let { viewModel.startSharing(it) }
            } else {
                showPermissionDialog = true
            }
        }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The effect restarts when the group or lifecycle changes, and repeatOnLifecycle calls
    // switchGroup each time the screen reaches STARTED, for example after returning from the
    // background, cancelling the block whenever it falls below STARTED.
    LaunchedEffect(groupId, lifecycle) {
        if (groupId == null) return@LaunchedEffect
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.switchGroup(groupId, currentUserId)
        }
    }
    // Resets the view model when the screen leaves composition, since the view model instance can
    // outlive this screen.
    DisposableEffect(Unit) {
        onDispose { viewModel.reset() }
    }
    LaunchedEffect(Unit) {
        // Each event overwrites both dialog flags: NeedPermission opens the permission dialog, an
        // ErrorState shows its message key, and any other event closes both.
        viewModel.eventsFlow.collect { message ->
            showPermissionDialog = message == UiMessage.NeedPermission
            messageToShow = (message as? ErrorState)?.key
        }
    }
    // Pixels per dp, passed to the pin and avatar renderers so marker bitmaps match the screen
    // density.
    val density = context.resources.displayMetrics.density
    // Called on every composition, but the icon bitmaps are remembered inside buildMarkerIcons and
    // only rebuilt when the pixel size changes.
    val markerIcons = buildMarkerIcons()
    // The map view is created once per entry into composition and reused by AndroidView. The
    // osmdroid configuration is set before the view is built, so tile requests carry the package
    // name as user agent and tiles are cached under the app's cache directory in osmdroid/tiles.
    val mapView =
        remember {
            val configuration = Configuration.getInstance()
            configuration.userAgentValue = context.packageName
            configuration.osmdroidBasePath = File(context.cacheDir, "osmdroid")
            configuration.osmdroidTileCache = File(configuration.osmdroidBasePath, "tiles")
            MapView(context).apply {
                setTileSource(TileSourceFactory.MAPNIK)
                setMultiTouchControls(true)
                setFlingEnabled(true)
                // Keep the scrolling column from stealing map gestures.
                setOnTouchListener { view, _ ->
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    // Returning false leaves the event unconsumed, so the MapView still handles
                    // the gesture itself after blocking the parent.
                    false
                }
                // Starting zoom and center used until the first focus value moves the camera.
                controller.setZoom(11.0)
                controller.setCenter(GeoPoint(32.0853, 34.7818))
            }
        }
    // Detaches the map view when the screen leaves composition; the remembered view is not used
    // again afterward.
    DisposableEffect(Unit) {
        onDispose { mapView.onDetach() }
    }
    LaunchedEffect(focus) {
        focus?.let {
            val points = it.points.map { (lat, lng) -> GeoPoint(lat, lng) }
            // A single point is animated to directly. Any other count is wrapped in a bounding box
            // and posted to the view's message queue through DeferredMarkerTask; for two sharers,
            // the box spans both positions.
            if (points.size == 1) mapView.controller.animateTo(points[0])
            else mapView.post(DeferredMarkerTask(this, mapView, BoundingBox.fromGeoPointsSafe(points)))
        }
    }
    // Stable marker colour per user, in order of first appearance.
    val colorIndexByUser =
        remember(state.sharers) {
            // Insertion order keeps indices in order of first appearance: sharers u1, u2, u1, u3
            // give u1=0, u2=1, u3=2, so a user sharing from two devices keeps one colour. The map
            // is rebuilt only when the sharers list changes.
            val indices = LinkedHashMap<String, Int>()
            for (location in state.sharers) {
                if (!indices.containsKey(location.userId)) {
                    indices[location.userId] = indices.size
                }
            }
            indices
        }
    // Starts empty, so markers render without photos until the avatars arrive.
    var memberAvatars by remember { mutableStateOf<Map<String, Bitmap>>(emptyMap()) }
    // Keyed on the member list, so a change in members cancels any load still running and starts a
    // new one.
    LaunchedEffect(state.members) {
        memberAvatars = repository.loadAvatars(context, state.members)
    }

    // Padding by the safe drawing insets keeps the header and content clear of system bars and
    // cutouts.
    Column(modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = ItemModifiers.md, vertical = ItemModifiers.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow calls shell.reset(); leaving composition that way also triggers the
            // view model reset and map detach registered above.
            IconButton(onClick = { shell.reset() }) {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = localized(closeLabel),
                )
            }
            // The title switches between live and plain locations on state.online alone, not on
            // whether anyone is sharing.
            val title =
                if (state.online) {
                    localized(Strings.liveLocations)
                } else {
                    localized(Strings.locations)
                }
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = ItemTextStyles.title,
            )
        }
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
        ) {
            // The offline banner sits above the map inside the scrolling column, so it scrolls
            // with the rest of the content.
            if (!state.online) {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = ItemModifiers.lg, vertical = ItemModifiers.md),
                    shape = RoundedCornerShape(Radius.pill),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    Text(
                        text = localized(notSharingLocationLabel),
                        modifier = Modifier.padding(ItemModifiers.md),
                        style = ItemTextStyles.caption,
                    )
                }
            }
            // Resolved here because localized is composable and the AndroidView update lambda
            // below is not, so the label must be read beforehand.
            val unnamedLocationLabel = localized(Strings.unnamedLocation)
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(280.dp)
                        .padding(horizontal = ItemModifiers.lg, vertical = ItemModifiers.md)
                        .clip(RoundedCornerShape(Radius.card)),
            ) {
                // update runs on recomposition with the latest state, clears every overlay, and
                // rebuilds all pins and sharer markers from scratch, so removed sharers or places
                // disappear without separate bookkeeping.
                AndroidView(
                    factory = { mapView },
                    modifier = Modifier.fillMaxSize(),
                    update = { view ->
                        view.overlays.clear()
                        // The saved places first, as the camera fit takes them, then the sharers
                        // over them.
                        state.savedPlaces.forEach { place ->
                            val color = place.color?.let { EventTypeColors.colorsByName[it] } ?: pinColor
                            // A place's icon name maps to a vector, then to its pre-rendered white
                            // bitmap; a missing name or a vector that failed to render leaves the
                            // glyph null and the pin is drawn without it.
                            val glyph = MapMarkerIcons.placeIcons[place.icon]?.let { markerIcons[it] }
                            view.overlays.add(pinMarker(view, place.lat!!, place.lng!!, place.title, color, glyph, density, place.emoji, 28f))
                        }
                        state.sharers.forEach { sharer ->
                            val marker = Marker(view)
                            // Centre-bottom anchoring places the bottom edge of the avatar image
                            // on the sharer's coordinate rather than centring it there.
                            marker.position = GeoPoint(sharer.lat, sharer.lng)
                            marker.title = sharer.displayName ?: unnamedLocationLabel
                            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                            // A member's avatar wins. Otherwise the dot shows the name's letter in
                            // the member's colour, picked by colour index.
                            val bitmap = AvatarBitmaps.renderAvatar(
                                (colorIndexByUser[sharer.userId] ?: 0).toLong(), memberAvatars[sharer.userId], marker.title,
                                !(state.online && sharer.isLive), density, null, 34f,
                            )
                            // When no avatar bitmap is rendered, the marker keeps osmdroid's
                            // default icon.
                            if (bitmap != null) {
                                val sizePx = (bitmap.width * density / density).toInt()
                                marker.icon = BitmapDrawable(view.resources, Bitmap.createScaledBitmap(bitmap, sizePx, sizePx, true))
                            }
                            // Tapping a marker opens the navigation dialog for that sharer;
                            // returning true marks the tap as handled, so osmdroid does not open
                            // its own info window.
                            marker.setOnMarkerClickListener { _, _ ->
                                selectedLocation = sharer
                                true
                            }
                            view.overlays.add(marker)
                        }
                        view.invalidate()
                    },
                )
                // The empty notice waits for loadedOnce, so before the first load the spinner
                // shows rather than a misleading "nobody sharing" message.
                if (state.loadedOnce && state.sharers.isEmpty()) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.WifiTethering,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(modifier = Modifier.height(ItemModifiers.sm))
                        Text(
                            text = localized(Strings.nobodySharingNotice),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = ItemTextStyles.caption,
                        )
                    }
                }
                // The progress spinner covers the map until the first load completes, then gives
                // way to markers or the empty notice.
                if (!state.loadedOnce) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            }
            // The sharing toggle is shown only with a current group, since both start and stop
            // need its id.
            if (groupId != null) {
                SectionCard {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = ItemModifiers.md, vertical = ItemModifiers.md),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = localized(sharingLiveLocationLabel), style = ItemTextStyles.itemTitle)
                            if (state.iAmSharing) {
                                Text(
                                    text = localized(yourLocationSharedMessage),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = ItemTextStyles.caption,
                                )
                            }
                        }
                        // The switch mirrors state.iAmSharing and only moves when the view model
                        // updates that state. Turning it on starts sharing at once when fine or
                        // coarse location is already granted (0 is the granted value); otherwise
                        // both permissions are requested and the launcher's callback decides.
                        Switch(
                            checked = state.iAmSharing,
                            onCheckedChange = { enabled ->
                                if (!enabled) {
                                    viewModel.stopSharing(groupId)
                                } else if (
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0 ||
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0
                                ) {
                                    viewModel.startSharing(groupId)
                                } else {
                                    permissionLauncher.launch(
                                        arrayOf(
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                        ),
                                    )
                                }
                            },
                        )
                    }
                }
            }
            if (state.sharers.isNotEmpty()) {
                // The header reads as sharing now only while online; offline, the same list is
                // labelled as plain locations.
                SectionHeader(localized(if (state.online) Strings.sharingNowNotice else Strings.locations))
                SectionCard {
                    state.sharers.forEachIndexed { index, location ->
                        if (index > 0) {
                            MemberDivider()
                        }
                        // Looks the member up by userId; a sharer with no matching member gets
                        // null, and MemberRow then shows no avatar image, online dot or app
                        // last-seen line.
                        val member = state.members.firstOrNull { it.userId == location.userId }
                        // phone is forced to null for the current user's own rows, so
                        // contactButton draws nothing there. colorIndex comes from the same map as
                        // the marker colours, keeping avatar and marker colours matched.
                        MemberRow(
                            location = location,
                            allSharers = state.sharers,
                            member = member,
                            colorIndex = colorIndexByUser[location.userId] ?: 0,
                            isOnline = state.online,
                            language = language,
                            phone = if (location.userId == currentUserId) null else member?.phone,
                            onClick = { mapView.controller.animateTo(GeoPoint(location.lat, location.lng)) },
                            onNavigate = {
                                openNavigation(context, location.lat, location.lng, navigationErrorText)
                            },
                        )
                    }
                }
            }
            // Lists members who are not sharing, leaving out the current user, who has the switch
            // above instead of a request button.
            val notSharingMembers = state.members.filter { !it.isSharingLocation && it.userId != currentUserId }
            if (notSharingMembers.isNotEmpty()) {
                SectionHeader(localized(notSharingLabel))
                SectionCard {
                    notSharingMembers.forEachIndexed { index, member ->
                        if (index > 0) {
                            MemberDivider()
                        }
                        // colorIndex here is the position in this filtered list, not the sharer
                        // colour map. The request runs in viewModelScope, so it continues if this
                        // screen leaves composition, and does nothing without a group id.
                        NotSharingMemberRow(
                            name = member.displayName,
                            member = member,
                            colorIndex = index,
                            isOnline = state.online,
                            language = language,
                            requestStatus = state.nudges[member.userId] ?: SendStatus.IDLE,
                            onRequest = { groupId?.let { g -> viewModel.viewModelScope.launch { viewModel.sendNudge(member.userId, g) } } },
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(ItemModifiers.bottom))
        }
    }

    // Confirming opens this app's details page in system settings, where a permission denied
    // earlier can be granted by hand.
    if (showPermissionDialog) {
        AlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showPermissionDialog = false
                        startActivitySafely(
                            context,
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
                            null,
                        )
                    },
                ) { Text(localized(confirmLabel)) }
            },
            dismissButton = {
                TextButton(onClick = { showPermissionDialog = false }) { Text(localized(cancelLabel)) }
            },
            title = { Text(localized(sharingLiveLocationLabel)) },
            text = { Text(localized(notSharingLocationLabel)) },
        )
    }
    // Copied into a local so the null check smart-casts for the dialog below.
    val message = messageToShow
    if (message != null) {
        AlertDialog(
            onDismissRequest = { messageToShow = null },
            confirmButton = {
                TextButton(onClick = { messageToShow = null }) { Text(localized(closeLabel)) }
            },
            text = { Text(localized(message)) },
        )
    }
    val selected = selectedLocation
    if (selected != null) {
        // A blank display name counts as missing, so "  " falls back to the localized unnamed
        // label, as does null.
        var name = selected.displayName
        if (name == null || name.isBlank()) {
            name = null
        }
        if (name == null) {
            name = localized(Strings.unnamedLocation)
        }
        // The navigate button closes the dialog only when openNavigation reports a launch; if
        // every attempt fails, a toast is shown and the dialog stays open.
        AlertDialog(
            onDismissRequest = { selectedLocation = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (openNavigation(context, selected.lat, selected.lng, navigationErrorText)) {
                            selectedLocation = null
                        }
                    },
                ) { Text(localizedFormat(navigateToFormat, name)) }
            },
            dismissButton = {
                TextButton(onClick = { selectedLocation = null }) { Text(localized(closeLabel)) }
            },
            title = { Text(name) },
        )
    }
}

/**
 * Dialog content for choosing one point on a map, by tapping it, picking an address search result,
 * or using the device's location, with a readout of the resolved address or raw coordinates.
 * onConfirm receives the picked value only when one exists, and onDismiss is called directly by
 * the cancel button.
 */
@Composable
fun LocationPickerDialog(
    initial: PickedLocation?,
    onConfirm: (PickedLocation) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each piece of state is kept as its MutableState object alongside its delegate, so the
    // coroutine helpers below can be handed the holders themselves: pickedState, queryState,
    // resultsState, resolvingState and locatingState.
    val pickedState = remember { mutableStateOf(initial) }
    var picked by pickedState
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val resultsState = remember { mutableStateOf<List<GeoResult>>(emptyList()) }
    var results by resultsState
    val resolvingState = remember { mutableStateOf(false) }
    var resolving by resolvingState
    val locatingState = remember { mutableStateOf(false) }
    var locating by locatingState
    // Computed once from the current grants at first composition and afterwards changed only by
    // the permission launcher's result.
    var hasLocationPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0 ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0,
        )
    }
    // Holds the reverse-geocoding job still in flight, so a newer pick or a chosen search result
    // can cancel it first.
    var reverseGeocodeJob by remember { mutableStateOf<Job?>(null) }
    val mapView =
        remember {
            // The same osmdroid configuration as the share screen is applied before this view is
            // built, with the same user agent and cache paths.
            val configuration = Configuration.getInstance()
            configuration.userAgentValue = context.packageName
            configuration.osmdroidBasePath = File(context.cacheDir, "osmdroid")
            configuration.osmdroidTileCache = File(configuration.osmdroidBasePath, "tiles")
            MapView(context).apply {
                setTileSource(TileSourceFactory.MAPNIK)
                setMultiTouchControls(true)
            }
        }
    // A single marker instance is reused for every pick; the update lambda moves it and adds or
    // removes it from the overlays.
    val marker =
        remember {
            Marker(mapView).apply { setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM) }
        }
    // The pick is stored at once with a null address, so the pin and coordinate readout show while
    // the address resolves. Older search results and any previous lookup are dropped before a new
    // lookup starts with resolving set.
    val onPick: (GeoPoint) -> Unit = { point ->
        picked = PickedLocation(point.latitude, point.longitude, null)
        results = emptyList()
        reverseGeocodeJob?.cancel()
        reverseGeocodeJob =
            scope.launch {
                resolving = true
                ReverseGeocodeCoroutine(context, point.latitude, point.longitude, resolvingState, pickedState)
            }
    }
    // The receiver below is remembered once; routing through this updated state makes it always
    // call the newest onPick instead of the lambda from its first composition.
    val currentOnPick = rememberUpdatedState(onPick)
    // Handed to the map events overlay created in the AndroidView factory, which adds it only
    // once.
    val tapReceiver = remember { MapTapReceiver(currentOnPick) }
    val locateMe: () -> Unit = {
        // The fix goes through onPick so the current location is also reverse-geocoded like a
        // tapped point.
        scope.launch { LocateUserCoroutine(context, { lat, lng -> onPick(GeoPoint(lat, lng)) }, mapView, locatingState).invoke(this) }
    }
    // When the user grants either permission, the locate action runs at once, so one tap on the
    // button covers both the request and the fix.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            hasLocationPermission = grants.values.any { it }
            if (hasLocationPermission) {
                locateMe()
            }
        }
    // Cancelling the pending reverse lookup and clearing resolving keep an older lookup from
    // replacing the chosen result's address line, which becomes the picked address directly.
    val onResultSelected: (GeoResult) -> Unit = { result ->
        reverseGeocodeJob?.cancel()
        resolving = false
        picked = PickedLocation(result.lat, result.lng, result.line)
        results = emptyList()
        mapView.controller.animateTo(GeoPoint(result.lat, result.lng))
    }
    // Keyed on the query text, so each keystroke cancels the search still running and starts a new
    // one with the current query and result holders.
    LaunchedEffect(query) {
        AddressSearchCoroutine(context, queryState, resultsState)
    }
    // Detaches the picker's map view when the dialog leaves composition.
    DisposableEffect(Unit) {
        onDispose { mapView.onDetach() }
    }

    // The caller's modifier is applied to the outer column, ahead of full width and md padding.
    Column(modifier = modifier.fillMaxWidth().padding(ItemModifiers.md)) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(localized(searchAddressLabel)) },
            leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // Clearing empties the results at once; the emptied query also restarts the
                    // search effect above.
                    IconButton(
                        onClick = {
                            query = ""
                            results = emptyList()
                        },
                    ) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = localized(clearSearchLabel))
                    }
                }
            },
            singleLine = true,
        )
        // The result list is capped at 180dp and scrolls inside that height, so long result sets
        // don't push the map away.
        if (results.isNotEmpty()) {
            Surface(
                modifier = Modifier.fillMaxWidth().heightIn(max = 180.dp).padding(top = ItemModifiers.sm),
                color = MaterialTheme.colorScheme.surface,
            ) {
                LazyColumn {
                    items(results) { result ->
                        Text(
                            text = result.line,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { onResultSelected(result) }
                                    .padding(ItemModifiers.md),
                        )
                    }
                }
            }
        }
        // weight(1f) gives the map all height left over by the search field, results, readout and
        // buttons.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(vertical = ItemModifiers.md),
        ) {
            // The factory runs once: it puts the tap overlay at index 0, ahead of overlays added
            // later, centers on the initial location if one was given, and adds the my-location
            // overlay only if permission was held at that moment.
            AndroidView(
                factory = {
                    mapView.overlays.add(0, MapEventsOverlay(tapReceiver))
                    val start = initial
                    if (start != null) {
                        mapView.controller.setCenter(GeoPoint(start.lat, start.lng))
                    }
                    if (hasLocationPermission) {
                        mapView.overlays.add(
                            MyLocationNewOverlay(GpsMyLocationProvider(context), mapView).apply { enableMyLocation() },
                        )
                    }
                    mapView
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    val current = picked
                    view.overlays.remove(marker)
                    if (current != null) {
                        // The removal just above runs on every update, so a cleared pick drops the
                        // pin and a new pick re-adds the one shared marker without listing it
                        // twice.
                        marker.position = GeoPoint(current.lat, current.lng)
                        view.overlays.add(marker)
                    }
                    view.invalidate()
                },
            )
            // The hint shows only until the first point is picked.
            if (picked == null) {
                Surface(
                    modifier = Modifier.align(Alignment.TopCenter).padding(ItemModifiers.md),
                    shape = MaterialTheme.shapes.small,
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                ) {
                    Text(
                        text = localized(tapMapToDropPinHint),
                        modifier = Modifier.padding(horizontal = ItemModifiers.md, vertical = ItemModifiers.sm),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Without permission the button requests both location permissions; the launcher then
            // runs the locate action when either one is granted.
            FilledIconButton(
                onClick = {
                    if (hasLocationPermission) {
                        locateMe()
                    } else {
                        permissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            ),
                        )
                    }
                },
                modifier = Modifier.align(Alignment.BottomEnd).padding(ItemModifiers.md),
            ) {
                // The spinner replaces the icon while locatingState, written by the locate
                // coroutine, is true.
                if (locating) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(imageVector = Icons.Filled.MyLocation, contentDescription = localized(myLocationLabel))
                }
            }
        }
        // Copied into a local so the null check smart-casts in the readout below.
        val current = picked
        if (current != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = ItemModifiers.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Place,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(modifier = Modifier.width(ItemModifiers.sm))
                if (resolving) {
                    CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                    Spacer(modifier = Modifier.width(ItemModifiers.sm))
                    Text(
                        text = localized(resolvingAddressLabel),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    // A blank address counts as missing, so raw coordinates show instead.
                    val address = current.address
                    if (address != null && !address.isBlank()) {
                        Text(
                            text = address,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        // Locale.US keeps a dot as decimal separator; 12.3456789, 45.6 shows as
                        // "12.34568, 45.60000", rounded to five places and wrapped in
                        // left-to-right layout.
                        ltrContent {
                            Text(
                                text = String.format(Locale.US, "%.5f, %.5f", current.lat, current.lng),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = ItemModifiers.sm),
            horizontalArrangement = Arrangement.spacedBy(ItemModifiers.md),
        ) {
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                Text(localized(cancelLabel))
            }
            // Enabled only with a picked point, and the click re-checks picked before calling
            // onConfirm.
            Button(
                onClick = { picked?.let { onConfirm(it) } },
                modifier = Modifier.weight(1f),
                enabled = picked != null,
            ) {
                Text(localized(confirmLabel))
            }
        }
    }
}

/**
 * An 8dp green circle placed after a name to show that member is online.
 */
@Composable
fun OnlineDot() {
    Box(
        modifier =
            Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(EventTypeColors.greenColor),
    )
}

/**
 * Row for a group member who is not sharing location: a faded avatar with a location-off badge,
 * name, status lines, contact button and a share-request control whose look follows requestStatus.
 */
@Composable
fun NotSharingMemberRow(
    name: String,
    member: GroupMember,
    colorIndex: Int,
    isOnline: Boolean,
    language: Language,
    requestStatus: SendStatus,
    onRequest: () -> Unit,
) {
    // The online dot needs both the screen and the member online; when it's hidden, the app
    // last-seen line may show instead.
    val showOnlineDot = isOnline && member.isOnline
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = ItemModifiers.md, vertical = ItemModifiers.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier, contentAlignment = Alignment.BottomEnd) {
            // The avatar is drawn at half opacity, and the 14dp badge sits at its bottom-end
            // corner thanks to the outer Box's alignment.
            Box(modifier = Modifier.alpha(0.5f)) { MemberAvatar(member.avatarUrl, member.avatarFileId, name, colorIndex) }
            Box(
                modifier =
                    Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.onSurfaceVariant)
                        .border(1.5.dp, MaterialTheme.colorScheme.surface, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.LocationOff,
                    contentDescription = null,
                    modifier = Modifier.size(8.dp),
                    tint = Color.White,
                )
            }
        }
        Spacer(modifier = Modifier.width(ItemModifiers.md))
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                Text(text = name, maxLines = 1, style = ItemTextStyles.itemTitle)
                if (showOnlineDot) {
                    Spacer(modifier = Modifier.width(ItemModifiers.sm))
                    OnlineDot()
                }
            }
            Text(
                text = localized(notSharingLocationLabel),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ItemTextStyles.caption,
            )
            // The last-seen line appears only when no online dot is shown and lastActiveAt is
            // present.
            if (!showOnlineDot) {
                val lastSeen = member.lastActiveAt
                if (lastSeen != null) {
                    Text(
                        text = localizedFormat(lastSeenInAppFormat, formatRelativeTime(lastSeen, language)),
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        style = ItemTextStyles.caption,
                    )
                }
            }
        }
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
            val phone = member.phone
            contactButton(phone, name)
            // Repeats contactButton's three tests so the spacer appears only when the button
            // actually drew something.
            if (phone != null && !phone.isBlank() && phone.filter { it.isDigit() }.isNotEmpty()) {
                Spacer(modifier = Modifier.width(ItemModifiers.xs))
            }
            // IDLE shows a request chip, SENDING a spinner, SENT a check with the sent label; any
            // other status draws nothing in this slot.
            when (requestStatus) {
                SendStatus.IDLE -> {
                    // The chip is clipped before clickable so the ripple follows the pill shape.
                    // Offline, it is faded to 0.45 and clicks are disabled.
                    Text(
                        text = localized(requestLabel),
                        modifier =
                            Modifier
                                .alpha(if (isOnline) 1.0f else 0.45f)
                                .clip(RoundedCornerShape(Radius.pill))
                                .clickable(enabled = isOnline, onClick = onRequest)
                                .background(AppColors.accent.copy(alpha = 0.12f))
                                .padding(horizontal = ItemModifiers.sm, vertical = ItemModifiers.xs),
                        color = AppColors.accent,
                        style = ItemTextStyles.caption,
                    )
                }
                SendStatus.SENDING -> {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                }
                SendStatus.SENT -> {
                    Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = EventTypeColors.greenColor,
                        )
                        Spacer(modifier = Modifier.width(ItemModifiers.sm))
                        Text(
                            text = localized(sentLabel),
                            color = EventTypeColors.greenColor,
                            style = ItemTextStyles.caption,
                        )
                    }
                }
                else -> {}
            }
        }
    }
}

/**
 * Thin separator between rows in a section card.
 */
@Composable
fun MemberDivider() {
    // The start inset is 36dp plus md twice, matching the rows' md start padding and the md spacer
    // after the avatar, so the line begins under the row text rather than under the avatar.
    HorizontalDivider(
        modifier = Modifier.padding(start = 36.dp + ItemModifiers.md + ItemModifiers.md),
        thickness = 0.5.dp,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f),
    )
}

/**
 * Row for one shared location: avatar, name (with platform suffix when needed), live or
 * last-update status, app last-seen time, contact and navigate buttons. Tapping the row runs
 * onClick, which the screen uses to animate the map to this location.
 */
@Composable
fun MemberRow(
    location: GroupLocation,
    allSharers: List<GroupLocation>,
    member: GroupMember?,
    colorIndex: Int,
    isOnline: Boolean,
    language: Language,
    phone: String?,
    onClick: () -> Unit,
    onNavigate: () -> Unit,
) {
    val isLive = location.isLive
    // Dimmed unless both the screen is online and this location is live, so a stale location while
    // online is still faded to 0.55.
    val dimmed = !(isOnline && isLive)
    // Starts from the unnamed label and replaces it only with a non-blank display name.
    var label = localized(Strings.unnamedLocation)
    val rawName = location.displayName
    if (rawName != null && !rawName.isBlank()) {
        label = rawName
    }
    // Same user sharing from several devices: tell the rows apart by platform.
    if (allSharers.count { it.userId == location.userId } > 1) {
        // A user sharing from an android and an ios device gets rows "Name · Android" and "Name ·
        // iPhone"; an unknown or missing platform leaves the label unchanged. Locale.ROOT
        // lowercasing avoids locale-specific case rules.
        val hebrew = language == Language.HEBREW
        val platform =
            when (location.devicePlatform?.lowercase(Locale.ROOT)) {
                "android" -> if (hebrew) "אנדרואיד" else "Android"
                "ios" -> "iPhone"
                "web" -> if (hebrew) "דפדפן" else "Web"
                else -> null
            }
        if (platform != null) {
            label = "$label · $platform"
        }
    }
    // Without a matching member there is no online dot and no app last-seen line.
    val showOnlineDot = isOnline && member != null && member.isOnline
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = ItemModifiers.md, vertical = ItemModifiers.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the avatar is dimmed; the name and status text keep full opacity.
        Box(modifier = Modifier.alpha(if (dimmed) 0.55f else 1.0f)) {
            MemberAvatar(
                member?.avatarUrl,
                member?.avatarFileId,
                label,
                colorIndex,
            )
        }
        Spacer(modifier = Modifier.width(ItemModifiers.md))
        Column(modifier = Modifier.weight(1f)) {
            Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                Text(text = label, maxLines = 1, style = ItemTextStyles.itemTitle)
                if (showOnlineDot) {
                    Spacer(modifier = Modifier.width(ItemModifiers.sm))
                    OnlineDot()
                }
            }
            // Live rows show a green "live now" line; otherwise the row shows the location's own
            // updatedAt time as relative text.
            if (isOnline && isLive) {
                Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier =
                            Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(EventTypeColors.greenColor),
                    )
                    Spacer(modifier = Modifier.width(ItemModifiers.sm))
                    Text(
                        text = localized(Strings.liveNow),
                        color = EventTypeColors.greenColor,
                        style = ItemTextStyles.caption,
                    )
                }
            } else {
                Text(
                    text = localizedFormat(Strings.lastSeenLabel, formatRelativeTime(location.updatedAt, language)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = ItemTextStyles.caption,
                )
            }
            // This line tracks the member's app activity, separate from the location update time
            // above, and is hidden while the online dot shows.
            val lastSeen = member?.lastActiveAt
            if (!showOnlineDot && lastSeen != null) {
                Text(
                    text = localizedFormat(lastSeenInAppFormat, formatRelativeTime(lastSeen, language)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                    style = ItemTextStyles.caption,
                )
            }
        }
        Icon(
            imageVector = Icons.Filled.LocationOn,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isOnline && isLive) AppColors.accent else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.width(ItemModifiers.xs))
        // The screen passes null for the user's own rows, so no contact button appears there.
        contactButton(phone, label)
        // The navigate button is a separate target inside the clickable row, so tapping it starts
        // navigation instead of moving the map.
        IconButton(onClick = onNavigate, modifier = Modifier.size(36.dp)) {
            Icon(
                imageVector = Icons.Filled.Navigation,
                contentDescription = localizedFormat(navigateToFormat, label),
            )
        }
    }
}

/**
 * Launches intent and reports whether startActivity returned normally. A null intent returns false
 * without trying. NEW_TASK lets the call work from a non-activity context, any exception such as
 * no matching app is caught, and a toast appears only when errorMessage is given.
 */
fun startActivitySafely(context: Context, intent: Intent?, errorMessage: String?): Boolean {
    if (intent == null) {
        return false
    }
    return runCatching {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    }.getOrElse {
        if (errorMessage != null) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }
        false
    }
}

// Tries Google Maps navigation first, then any navigation handler, then a plain geo: link.
fun openNavigation(context: Context, latitude: Double, longitude: Double, errorMessage: String?): Boolean {
    // Locale.US with six decimals keeps a dot separator, so 12.3456789, 45.6 becomes
    // "12.345679,45.600000" in the URI.
    val navigationUri = Uri.parse("google.navigation:q=" + String.format(Locale.US, "%.6f,%.6f", latitude, longitude))
    // setPackage limits the intent to that one app; if it isn't installed, the launch throws, is
    // caught, and the next attempt runs.
    if (startActivitySafely(context, Intent(Intent.ACTION_VIEW, navigationUri).setPackage("com.google.android.apps.maps"), null)) {
        return true
    }
    // The same URI without a package lets any installed app that handles it take the navigation.
    if (startActivitySafely(context, Intent(Intent.ACTION_VIEW, navigationUri), null)) {
        return true
    }
    // The geo: link repeats the coordinates as the query, so map apps that take q mark that point
    // instead of only centering on it.
    val coordinates = String.format(Locale.US, "%.6f,%.6f", latitude, longitude)
    // Only this last attempt gets errorMessage, so the user sees at most one toast, and only after
    // every option has failed.
    return startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse("geo:$coordinates?q=$coordinates")), errorMessage)
}

// Renders every marker icon as a white-tinted bitmap for the osmdroid markers.
@Composable
fun buildMarkerIcons(): Map<ImageVector, Bitmap> {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    // 18dp in pixels, truncated and floored at 1 so the ImageBitmap never has zero size; density
    // 2.75 gives 49.5, stored as 49.
    val sizePx = with(density) { 18.dp.toPx() }.toInt().coerceAtLeast(1)
    // distinct drops vectors shared by the member and place tables, so each is rendered once and
    // keys the result map once.
    val vectors =
        remember {
            (MapMarkerIcons.memberIcons.values + MapMarkerIcons.placeIcons.values).distinct()
        }
    // rememberVectorPainter runs for each vector in the same order on every composition, so
    // painters[index] always matches vectors[index].
    val painters = vectors.map { rememberVectorPainter(it) }
    // Re-rendered only when the pixel size or vector list changes, for example after a density
    // change.
    return remember(sizePx, vectors) {
        buildMap {
            vectors.forEachIndexed { index, vector ->
                runCatching {
                    val image = ImageBitmap(sizePx, sizePx)
                    val canvas = Canvas(image)
                    val drawScope = CanvasDrawScope()
                    val iconSize = Size(sizePx.toFloat(), sizePx.toFloat())
                    // CanvasDrawScope draws off screen onto the ImageBitmap through its Canvas,
                    // with the white tint applied to every non-transparent pixel of the painter.
                    drawScope.draw(density, layoutDirection, canvas, iconSize) {
                        with(painters[index]) {
                            draw(
                                size = Size(sizePx.toFloat(), sizePx.toFloat()),
                                alpha = 1.0f,
                                colorFilter = ColorFilter.tint(Color.White),
                            )
                        }
                    }
                    // Converted to an Android Bitmap because osmdroid markers take Android
                    // drawables, not Compose images.
                    put(vector, image.asAndroidBitmap())
                }
            }
        }
    }
}
