/*
 * Implements one function object whose two-argument invoke dispatches on id to many unrelated
 * screen pieces, with first and second fixed at construction and p1, p2 supplied on each call.
 * Most ids treat p1 as the current Composer and p2 as change flags, and run a composable body
 * through runComposable. The other ids launch coroutines, handle pointer input, fill a context
 * array, measure subcomposed content or reorder a list, and take their real inputs from p1 and p2.
 * The private build helpers read the same first and second, so each one only works for the id that
 * calls it. Case 10 builds a nested instance with id 9 to hand its content to subcomposition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ReusableContentHost
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.auth.AuthKeys
import app.auth2.AuthViewModel
import app.auth2.ProviderType
import app.auth.ToggleAction
import app.auth.ToggleContent
import app.auth.accountIcon
import app.budget.Budget
import app.budget.BudgetSummary
import app.budget.SummaryLine
import app.budget.balanceLabel
import app.budget.owedLabel
import app.budget.paidLabel
import app.budget.totalLabel
import app.budget.unnamedBudget
import app.campaign.CampaignActions
import app.campaign.CampaignKeys
import app.campaign.pickLocationLabel
import app.common.CommonActions
import app.common.amountPlaceholder
import app.documents.DocumentsViewModel
import app.groups.GroupBadge
import app.groups.GroupName
import app.home.HomeActions
import app.home.HomeViewModel
import app.home.MainViewModel
import app.home.tabButtonLabel
import app.home.updateButtonLabel
import app.settings.Language
import app.i18n.StringKeys
import app.i18n.localized
import app.i18n.localizedFor
import app.map.PickedLocation
import app.navigation.AppTabBar
import app.store.AppTab
import app.tasks.TasksViewModel
import app.wallet.walletFabIcon
import app.welcome.CarouselPageContent
import app.welcome.CountryCode
import app.welcome.autoAdvance
import app.welcome.carouselPages
import com.elroria.app.data.CampaignComponent
import com.elroria.app.data.Festival
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/** Shared two-argument lambda body for several screens; [id] selects which one runs. */
@OptIn(ExperimentalFoundationApi::class)
class ScreenLambda(
    val id: Int,
    val first: Any?,
    val second: Any?,
) : (Any?, Any?) -> Any? {

  /** Runs [content] with the composer and change flags the caller passed as the two arguments. */
  private fun runComposable(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer as Composer, (changed as Number).toInt())
  }

  /**
   * Shows a 48 dp floating button on every tab except WALLET, where nothing is emitted at all. The
   * CommonActions click handler is remembered with tab and onClick as keys, so the same instance
   * is kept across recompositions until either one changes.
   */
  @Composable
  private fun buildWalletButton() {
    val tab = first as AppTab
    if (tab != AppTab.WALLET) {
      val onClick = second as () -> Unit
      FloatingActionButton(
          onClick = remember(tab, onClick) { CommonActions(9, tab, onClick) },
          modifier = Modifier.size(48.dp),
          containerColor = MaterialTheme.colorScheme.surface,
          contentColor = MaterialTheme.colorScheme.onSurface,
          content = walletFabIcon,
      )
    }
  }

  /**
   * Emits a SettingsItem with the account action label and icon. Unlike the wallet button, its
   * CommonActions(19, …) handler is not remembered, so a new one is built on every recomposition.
   */
  @Composable
  private fun buildErrorSnackbar() {
    SettingsItem(
        title = localized(StringKeys.accountAction),
        leading = accountIcon,
        onClick = CommonActions(19, first as AuthViewModel, second as Context),
    )
  }

  /**
   * The trailing toggle and the click action both use expanded, which comes from first. The action
   * is remembered with only expanded as its key, so the second state it captured on the first pass
   * stays in use until expanded itself changes.
   */
  @Composable
  private fun buildFormHeader() {
    val title = localized(AuthKeys.emailSignIn)
    val expanded = first as MutableState<Boolean>
    SettingsItem(
        title = title,
        trailing = composableLambda(currentComposer, 2093346248, true, ToggleContent(expanded, 1)) as @Composable () -> Unit,
        onClick = remember(expanded) { ToggleAction(expanded, second as MutableState<Boolean>, 1) },
    )
  }

  /**
   * Sets the second flag to false before linkProvider is called, so the flag is already cleared
   * when the provider call starts. sendLogin only runs inside the callback that linkProvider
   * receives.
   */
  private fun submitLogin(email: String, password: String) {
    (second as MutableState<Boolean>).value = false
    val vm = first as AuthViewModel
    vm.linkProvider(ProviderType.EMAIL) { vm.sendLogin(email, password) }
  }

  /**
   * Centred, padded column with an accent icon, a title, a message and a full-width 52 dp button.
   * The button's HomeActions gets first as the Context and second as a String.
   */
  @Composable
  private fun buildRefreshHeader() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(Icons.Filled.Refresh, contentDescription = null, modifier = Modifier.height(72.dp), tint = Accent.color)
      Text(
          localized(StringKeys.refreshTitle),
          modifier = Modifier.padding(top = 24.dp),
          color = MaterialTheme.colorScheme.onBackground,
          textAlign = TextAlign.Center,
          style = MaterialTheme.typography.headlineMedium,
      )
      Text(
          localized(StringKeys.refreshMessage),
          modifier = Modifier.padding(top = 12.dp),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          textAlign = TextAlign.Center,
          style = MaterialTheme.typography.bodyLarge,
      )
      Button(
          onClick = HomeActions(0, first as Context, second as String),
          modifier = Modifier.padding(top = 32.dp).fillMaxWidth().height(52.dp),
          colors = ButtonDefaults.buttonColors(containerColor = Accent.color, contentColor = Color.White),
          content = updateButtonLabel,
      )
    }
  }

  /**
   * Despite its name, it emits only a TextButton whose click runs CommonActions(24, …) with the
   * view model and the boolean state.
   */
  @Composable
  private fun buildTabBar() {
    TextButton(
        onClick = CommonActions(24, first as MainViewModel, second as MutableState<Boolean>),
        content = tabButtonLabel,
    )
  }

  /**
   * Passes the bound selectTab reference, so a tab chosen in the bar goes straight to the view
   * model taken from second.
   */
  @Composable
  private fun bindTabSelector() {
    AppTabBar(first as AppTab, (second as MainViewModel)::selectTab)
  }

  /**
   * Any id outside 0 to 28, negative ones included, falls through to the reorder branch.
   * Composable ids return Unit, id 1 returns true, and ids 10 and 14 return the MeasureResult.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? = when (id) {
    // Wraps the content from second in MaterialTheme, using first as the colour scheme and the
    // shared app typography.
    0 -> runComposable(p1, p2) {
      MaterialTheme(
          colorScheme = first as ColorScheme,
          typography = AppTypography.typography,
          content = second as @Composable () -> Unit,
      )
    }
    // Launches a coroutine in the scope from first and returns true at once, without waiting for
    // it. The two floats are passed on as y and then x.
    1 -> {
      val x = p1 as Float
      val y = p2 as Float
      (first as CoroutineScope).launch(block = I.E0_2(second as I.J0_2, y, x, null) as suspend CoroutineScope.() -> Unit)
      true
    }
    // Adds each change to the velocity tracker, then consumes it. The offset is kept as its packed
    // Long so that it fits in the LongRef.
    2 -> {
      val change = p1 as PointerInputChange
      val offset = p2 as Offset
      (first as VelocityTracker).addPointerInputChange(change)
      change.consume()
      (second as Ref.LongRef).element = offset.packedValue
      Unit
    }
    // While the boolean read from first is false, ReusableContentHost drops the content's
    // remembered state but keeps its nodes, so they can be reused when it turns true again.
    3 -> runComposable(p1, p2) {
      ReusableContentHost(active = (first as J0.w_2).f.value as Boolean) {
        (second as @Composable () -> Unit)()
      }
    }
    // Budget card with an icon, the budget name and, when a summary exists, its totals.
    4 -> runComposable(p1, p2) {
      Column(modifier = Modifier.padding(Dimens.cardPadding)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          Icon(O4.a_2.B(), contentDescription = null, modifier = Modifier.size(20.dp), tint = Accent.color)
          Spacer(Modifier.size(Dimens.spacing))
          val name = (second as Budget).name
          // A blank name, whether empty or only spaces, is replaced by the localized
          // unnamed-budget text.
          Text(if (name.isBlank()) localized(unnamedBudget) else name, style = AppTypography.rowLabel)
        }
        // When the summary is null, only the header row is shown. Otherwise four lines follow, in
        // the order total, paid, owed and balance, all in the summary's currency.
        val summary = first as BudgetSummary?
        if (summary != null) {
          Spacer(Modifier.size(Dimens.spacing))
          SummaryLine(localized(totalLabel), summary.total, summary.currency)
          SummaryLine(localized(paidLabel), summary.paid, summary.currency)
          SummaryLine(localized(owedLabel), summary.owed, summary.currency)
          SummaryLine(localized(balanceLabel), summary.balance, summary.currency)
        }
      }
    }
    // Each call uses the current IntRef value as the slot index and then increments it. The array
    // must have room for every element passed in, or the write throws.
    5 -> {
      // Copies each context element into the next free slot of the array.
      val element = p2 as CoroutineContext.Element
      (first as Array<CoroutineContext>)[(second as Ref.IntRef).element++] = element
      Unit
    }
    // Centred row with an accent icon and a label, both tinted with the accent colour.
    6 -> runComposable(p1, p2) {
      Row(
          modifier = Modifier.fillMaxHeight().padding(horizontal = Dimens.screenPadding),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(first as ImageVector, contentDescription = null, modifier = Modifier.size(20.dp), tint = Accent.color)
        Spacer(Modifier.width(Dimens.spacing))
        Text(second as String, color = Accent.color, style = AppTypography.rowLabel)
      }
    }
    7 -> runComposable(p1, p2) {
      val entry = first as CountryCode
      val language = second as Language
      // Builds the country's display name from its ISO code, in the language passed as second.
      // When the platform gives a blank name, the raw ISO code is shown instead, so the line reads
      // flag, two spaces, name or code, two spaces, a plus sign and the dial code.
      val country = Locale("", entry.isoCode).getDisplayCountry(Locale(language.code))
      Text(
          "${entry.flag}  ${if (!country.isBlank()) country else entry.isoCode}  +${entry.dialCode}",
          style = AppTypography.listItem,
      )
    }
    8 -> runComposable(p1, p2) {
      // The page count is read from carouselPages each time. LaunchedEffect is keyed on
      // pagerState, so autoAdvance starts once for that state and is cancelled when this content
      // leaves the composition.
      val pagerState = rememberPagerState(pageCount = { carouselPages.size })
      LaunchedEffect(pagerState) { autoAdvance(pagerState) }
      Box(modifier = (first as Modifier).fillMaxSize()) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            pageContent = composableLambda(currentComposer, 1550966391, true, CarouselPageContent(second as f1.l_2, 0))
                as @Composable PagerScope.(Int) -> Unit,
        )
        // Page indicator dots; the current page is larger and brighter.
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = Dimens.indicatorBottomPadding),
            horizontalArrangement = Arrangement.spacedBy(Dimens.indicatorSpacing),
        ) {
          // One dot per carousel page. The current page's dot is 9 dp at alpha 0.95, and every
          // other dot is 7 dp at alpha 0.45.
          repeat(carouselPages.size) { index ->
            val selected = index == pagerState.currentPage
            Box(
                Modifier.size(if (selected) 9.dp else 7.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = if (selected) 0.95f else 0.45f))
            )
          }
        }
      }
    }
    // Runs the content lambda from first as an extension on the BoxWithConstraintsScope from
    // second. Case 10 sets up this pairing.
    9 -> runComposable(p1, p2) {
      (first as @Composable BoxWithConstraintsScope.() -> Unit)(second as BoxWithConstraintsScope)
    }
    // Measure step for content that depends on constraints. It builds a scope from the incoming
    // constraints and subcomposes a nested id-9 instance under the fixed slot key Unit, so that
    // content is composed with that scope. The results are then measured with the MeasurePolicy
    // from first.
    10 -> {
      val scope = p1 as SubcomposeMeasureScope
      val constraints = p2 as Constraints
      val boxScope = M.s_2(constraints, scope)
      val measurables = scope.subcompose(
          Unit,
          composableLambdaInstance(-1945019079, true, ScreenLambda(9, second, boxScope)) as @Composable () -> Unit,
      )
      with(first as MeasurePolicy) { scope.measure(measurables, constraints) }
    }
    // The CampaignActions click handler is remembered with only the view model as its key.
    11 -> runComposable(p1, p2) {
      val viewModel = first as HomeViewModel
      TextButton(
          onClick = remember(viewModel) { CampaignActions(viewModel, second as MutableState<Boolean>, 1) },
          content = pickLocationLabel,
      )
    }
    12 -> runComposable(p1, p2) {
      // A null location means none has been picked yet. In that case the icon is primary-tinted,
      // no coordinate line appears, and the action text says pick instead of change.
      val location = first as PickedLocation?
      Row(
          modifier = Modifier.fillMaxWidth().padding(Dimens.screenPadding),
          horizontalArrangement = Arrangement.spacedBy(Dimens.spacing),
          verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(
            if (location == null) P5.v0_2.w() else O4.a_2.w(),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (location == null) MaterialTheme.colorScheme.primary else Highlight.color,
        )
        Column(modifier = Modifier.weight(1f)) {
          Text((second as CampaignComponent.Location).name, style = AppTypography.label)
          if (location != null) {
            // Without a name, the coordinates are formatted with five decimals in Locale.US, so
            // the decimal separator is always a dot. For example, 48.137154 and 11.576124 become
            // "48.13715, 11.57612".
            val label = location.name
                ?: String.format(Locale.US, "%.5f, %.5f", location.latitude, location.longitude)
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTypography.caption,
            )
          }
        }
        Text(
            localized(if (location == null) CampaignKeys.pickLocation else CampaignKeys.changeLocation),
            color = MaterialTheme.colorScheme.primary,
            style = AppTypography.caption,
        )
      }
    }
    // Composes one keyed item. The stored index is checked first, and the lookup by key runs only
    // when that index is out of range or now holds a different key.
    13 -> runComposable(p1, p2) {
      val factory = first as P.u_2
      val itemProvider = factory.b.invoke() as P.v_2
      val content = second as P.t_2
      var index = content.c
      val key = content.a
      // The item may have moved; look its index up again by key.
      if (index >= itemProvider.c() || itemProvider.a(index) != key) {
        index = itemProvider.b(key)
        // When the key is no longer found, -1 is not stored, so content.c keeps its old value. The
        // host below is then inactive for this pass.
        if (index != -1) {
          content.c = index
        }
      }
      ReusableContentHost(active = index != -1) {
        E0.c_2.k(itemProvider, factory.a, index, content.a)
      }
      // Keyed on the item key, so the effect is disposed and run again whenever this content is
      // given a different key.
      DisposableEffect(key, effect = P.s_2(content, 0) as DisposableEffectScope.() -> DisposableEffectResult)
    }
    // Wraps first together with the measure scope and passes the result and the constraints to the
    // measure lambda from second. Its MeasureResult is returned unchanged.
    14 -> {
      val scope = p1 as SubcomposeMeasureScope
      val constraints = p2 as Constraints
      (second as (P.y_2, Constraints) -> MeasureResult).invoke(P.y_2(first as P.u_2, scope), constraints)
    }
    15 -> runComposable(p1, p2) {
      val holder = first as P.N_2
      // The saveable state holder is written to the holder before second runs, so the content sees
      // it on the same composition pass.
      holder.b.value = rememberSaveableStateHolder()
      (second as @Composable (P.N_2) -> Unit)(holder)
    }
    // Moves the item to the folder in a coroutine on the scope from first. The call returns Unit
    // straight away, before the move has finished.
    16 -> {
      val item = p1 as Item
      val folderId = p2 as String
      val viewModel = second as DocumentsViewModel
      (first as CoroutineScope).launch { viewModel.moveToFolder(item, folderId) }
      Unit
    }
    17 -> runComposable(p1, p2) {
      // Controlled field: the text shown always comes from first, so typing only changes what is
      // displayed if the callback from second updates that value. It opens the decimal keyboard
      // and stays on one line.
      OutlinedTextField(
          value = first as String,
          onValueChange = second as (String) -> Unit,
          modifier = Modifier.width(86.dp),
          textStyle = AppTypography.label,
          placeholder = amountPlaceholder,
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
          singleLine = true,
      )
    }
    18 -> runComposable(p1, p2) {
      // The title template is looked up for the Language passed in, not the current one, and the
      // festival name is inserted into it.
      Text(String.format(localizedFor(StringKeys.festivalTitle, first as Language), (second as Festival).name))
    }
    19 -> runComposable(p1, p2) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        GroupBadge(first as H.O_2)
        Spacer(Modifier.width(Dimens.spacing))
        GroupName(second as Group)
      }
    }
    20 -> runComposable(p1, p2) {
      // Reference identity decides whether the check icon shows, whereas case 22 uses equals.
      if ((first as Language) === (second as Language)) {
        Icon(
            P5.v0_2.u(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
      }
    }
    21 -> runComposable(p1, p2) { buildWalletButton() }
    22 -> runComposable(p1, p2) {
      // Shows the check icon only when first equals second. Two nulls also count as equal.
      if (first == second) {
        Icon(P5.v0_2.u(), contentDescription = null)
      }
    }
    23 -> runComposable(p1, p2) { buildErrorSnackbar() }
    24 -> runComposable(p1, p2) { buildFormHeader() }
    // Not composable: p1 and p2 are the email and password themselves, not a composer and flags.
    25 -> submitLogin(p1 as String, p2 as String)
    26 -> runComposable(p1, p2) { buildRefreshHeader() }
    27 -> runComposable(p1, p2) { buildTabBar() }
    28 -> runComposable(p1, p2) { bindTabSelector() }
    else -> {
      // Moves the dragged item to the target item's position and saves the new order.
      val dragged = p1 as Item
      val targetId = p2 as String
      val items = first as List<Item>
      val from = items.indexOfFirst { it.id == dragged.id }
      val to = items.indexOfFirst { it.id == targetId }
      // Nothing happens when either id is missing or both are the same item.
      if (from >= 0 && to >= 0 && from != to) {
        val reordered = items.toMutableList()
        // The removal happens before the insert, so the dragged item ends up exactly at the
        // target's old index. For example, with [A,B,C,D], dragging A onto C gives [B,C,A,D], and
        // dragging D onto B gives [A,D,B,C].
        reordered.add(to, reordered.removeAt(from))
        val viewModel = second as TasksViewModel
        // The new order is saved in the view model's own scope, so the save is not tied to the
        // caller's lifetime.
        viewModel.viewModelScope.launch { viewModel.saveOrder(reordered) }
      }
      Unit
    }
  }
}
