/*
 * Runs the guest entry flow. WelcomeContent watches the session's current festival id and skip
 * flag and shows either EventSelectionScreen or the tabbed shell built by LoginOverlay, with a
 * full-screen sign-in surface and an account-required dialog drawn above both. The selection
 * screen loads known festivals, lets the guest mark one and hands it to session.selectFestival, or
 * leaves through GuestSessionAction. The shell keeps tab, search and overlay state, refreshes the
 * session when the event id changes, on every tab switch and on each resume, and passes the chosen
 * language to the session. Header callbacks reach the two flags WelcomeContent owns through
 * onLogin and onGate.
 */
package app.norlavio

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.api.ConnectionStatus
import app.repository.AuthRepository
import androidx.lifecycle.viewmodel.compose.viewModel
import app.api.ItemType
import app.auth.LoginScreens
import app.auth.LoginViewModelFactory
import app.home.OverlayRequest
import app.repository.ExpenseRepository
import app.settings.Language as AppLanguage
import app.settings.LocalizedString
import app.settings.SettingsRepository
import app.settings.StringResources as Strings
import app.settings.stringResource
import app.settings.resolve
import app.shell.ShellBottomBar
import app.shell.ShellFab
import repository.Category as ShellTab
import app.ui.AppIcons
import app.ui.AppType
import app.ui.OverlayHost
import app.ui.Radius
import app.ui.Spacing
import app.ui.StatusBanner
import app.ui.TabIcons
import app.ui.ThemeColors
import app.ui.icons.IconCache
import com.elroria.app.data.Festival
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────
// String resources
// ─────────────────────────────────────────────────────────────────────

val connectToKnownEventTitle = LocalizedString(he = "מתחברים לאירוע מוכר?", en = "Connect to a known event?")
/**
 * Body text under connectToKnownEventTitle. Like every LocalizedString here it carries a Hebrew
 * and an English text, and it only becomes displayed text through resolve() inside a composable.
 */
val connectToKnownEventBody = LocalizedString(
    he = "גם בלי חשבון אפשר לצפות בתוכן של אירוע מוכר — האירועים, המיקומים והמסמכים שלו. הכל לצפייה בלבד.",
    en = "Even without an account you can view a known event's content — its events, places and documents. View-only."
)
val continueWithoutEvent = LocalizedString(he = "אמשיך בלי אירוע", en = "Continue without an event")
val signInLabel = LocalizedString(he = "התחברות", en = "Sign in")
val accountRequiredTitle = LocalizedString(he = "נדרש חשבון", en = "Account required")
/**
 * Body of the account-required dialog in WelcomeContent. That dialog opens from the shell's
 * floating button and from each signInRequests emission.
 */
val ownContentSignInBody = LocalizedString(
    he = "כדי להוסיף תוכן משלכם צריך להתחבר או להירשם. זה לוקח רגע — והכל יישמר לחשבון שלכם.",
    en = "Adding your own content requires signing in or signing up. It takes a moment — and everything is saved to your account."
)
/**
 * Used both as the dialog's confirm button and as the button in SharedExpensesPrompt, so changing
 * it changes both places.
 */
val signInOrSignUpLabel = LocalizedString(he = "התחברות / הרשמה", en = "Sign in / Sign up")
val connectToEventLabel = LocalizedString(he = "חיבור לאירוע", en = "Connect to an event")
val switchEventLabel = LocalizedString(he = "החלפת אירוע", en = "Switch event")
val backToWelcomeLabel = LocalizedString(he = "חזרה למסך הכניסה", en = "Back to the welcome screen")
val moreOptionsLabel = LocalizedString(he = "אפשרויות נוספות", en = "More options")
/**
 * Label of the retry button that replaces the festival list after a failed load.
 */
val loadFailedMessage = LocalizedString(he = "הטעינה נכשלה — נסו שוב", en = "Load failed — try again")
val sharedExpensesBody = LocalizedString(
    he = "ניהול הוצאות משותפות והתחשבנות זמינים עם חשבון בלבד.",
    en = "Shared expenses and settling up are available with an account only."
)

@Composable
private fun LocalizedString.resolve() = stringResource(this)

// ─────────────────────────────────────────────────────────────────────
// Root — event selection or the shell, plus sign-in overlays
// ─────────────────────────────────────────────────────────────────────

/**
 * Shows the event selection screen until an event is chosen or the guest
 * continues without one, then the shell. Hosts the full-screen sign-in
 * surface and the "account required" dialog on top.
 */
@Composable
fun WelcomeContent(
    session: AuthRepository,
    repository: ExpenseRepository,
    settings: SettingsRepository,
) {
    // Read from session flows, so a selectFestival call or a change to the skip flag recomposes
    // this and swaps the selection screen for the shell.
    val festivalId by session.currentFestivalId.collectAsState()
    val skippedEventSelection by session.skippedEventSelection.collectAsState()
    // Saveable, so an open sign-in surface or dialog survives configuration changes such as
    // rotation.
    var showLogin by rememberSaveable { mutableStateOf(false) }
    var showGate by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, so norlaVioStart runs once when WelcomeContent enters composition and not
    // again on recomposition. Leaving and re-entering composition starts it again.
    LaunchedEffect(Unit) {
        norlaVioStart(session)
    }
    // Every emission on signInRequests opens the account-required dialog. Keying on session
    // restarts the collection if another repository instance is passed in.
    LaunchedEffect(session) {
        session.signInRequests.collect { showGate = true }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Selection shows only while both conditions hold. For example, festivalId null with
        // skippedEventSelection true goes to the shell with a null title, and any non-null
        // festivalId goes to the shell whatever the flag.
        if (festivalId == null && !skippedEventSelection) {
            EventSelectionScreen(
                session = session,
                repository = repository,
            )
        } else {
            // The current festival id is passed as title and may be null after the guest skipped
            // selection. The shell gates refreshes and the switch-event menu item on it.
            LoginOverlay(
                title = festivalId,
                session = session,
                repository = repository,
                settings = settings,
                onLogin = { showLogin = true },
                onGate = { showGate = true },
            )
        }
        // Drawn after the content in the same Box, so the opaque full-size Surface covers the
        // selection screen or the shell beneath it.
        if (showLogin) {
            // Registered only while the sign-in surface is shown, so back closes it instead of
            // leaving the screen.
            BackHandler { showLogin = false }
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // viewModel returns the existing instance for this owner when one exists, so the
                // factory's session and repository only matter the first time it is created.
                LoginScreens.SignInScreen(viewModel(factory = LoginViewModelFactory(session, repository)))
            }
        }
    }
    // Sits outside the Box as a dialog window. Confirming closes the dialog and opens the sign-in
    // surface in the same click.
    if (showGate) {
        AlertDialog(
            onDismissRequest = { showGate = false },
            confirmButton = {
                TextButton(onClick = {
                    showGate = false
                    showLogin = true
                }) {
                    Text(signInOrSignUpLabel.resolve())
                }
            },
            dismissButton = {
                TextButton(onClick = { showGate = false }) {
                    Text(Strings.cancel.resolve())
                }
            },
            title = { Text(accountRequiredTitle.resolve()) },
            text = { Text(ownContentSignInBody.resolve()) },
        )
    }
}

// ─────────────────────────────────────────────────────────────────────
// Event selection screen
// ─────────────────────────────────────────────────────────────────────

/**
 * Lets the anonymous guest pick a known event to view, or continue
 * without an event.
 */
@Composable
fun EventSelectionScreen(
    session: AuthRepository,
    repository: ExpenseRepository,
) {
    // Plain remember: after the activity is recreated, the list, spinner and failure flag start
    // over and the effect reloads. selectedFestivalId is saveable and keeps the guest's choice.
    val festivalsState = remember { mutableStateOf<List<Festival>>(emptyList()) }
    val festivals by festivalsState
    var selectedFestivalId by rememberSaveable { mutableStateOf<String?>(null) }
    val loadingState = remember { mutableStateOf(true) }
    val loading by loadingState
    val loadFailedState = remember { mutableStateOf(false) }
    val loadFailed by loadFailedState
    // Bumped by the retry button to restart loading.
    val retryKeyState = remember { mutableIntStateOf(0) }
    var retryKey by retryKeyState

    // Runs at first composition with key 0 and again on each retry bump, cancelling any load still
    // in flight. On failure the previous list is kept but hidden behind the retry button. The
    // loader clears the spinner on both paths.
    LaunchedEffect(retryKey) {
        // The loader receives the state holders themselves rather than their values, so it writes
        // results straight into the state this screen reads.
        GuestFestivalLoader(retryKeyState, loadingState, loadFailedState, session, festivalsState).load()
    }

    // Insets are applied once on the outer column, so both the scrolling area and the action
    // buttons stay clear of system bars and cutouts.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeDrawing),
    ) {
        // Weight 1f gives the scrolling part all height left after the action column, which stays
        // pinned at the bottom however long the list is.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Spacing.screenPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(Spacing.screenPadding))
            Box(
                modifier = Modifier
                    .size(92.dp)
                    .clip(CircleShape)
                    .background(ThemeColors.primary.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    AppIcons.event,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = ThemeColors.primary,
                )
            }
            Spacer(Modifier.height(Spacing.extraLarge))
            Text(
                text = connectToKnownEventTitle.resolve(),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = AppType.title,
            )
            Spacer(Modifier.height(Spacing.medium))
            Text(
                text = connectToKnownEventBody.resolve(),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = AppType.body,
            )
            Spacer(Modifier.height(Spacing.huge))

            // ── Event list ────────────────────────────────────────────
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(28.dp)
                        .padding(top = Spacing.extraSmall),
                    color = ThemeColors.primary,
                    strokeWidth = 2.dp,
                )
            } else if (loadFailed) {
                // Incrementing retryKey changes the LaunchedEffect key, which cancels the previous
                // run and starts a fresh load.
                TextButton(onClick = { retryKey++ }) {
                    Text(loadFailedMessage.resolve())
                }
            } else {
                // An empty list with no failure draws nothing here, leaving only the spacers
                // between the text and the buttons.
                for (festival in festivals) {
                    FestivalItem(
                        festival = festival,
                        selected = selectedFestivalId == festival.id,
                        onClick = { selectedFestivalId = festival.id },
                    )
                    Spacer(Modifier.height(Spacing.small))
                }
            }
            Spacer(Modifier.height(Spacing.huge))
        }

        // ── Actions ───────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.screenPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The click handler still checks for null although the button is disabled without a
            // selection, so selectFestival never receives null.
            Button(
                onClick = { selectedFestivalId?.let { session.selectFestival(it) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = selectedFestivalId != null,
                shape = RoundedCornerShape(Radius.pill),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ThemeColors.primary,
                    disabledContainerColor = ThemeColors.primary.copy(alpha = 0.4f),
                ),
            ) {
                Text(connectToEventLabel.resolve())
            }
            // The continue option shows only before a festival is marked. Tapping an item only
            // ever sets an id, so once hidden it stays hidden for this screen's saved state.
            if (selectedFestivalId == null) {
                Spacer(Modifier.height(Spacing.extraSmall))
                // Passed directly as onClick, so GuestSessionAction must itself be a () -> Unit
                // that holds the session and its integer argument.
                TextButton(onClick = GuestSessionAction(session, 0)) {
                    Text(continueWithoutEvent.resolve())
                }
            }
            Spacer(Modifier.height(Spacing.extraSmall))
            // Sign-in here goes through the session rather than a local flag, unlike the shell's
            // sign-in chip, which opens the sign-in surface directly.
            TextButton(onClick = { session.requestSignIn() }) {
                Text(signInLabel.resolve())
            }
            Spacer(Modifier.height(Spacing.large))
        }
    }
}

@Composable
fun FestivalItem(
    festival: Festival,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // A selected row gets a 1.5 dp primary border, others a 1 dp outline. The whole row is the
    // click target, clipped to the card shape first so the ripple follows the corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(MaterialTheme.colorScheme.surface)
            .border(
                if (selected) 1.5.dp else 1.dp,
                if (selected) ThemeColors.primary else MaterialTheme.colorScheme.outlineVariant,
                RoundedCornerShape(Radius.card),
            )
            .clickable(onClick = onClick)
            .padding(Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Copied into a local so the null check can smart-cast it. A blank emoji is treated like a
        // missing one and gets the primary square with an event icon.
        val emoji = festival.emoji
        if (emoji != null && emoji.isNotBlank()) {
            Text(
                text = emoji,
                modifier = Modifier.size(34.dp),
                textAlign = TextAlign.Center,
                style = AppType.title,
            )
        } else {
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(ThemeColors.primary),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    AppIcons.event,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
        }
        Spacer(Modifier.size(Spacing.medium))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = festival.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = AppType.itemTitle,
            )
            // Falls back to country when subtitle is null or blank. For example, subtitle " " with
            // country "Israel" shows "Israel", and both blank hides the line.
            val subtitle = festival.subtitle?.takeIf { it.isNotBlank() }
                ?: festival.country?.takeIf { it.isNotBlank() }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = AppType.caption,
                )
            }
        }
        // Trailing indicator mirrors the border: a primary check when selected, a muted empty
        // radio otherwise.
        Icon(
            if (selected) AppIcons.checkCircle else AppIcons.radioUnchecked,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (selected) ThemeColors.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────
// Overflow menu
// ─────────────────────────────────────────────────────────────────────

@Composable
fun UserMenu(
    enabled: Boolean,
    language: AppLanguage,
    onSwitchEvent: () -> Unit,
    onToggleLanguage: () -> Unit,
    onBackToWelcome: () -> Unit,
) {
    // Plain remember, so an open menu closes if the activity is recreated.
    var expanded by remember { mutableStateOf(false) }

    Box {
        // Three-dot icon, built once and cached.
        var ellipsis = IconCache.ellipsis
        // The vector is built only when the cache is empty. Later compositions anywhere reuse the
        // stored instance.
        if (ellipsis == null) {
            ellipsis = ImageVector.Builder(
                name = "ellipsis",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f,
            ).apply {
                // Each path traces a full circle of radius 1. Starting at (13,12), three arcs pass
                // through (12,13) and (11,12) and return to (13,12), giving a dot centred at
                // (12,12). The next two paths do the same at (19,12) and (5,12).
                path(
                    fill = null,
                    stroke = SolidColor(Color(0xFF000000)),
                    strokeLineWidth = 2f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(13f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 12f, 13f)
                    arcTo(1f, 1f, 0f, false, true, 11f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 13f, 12f)
                    close()
                }
                path(
                    fill = null,
                    stroke = SolidColor(Color(0xFF000000)),
                    strokeLineWidth = 2f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(20f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 19f, 13f)
                    arcTo(1f, 1f, 0f, false, true, 18f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 20f, 12f)
                    close()
                }
                path(
                    fill = null,
                    stroke = SolidColor(Color(0xFF000000)),
                    strokeLineWidth = 2f,
                    strokeLineCap = StrokeCap.Round,
                    strokeLineJoin = StrokeJoin.Round,
                ) {
                    moveTo(6f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 5f, 13f)
                    arcTo(1f, 1f, 0f, false, true, 4f, 12f)
                    arcTo(1f, 1f, 0f, false, true, 6f, 12f)
                    close()
                }
            }.build()
            // Stored so later compositions skip the build. The black stroke does not matter on
            // screen because Icon applies its own tint.
            IconCache.ellipsis = ellipsis
        }
        // The icon itself is the click target that opens the menu. It is clipped to a circle so
        // the ripple stays round.
        Icon(
            ellipsis,
            contentDescription = moreOptionsLabel.resolve(),
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .clickable { expanded = true },
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Shown only when enabled. EventHeader passes whether a festival id is set, so a guest
            // who skipped selection has no switch-event item.
            if (enabled) {
                DropdownMenuItem(
                    text = { Text(switchEventLabel.resolve()) },
                    onClick = {
                        expanded = false
                        onSwitchEvent()
                    },
                )
            }
            // Shows the enum constant's name of the current language rather than a localized
            // label. Each item collapses the menu before running its callback.
            DropdownMenuItem(
                text = { Text(language.name) },
                onClick = {
                    expanded = false
                    onToggleLanguage()
                },
            )
            DropdownMenuItem(
                text = { Text(backToWelcomeLabel.resolve()) },
                onClick = {
                    expanded = false
                    onBackToWelcome()
                },
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────
// Shell screen
// ─────────────────────────────────────────────────────────────────────

@Composable
fun LoginOverlay(
    title: String?,
    session: AuthRepository,
    repository: ExpenseRepository,
    settings: SettingsRepository,
    onLogin: () -> Unit,
    onGate: () -> Unit,
) {
    // Defaults to the first ShellTab entry and is saveable along with the search flag and query,
    // so the tab and search survive recreation.
    val selectedTab = rememberSaveable { mutableStateOf(ShellTab.entries.first()) }
    val searchOpen = rememberSaveable { mutableStateOf(false) }
    val searchQuery = rememberSaveable { mutableStateOf("") }
    // The overlay target and overlay stack use plain remember and are empty again after
    // recreation.
    val overlayTarget = remember { mutableStateOf<ItemType?>(null) }
    val overlays = remember { mutableStateOf<List<OverlayRequest>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val status by session.connectionStatus.collectAsState()
    val loadState by session.loadState.collectAsState()
    val language by settings.languageView.collectAsState()
    // Built once per repository and session pair. It captures the state holders, which are
    // remembered themselves, so they stay the same objects across recompositions.
    val actions = remember(repository, session) {
        OverlayController(
            repository,
            session,
            selectedTab,
            searchQuery,
            overlayTarget,
            overlays,
        )
    }

    // Runs on first composition and again whenever the festival id changes, including when it
    // becomes null.
    LaunchedEffect(title) {
        session.refresh()
    }
    // collectAsState is called without an initial value, so settings.languageView is a StateFlow.
    // Collecting it here hands the current language to the session at once, then every later
    // change, for as long as the shell is composed.
    LaunchedEffect(Unit) {
        settings.languageView.collect { session.setLanguage(it) }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on title as well as the owner, so the observer is swapped when the event changes and
    // never checks a stale title. With a null title, resume events trigger no refresh.
    DisposableEffect(lifecycleOwner, title) {
        // Refresh when the screen comes back to the foreground.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && title != null) {
                // The observer callback is not suspending, so refresh is launched in the
                // composition scope. That scope is cancelled when the shell leaves composition.
                scope.launch { session.refresh() }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val tab = selectedTab.value
    val searchActive = searchOpen.value
    // Search filtering needs all three conditions. For example, search open with query "tent" on a
    // non-wallet tab searches, while the same query on WALLET or a blank query does not.
    val searching = searchActive && searchQuery.value.isNotBlank() && tab != ShellTab.WALLET

    // onSearch reads searchActive as captured at the last composition: opening flips the flag, and
    // closing also clears the query. The language toggle maps HEBREW to ENGLISH and any other
    // value to HEBREW, then saves it through settings in a coroutine.
    Scaffold(
        topBar = {
            EventHeader(
                kind = tab,
                status = status,
                enabled = searchActive,
                selected = title != null,
                language = language,
                onSearch = {
                    searchOpen.value = !searchActive
                    if (searchActive) searchQuery.value = ""
                },
                onSignIn = onLogin,
                onSwitchEvent = GuestSessionAction(session, 2),
                onToggleLanguage = { scope.launch { settings.updateLanguage(if (language == AppLanguage.HEBREW) AppLanguage.ENGLISH else AppLanguage.HEBREW) } },
                onBackToWelcome = GuestSessionAction(session, 1),
            )
        },
        bottomBar = {
            ShellBottomBar(
                selected = tab,
                onSelect = {
                    selectedTab.value = it
                    searchOpen.value = false
                    searchQuery.value = ""
                    scope.launch { session.refresh() }
                },
            )
        },
        floatingActionButton = {
            ShellFab(tab = tab, onClick = onGate)
        },
    ) { padding ->
        ShellContent(
            padding = padding,
            tab = tab,
            searching = searching,
            searchQuery = searchQuery.value,
            actions = actions,
            onLogin = onLogin,
            loadState = loadState,
        )
    }
    // Composed after the Scaffold, so overlays draw above the bars and content. It receives the
    // current stack and actions::reset to clear it.
    OverlayHost(actions, overlays.value, actions::reset)
}

// ─────────────────────────────────────────────────────────────────────
// Sign-in chip
// ─────────────────────────────────────────────────────────────────────

@Composable
fun SignInPrompt(
    onClick: () -> Unit,
) {
    // Fixed 32 dp pill: clipped before background and clickable so colour and ripple share the
    // rounded shape. The label is kept to one line.
    Row(
        modifier = Modifier
            .height(32.dp)
            .clip(RoundedCornerShape(Radius.pill))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            AppIcons.person,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.width(Spacing.extraSmall))
        Text(
            text = signInLabel.resolve(),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = AppType.label,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────
// Shared expenses prompt
// ─────────────────────────────────────────────────────────────────────

@Composable
fun SharedExpensesPrompt(
    onClick: () -> Unit,
) {
    // Equal weighted spacers above and below centre the icon, text and button vertically in the
    // available height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.weight(1f))
        Icon(
            TabIcons.forTab(ShellTab.WALLET),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(Spacing.small))
        Text(
            text = sharedExpensesBody.resolve(),
            modifier = Modifier.padding(horizontal = Spacing.extraLarge),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = AppType.caption,
        )
        TextButton(onClick = onClick) {
            Text(signInOrSignUpLabel.resolve())
        }
        Spacer(Modifier.weight(1f))
    }
}

// ─────────────────────────────────────────────────────────────────────
// Shell header
// ─────────────────────────────────────────────────────────────────────

@Composable
fun EventHeader(
    kind: ShellTab,
    status: ConnectionStatus,
    enabled: Boolean,
    selected: Boolean,
    language: AppLanguage,
    onSearch: () -> Unit,
    onSignIn: () -> Unit,
    onSwitchEvent: () -> Unit,
    onToggleLanguage: () -> Unit,
    onBackToWelcome: () -> Unit,
) {
    // The top inset is applied inside the Box, so the row and the offline banner both sit below
    // the status bar.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
            .padding(horizontal = Spacing.extraLarge, vertical = Spacing.extraSmall),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ── Tab title ──────────────────────────────────────────────
            val tabTitle = when (kind.ordinal) {
                // Titles follow ShellTab's declaration order by ordinal, so reordering the entries
                // changes the titles shown. Any sixth entry falls to the else branch and throws
                // during composition.
                0 -> Strings.places
                1 -> Strings.reminders
                2 -> Strings.events
                3 -> Strings.documents
                4 -> Strings.wallet
                else -> throw NoWhenBranchMatchedException()
            }
            Text(
                text = tabTitle.resolve(),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppType.title,
            )
            // The wallet tab gets no search icon, which matches the shell never searching on
            // WALLET. The icon turns primary while search is open.
            if (kind != ShellTab.WALLET) {
                Icon(
                    AppIcons.search,
                    contentDescription = Strings.search.resolve(),
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onSearch),
                    tint = if (enabled) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
                Spacer(Modifier.width(Spacing.small))
            }
            // The sign-in chip shows on every tab and calls onSignIn, which the shell wires to the
            // sign-in surface.
            SignInPrompt(onSignIn)
            Spacer(Modifier.width(Spacing.extraSmall))
            // The header's selected flag, true when a festival id is set, becomes UserMenu's
            // enabled and controls the switch-event item.
            UserMenu(selected, language, onSwitchEvent, onToggleLanguage, onBackToWelcome)
        }
        // Drawn over the centre of the header row while offline, on top of the title and icons
        // rather than pushing them aside.
        if (status == ConnectionStatus.OFFLINE) {
            StatusBanner(Strings.offlineShowingCached.resolve(), Modifier.align(Alignment.Center))
        }
    }
}
