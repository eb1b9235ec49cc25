/*
 * Renders a campaign drawer overlay and the header pills that open it. CampaignHeaderButtons shows
 * one pill per campaign whose header button is inside its start/end time window, and opens that
 * campaign on tap. CampaignScreen loads a campaign by the request's id, seeds stepper values from
 * their defaults, and keeps stepper values, option selections and picked locations in snapshot
 * maps keyed by component id. DrawerComponents renders each component from those maps, and
 * computeTotal reads the same maps, so prices and the total follow every change. On submit the
 * maps go to submitCampaignOrder, and the sent and failed flags it raises drive the result
 * dialogs.
 */
package app.campaign

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.AppStateStore
import app.home.MainViewModel
import app.home.OverlayRequest
import app.map.LocationPickerDialog
import app.map.PickedLocation
import app.settings.LocalizedString
import app.settings.stringResource as localized
import app.support.CurrencyConverter
import app.ui.Radius as CornerRadii
import app.ui.Spacing as Dimensions
import app.ui.AppType as ItemTextStyles
import coil.compose.AsyncImage
import com.elroria.app.data.Campaign
import com.elroria.app.data.CampaignComponent
import com.elroria.app.data.CampaignComponent.Image
import com.elroria.app.data.CampaignComponent.Location
import com.elroria.app.data.CampaignComponent.OptionChoice
import com.elroria.app.data.CampaignComponent.Options
import com.elroria.app.data.CampaignComponent.Price
import com.elroria.app.data.CampaignComponent.Stepper
import com.elroria.app.data.CampaignComponent.Submit
import com.elroria.app.data.CampaignComponent.Unknown
import com.elroria.app.data.CampaignDrawer
import java.time.Instant
import java.time.OffsetDateTime
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each label holds two language variants of the same text and is passed to localized() when it is
 * displayed.
 */
val loadingLabel = LocalizedString("טוען…", "Loading…")

val loadErrorLabel = LocalizedString(
    "לא הצלחנו לטעון את התוכן. נסו שוב.",
    "Couldn't load this content. Try again.",
)

val totalLabel = LocalizedString("סה\"כ", "Total")

val pickLocationLabel = LocalizedString("בחירת מיקום במפה", "Pick location on map")

val changeLocationLabel = LocalizedString("שינוי מיקום", "Change location")

val submittingLabel = LocalizedString("שולח…", "Submitting…")

val orderSentLabel = LocalizedString("ההזמנה נשלחה!", "Order sent!")

val orderReceivedLabel = LocalizedString(
    "קיבלנו את ההזמנה שלכם.",
    "We've received your order.",
)

val orderFailedLabel = LocalizedString(
    "שליחת ההזמנה נכשלה. נסו שוב.",
    "Couldn't send the order. Try again.",
)


// ─── Campaign header pills ───────────────────────────────────────────────────

@Composable
fun CampaignHeaderButtons(
    vm: MainViewModel,
) {
    // collectAsState recomposes this function whenever the campaigns list changes, which also
    // restarts the clock effect below.
    val campaignsState by vm.appState.campaigns.collectAsState()
    val view = LocalView.current
    // The clock is kept in state so each tick recomposes and the visibility filter is checked
    // again against the new time.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }

    // Refreshes the clock so campaigns appear and expire while the screen is open.
    LaunchedEffect(campaignsState) {
        // LaunchedEffect cancels the running tick coroutine and starts a new one whenever
        // campaignsState is replaced.
        tickCurrentTime(now)
    }

    // A campaign shows only if it has a HeaderButton and the current time lies within its window.
    // Both ends are inclusive because the checks are strict. A missing or unparsable bound counts
    // as open. Example: start 1000 and end 2000 show the pill at 1000 and at 2000, and hide it at
    // 999 or 2001.
    val visibleCampaigns = campaignsState.filter { c ->
        val header = c.HeaderButton ?: return@filter false
        val current = now.longValue
        val start = parseTimestamp(header.StartTime)
        val end = parseTimestamp(header.EndTime)
        when {
            start != null && current < start -> false
            end != null && current > end -> false
            else -> true
        }
    }

    visibleCampaigns.forEach { campaign ->
        val campaignId = campaign.Id
        // The testTag carries the campaign id so each pill can be found by id in UI tests.
        Box(
            modifier = Modifier
                .size(31.dp)
                .clip(CircleShape)
                .semantics { testTag = campaignId }
                .clickable {
                    // Haptic feedback fires before the campaign opens, so the tap is felt even if
                    // opening takes a moment.
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    vm.openCampaign(campaign)
                },
            contentAlignment = Alignment.Center,
        ) {
            // The title is read from the campaign again and falls back to an empty string. It is
            // clipped to one line so the fixed 31dp circle keeps its size.
            Text(
                text = campaign.HeaderButton?.Title.orEmpty(),
                fontSize = 20.sp,
                maxLines = 1,
            )
        }
        // A spacer follows every pill, including the last one.
        Spacer(modifier = Modifier.width(Dimensions.xs))
    }
}

/**
 * Card container for drawer components; clickable when [onClick] is set.
 */
@Composable
fun ContentSurface(
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Clipping comes before clickable, so the click ripple stays inside the rounded card shape and
    // does not spill past the corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CornerRadii.card))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RoundedCornerShape(CornerRadii.card),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            content()
        }
    }
}

// ─── Drawer screen ───────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CampaignScreen(
    controller: AppStateStore,
    request: OverlayRequest,
) {
    // If the request has no "id" argument, or its value is null, the screen returns without
    // drawing anything.
    val itemId = request.args["id"] as String? ?: return
    val repository = controller.device
    val scope = rememberCoroutineScope()

    // loading starts true, so the first frame shows the spinner instead of flashing the error
    // state before the fetch begins.
    var campaign: Campaign? by remember { mutableStateOf(null) }
    var loading: Boolean by remember { mutableStateOf(true) }
    var loadError: Boolean by remember { mutableStateOf(false) }
    // Bumped by the retry button to restart loading.
    val retryKey = remember { mutableIntStateOf(0) }

    // Latest value of each interactive component, keyed by component id:
    //   stepper id → Int, options id → String (chosen choice id), location id → picked location
    val stepperValues = remember { mutableStateMapOf<String, Int>() }
    // An options component with no entry here has no choice selected and adds nothing to the
    // total.
    val optionSelections = remember { mutableStateMapOf<String, String>() }
    val pickedLocations = remember { mutableStateMapOf<String, PickedLocation>() }
    // A non-null id opens the bottom sheet for that Location component. Setting it back to null
    // closes the sheet.
    var pickerLocationId by remember { mutableStateOf<String?>(null) }
    // The MutableState holders are kept alongside the delegated vars so they can be handed to
    // submitCampaignOrder, which updates them from inside the coroutine.
    val submittingState = remember { mutableStateOf(false) }
    var submitting by submittingState
    val orderSentState = remember { mutableStateOf(false) }
    var orderSent by orderSentState
    val orderFailedState = remember { mutableStateOf(false) }
    var orderFailed by orderFailedState

    // The effect is keyed on the item id and the retry counter. Changing either cancels any load
    // in progress and starts a new one with loading on and the error flag cleared.
    LaunchedEffect(itemId, retryKey.intValue) {
        loading = true
        loadError = false
        // Any throwable from the call is caught and turned into loadError. On failure, campaign
        // keeps whatever value it had before. On success, only steppers are seeded, and each
        // stepper's value is reset to its default. Values for stepper ids that are not in the new
        // drawer stay in the map.
        runCatching { repository.apiClient.callApi { it.getCampaign(itemId) } }.fold(
            onSuccess = { fetchedCampaign ->
                campaign = fetchedCampaign
                fetchedCampaign.Drawer?.Components.orEmpty().forEach { component ->
                    if (component is Stepper) stepperValues[component.id] = component.defaultValue
                }
            },
            onFailure = { loadError = true },
        )
        // loading is cleared after either outcome, so the when below moves on to the drawer or to
        // the error state.
        loading = false
    }

    // drawer is null when nothing has loaded or when the fetched campaign has no Drawer. Both
    // cases lead to the error branch below.
    val drawer = campaign?.Drawer

    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = Dimensions.xl),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Dimensions.sm),
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // Close resets the controller. The screen keeps no other record of the overlay being
            // open.
            TextButton(onClick = { controller.reset() }) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
        }
        when {
            // Loading is checked first, then the drawer. So a successful fetch without a Drawer
            // still shows the error and retry UI.
            loading -> LoadingState()
            drawer != null -> DrawerComponents(
                drawer = drawer,
                stepperValues = stepperValues,
                optionSelections = optionSelections,
                pickedLocations = pickedLocations,
                submitting = submitting,
                onStepperChange = { id, newValue -> stepperValues[id] = newValue },
                onOptionChange = { id, choiceId -> optionSelections[id] = choiceId },
                onPickLocation = { location -> pickerLocationId = location.id },
                onSubmit = {
                    submitting = true
                    scope.launch {
                        // submitting was set before launch, so the button is already disabled when
                        // this runs and a second tap cannot start another order. Selections are
                        // read from the maps at the moment of submit; submitCampaignOrder clears
                        // submitting after either outcome and raises the sent or the failed flag.
                        submitCampaignOrder(
                            submittingState, repository, itemId, drawer, optionSelections, stepperValues, pickedLocations,
                            buildSubmitInfo(drawer, optionSelections, stepperValues), orderSentState, orderFailedState,
                        )
                    }
                },
            )
            else -> ErrorMessage(onRetry = CounterIncrementFunction(retryKey, 0))
        }
    }

    // Copying the value into a local val lets the lambdas below use it as a non-null String, even
    // after pickerLocationId changes.
    val locationId = pickerLocationId
    if (locationId != null) {
        // skipPartiallyExpanded makes the sheet open fully, so the tall map picker is not cut off
        // at a half-height stop.
        ModalBottomSheet(
            onDismissRequest = { pickerLocationId = null },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        ) {
            // The previous pick for this component is passed in as the starting point, so changing
            // a location starts from the last choice. Confirming stores the pick and closes the
            // sheet. The height is 78% of the screen height in dp, so an 800dp screen gives a
            // 624dp picker.
            LocationPickerDialog(
                initial = pickedLocations[locationId],
                onConfirm = { location ->
                    pickedLocations[locationId] = location
                    pickerLocationId = null
                },
                onDismiss = { pickerLocationId = null },
                modifier = Modifier.height((LocalConfiguration.current.screenHeightDp * 0.78f).dp),
            )
        }
    }

    // Both dismissing and confirming clear the flag and reset the controller, so a sent order
    // always closes the whole overlay.
    if (orderSent) {
        AlertDialog(
            onDismissRequest = {
                orderSent = false
                controller.reset()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        orderSent = false
                        controller.reset()
                    },
                ) {
                    Icon(imageVector = Icons.Filled.Check, contentDescription = null)
                }
            },
            title = { Text(text = localized(orderSentLabel)) },
            text = { Text(text = localized(orderReceivedLabel)) },
        )
    }

    // The failure dialog only clears its own flag. The drawer and every selection stay in place,
    // so the order can be sent again.
    if (orderFailed) {
        AlertDialog(
            onDismissRequest = { orderFailed = false },
            confirmButton = {
                TextButton(onClick = { orderFailed = false }) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            },
            title = { Icon(imageVector = Icons.Filled.WarningAmber, contentDescription = null) },
            text = { Text(text = localized(orderFailedLabel)) },
        )
    }
}

/**
 * Lays out the drawer's components in list order inside one scrolling column. Because it reads the
 * snapshot maps directly, any change to a value recomposes the rows that depend on it.
 */
@Composable
fun DrawerComponents(
    drawer: CampaignDrawer,
    stepperValues: SnapshotStateMap<String, Int>,
    optionSelections: SnapshotStateMap<String, String>,
    pickedLocations: SnapshotStateMap<String, PickedLocation>,
    submitting: Boolean,
    onStepperChange: (String, Int) -> Unit,
    onOptionChange: (String, String) -> Unit,
    onPickLocation: (Location) -> Unit,
    onSubmit: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimensions.xl),
        verticalArrangement = Arrangement.spacedBy(Dimensions.xl),
    ) {
        DrawerTitles(drawer)
        drawer.Components.forEach { component ->
            when (component) {
                is Stepper -> StepperControl(
                    stepper = component,
                    value = stepperValues[component.id] ?: component.defaultValue,
                    onChange = { onStepperChange(component.id, it) },
                )
                is Options -> OptionsPicker(
                    options = component,
                    selectedChoiceId = optionSelections[component.id],
                    onChange = { onOptionChange(component.id, it.id) },
                )
                is Price -> {
                    // The multiplier is the linked stepper's current value. If that is missing, it
                    // is the stepper's default, and it is 1 when no stepper has that id or there
                    // is no link. Example: a unit amount of 1500 with a linked stepper at 3 shows
                    // 4500.
                    val multiplier = component.qtyComponentId
                        ?.let { stepperValues[it] ?: findStepperValue(drawer, it) }
                        ?: 1
                    PriceLine(component, multiplier)
                }
                is Location -> LocationPicker(
                    locationComponent = component,
                    picked = pickedLocations[component.id],
                    onClick = { onPickLocation(component) },
                )
                is CampaignComponent.Text -> Text(
                    text = component.text,
                    modifier = Modifier.fillMaxWidth(),
                    style = ItemTextStyles.body,
                )
                is Image -> if (!component.url.isBlank()) {
                    CampaignImage(url = component.url)
                }
                is Submit -> SubmitButton(
                    text = component.label,
                    total = computeTotal(drawer, stepperValues, optionSelections),
                    submitting = submitting,
                    onConfirm = onSubmit,
                )
                is Unknown -> Unit
                else -> Unit
            }
        }
    }
}

@Composable
fun DrawerTitles(drawer: CampaignDrawer) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimensions.sm),
    ) {
        // When titleTag is not blank, it is treated as an image URL and shown above the title.
        drawer.titleTag?.takeUnless(String::isBlank)?.let { tag ->
            CampaignImage(url = tag)
        }
        Text(
            text = drawer.title,
            style = ItemTextStyles.headline,
        )
        // A blank or missing Headline is skipped rather than leaving an empty text line.
        drawer.Headline?.takeUnless(String::isBlank)?.let { headline ->
            Text(
                text = headline,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ItemTextStyles.body,
            )
        }
    }
}

@Composable
fun CampaignImage(url: String) {
    // The image fills the card width and is cropped to its rounded corners. It has no content
    // description, so screen readers skip it.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(CornerRadii.card)),
        contentScale = ContentScale.Crop,
    )
}

// ─── Components ──────────────────────────────────────────────────────────────

@Composable
fun LocationPicker(
    locationComponent: Location,
    picked: PickedLocation?,
    onClick: () -> Unit,
) {
    // The whole card is the tap target. Only the label changes once a location is picked, and the
    // picked place itself is not shown here.
    ContentSurface(
        onClick = onClick,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimensions.sm),
        ) {
            Icon(
                imageVector = Icons.Outlined.Place,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(20.dp),
            )
            Text(
                text = localized(if (picked == null) pickLocationLabel else changeLocationLabel),
                style = ItemTextStyles.body,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
fun StepperControl(
    stepper: Stepper,
    value: Int,
    onChange: (Int) -> Unit,
) {
    // If min and max arrive reversed, they are swapped. The value is then clamped for both display
    // and the buttons. Example: min 5, max 1 and value 7 give the range 1..5 and show 5.
    val safeMin = min(stepper.min, stepper.max)
    val safeMax = max(stepper.min, stepper.max)
    val clamped = value.coerceIn(safeMin, safeMax)

    ContentSurface {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimensions.sm),
        ) {
            Text(
                text = stepper.label,
                style = ItemTextStyles.body,
                modifier = Modifier.weight(1f),
            )
            // Each button is disabled at its bound. Both buttons use the same handler factory
            // built from the clamped value and bounds, and only the final argument differs.
            IconButton(
                onClick = StepperChangeLambda(onChange, clamped, safeMin, safeMax, 0),
                enabled = clamped > safeMin,
            ) {
                Icon(imageVector = Icons.Filled.Remove, contentDescription = null)
            }
            Text(
                text = clamped.toString(),
                style = ItemTextStyles.title,
            )
            IconButton(
                onClick = StepperChangeLambda(onChange, clamped, safeMin, safeMax, 1),
                enabled = clamped < safeMax,
            ) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
        }
    }
}

@Composable
fun OptionsPicker(
    options: Options,
    selectedChoiceId: String?,
    onChange: (OptionChoice) -> Unit,
) {
    // A null selectedChoiceId marks no row as selected.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimensions.sm),
    ) {
        Text(
            text = options.label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.label,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimensions.xxs),
        ) {
            options.choices.forEach { choice ->
                val isSelected = selectedChoiceId == choice.id
                // The selected row gets a tint of 12% primary color, and the others use the plain
                // surface color.
                val rowBackground = if (isSelected) {
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                } else {
                    MaterialTheme.colorScheme.surface
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(CornerRadii.item))
                        .background(rowBackground)
                        .clickable { onChange(choice) }
                        .padding(Dimensions.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The radio button has no click handler of its own. The whole row handles the
                    // click, so a tap anywhere picks the choice and reports it as one event.
                    RadioButton(selected = isSelected, onClick = null)
                    Spacer(modifier = Modifier.width(Dimensions.xs))
                    Text(
                        text = choice.label,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = ItemTextStyles.body,
                    )
                    // Zero-priced choices hide the amount. Any non-zero amount, negative included,
                    // is formatted in the choice's own currency.
                    if (choice.priceAmount != 0) {
                        Text(
                            text = CurrencyConverter.format(choice.currency, choice.priceAmount.toLong()),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = ItemTextStyles.body.copy(
                                fontFeatureSettings = "tnum",
                            ),
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun PriceLine(
    price: Price,
    multiplier: Int,
) {
    // unitAmount is widened to Long before multiplying, so the product is computed in Long.
    // Example: 2500 × 3 gives 7500.
    val totalCents = price.unitAmount.toLong() * multiplier

    ContentSurface {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Dimensions.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimensions.sm),
        ) {
            Text(
                text = price.label,
                style = ItemTextStyles.body,
                modifier = Modifier.weight(1f),
            )
            Text(
                text = CurrencyConverter.format(price.currency, totalCents),
                style = ItemTextStyles.title,
            )
        }
    }
}

@Composable
fun SubmitButton(
    text: String,
    total: PriceSummary,
    submitting: Boolean,
    onConfirm: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Dimensions.sm),
        verticalArrangement = Arrangement.spacedBy(Dimensions.sm),
    ) {
        // The total row appears only when both the amount and the currency are present.
        // computeTotal returns both as null when the drawer has nothing priced.
        val cents = total.cents
        val currency = total.currency
        if (cents != null && currency != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = localized(totalLabel),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = ItemTextStyles.label,
                )
                Text(
                    text = CurrencyConverter.format(currency, cents.toLong()),
                    style = ItemTextStyles.title.copy(
                        fontFeatureSettings = "tnum",
                    ),
                )
            }
        }
        // The button is disabled while submitting, and its label is replaced by a small progress
        // spinner and text until the flag clears.
        Button(
            onClick = onConfirm,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = !submitting,
        ) {
            if (submitting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                )
                Spacer(modifier = Modifier.width(Dimensions.sm))
                Text(localized(submittingLabel))
            } else {
                Text(text)
            }
        }
    }
}

// ─── Shared states ───────────────────────────────────────────────────────────

@Composable
fun LoadingState() {
    // The fixed 220dp height matches ErrorMessage, so switching between loading and error does not
    // shift the layout.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        verticalArrangement = Arrangement.spacedBy(Dimensions.lg, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator()
        Text(
            text = localized(loadingLabel),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.caption,
        )
    }
}

@Composable
fun ErrorMessage(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp)
            .padding(Dimensions.xxl),
        verticalArrangement = Arrangement.spacedBy(Dimensions.lg, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Filled.WarningAmber,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = localized(loadErrorLabel),
            textAlign = TextAlign.Center,
            style = ItemTextStyles.body,
        )
        // The retry action is shown only as an icon, with no text label.
        TextButton(onClick = onRetry) {
            Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
        }
    }
}

// ─── Pure logic ──────────────────────────────────────────────────────────────

fun computeTotal(
    drawer: CampaignDrawer,
    stepperValues: Map<String, Int>,
    optionSelections: Map<String, String>,
): PriceSummary {
    // Amounts are summed in Int, in component order. The currency is taken from the last priced
    // component or chosen option, and amounts are added as given, with no conversion between
    // currencies.
    var total = 0
    var currency: String? = null
    var hasPrice = false

    drawer.Components.forEach { component ->
        when (component) {
            is Price -> {
                // This uses the same multiplier rule as the Price row in DrawerComponents, so the
                // displayed line and the total agree. Example: a unit of 1000 with a stepper at 2
                // adds 2000.
                val multiplier = component.qtyComponentId
                    ?.let { stepperValues[it] ?: findStepperValue(drawer, it) }
                    ?: 1
                total += component.unitAmount * multiplier
                currency = component.currency
                hasPrice = true
            }
            is Options -> {
                // An options component with no choice selected, or whose stored id no longer
                // matches any choice, adds nothing and does not set hasPrice.
                val selectedChoiceId = optionSelections[component.id]
                val selectedChoice = component.choices.firstOrNull { it.id == selectedChoiceId }
                if (selectedChoice != null) {
                    total += selectedChoice.priceAmount
                    currency = selectedChoice.currency
                    hasPrice = true
                }
            }
            else -> Unit
        }
    }

    // A Price with unitAmount 0 still sets hasPrice, which gives a total of 0 instead of a hidden
    // row. Continuing the example, a chosen option of 300 makes cents 2300.
    return if (hasPrice) {
        PriceSummary(cents = total, currency = currency)
    } else {
        PriceSummary(cents = null, currency = null)
    }
}

// Default value of the stepper with the given id, or 1 when there is none.
fun findStepperValue(drawer: CampaignDrawer, stepperId: String): Int {
    // Only the first stepper with a matching id is used. The fallback of 1 makes a broken link
    // count as a single unit.
    return drawer.Components
        .filterIsInstance<Stepper>()
        .firstOrNull { it.id == stepperId }
        ?.defaultValue
        ?: 1
}

/**
 * Flattens the current choices into id-to-string pairs in drawer order, which LinkedHashMap
 * preserves. Every stepper is included, using its current value or its default. Options are
 * included only when a choice is made, and other components are left out. Example: a stepper qty
 * at 3 and options size with L chosen give {qty=3, size=L}.
 */
fun buildSelectionMap(
    drawer: CampaignDrawer,
    stepperValues: Map<String, Int>,
    optionSelections: Map<String, String>,
): LinkedHashMap<String, String> {
    val result = LinkedHashMap<String, String>()
    drawer.Components.forEach { component ->
        when (component) {
            is Stepper -> {
                result[component.id] = (stepperValues[component.id] ?: component.defaultValue).toString()
            }
            is Options -> {
                val choiceId = optionSelections[component.id]
                if (choiceId != null) result[component.id] = choiceId
            }
            else -> Unit
        }
    }
    return result
}

// Parses an ISO instant, falling back to an offset date-time; null when blank or unparsable.
fun parseTimestamp(value: String?): Long? {
    if (value == null || value.isBlank()) return null
    // runCatching turns the first parse exception into a failure. recoverCatching tries the offset
    // format only in that case. getOrNull maps a second failure to null, which callers treat as an
    // open bound.
    return runCatching { Instant.parse(value).toEpochMilli() }
        .recoverCatching { OffsetDateTime.parse(value).toInstant().toEpochMilli() }
        .getOrNull()
}
