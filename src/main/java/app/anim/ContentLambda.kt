/*
 * Packs many small composable bodies into one function object: invoke switches on kind, casts arg
 * to the type that branch expects and renders it. Most branches forward count, with its lowest bit
 * set through updateChangedFlags, as the change flags of a single rendering call. Kinds 5, 6 and
 * 10 instead treat count as a global item index into a lazy list, grid or pager provider. Kind 7
 * treats count as the number of loader lines to draw in a padded column. An arg of the wrong type
 * for its kind fails with ClassCastException at the cast.
 */
package app.anim

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import app.ai.AiAssistantKt
import app.ai.AiCard
import app.auth.PromoScreens
import app.auth.PromoSlide
import app.campaign.CampaignScreenKt
import app.cards.CardScreens
import app.documents.DocumentScreensKt
import app.festival.GroupScreensKt
import app.item.ItemComposablesKt
import app.lazy.GridInterval
import app.lazy.GridItemProvider
import app.lazy.GridItemScope
import app.lazy.ListInterval
import app.lazy.ListItemProvider
import app.lazy.PagerInterval
import app.lazy.PagerItemProvider
import app.lazy.PagerItemScope
import app.settings.LocalizedString
import app.tags.LoaderAnimationsKt
import app.ui.LayoutHost
import app.ui.LayoutSteps
import app.ui.RowContent
import app.ui.RowModel
import app.ui.material.ListDivider
import app.ui.material.LocalThemeColors
import app.ui.material.SheetHost
import app.ui.material.SurfaceHost
import app.ui.text.SelectionHandles
import app.ui.text.SelectionState
import app.ui.theme.Dimens
import app.ui.window.DialogHost
import app.ui.window.PopupHost
import app.widget.WalletComponents
import app.widget.WalletData
import app.widget.WidgetData
import com.elroria.app.data.CampaignDrawer
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import java.io.File

/**
 * Набор компонуемых лямбд в одном классе: [kind] выбирает ветку, [count] — флаги
 * изменений или число элементов, [arg] — захваченное значение.
 */
class ContentLambda(
    private val arg: Any,
    private val count: Int,
    private val kind: Int,
): (Composer, Int) -> Unit {

    /**
     * Builds a kind 7 instance: progress becomes arg and is passed to every loader line, and count
     * is the number of lines.
     */
    constructor(count: Int, progress: MutableFloatState) : this(progress, count, 7)

    /**
     * changed holds the caller's change flags; only kinds 5, 6, 7 and 10 read it, while every
     * other branch uses the stored count as its flags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Kinds 0 to 20 have their own branches; any other value, including a negative one,
        // renders arg as a RowModel row.
        when (kind) {
            // count or 1 sets the lowest flag bit before the flags reach the rendering call; the
            // forwarding branches below all follow the same pattern.
            0 -> (arg as AnimationHost).Render(updateChangedFlags(count or 1), composer)
            1 -> AiAssistantKt.FinanceContent(arg as AiCard, composer, updateChangedFlags(count or 1))
            2 -> PromoScreens.slideContent(arg as PromoSlide, composer, updateChangedFlags(count or 1))
            3 -> (arg as LayoutHost).Render(updateChangedFlags(count or 1), composer)
            4 -> CampaignScreenKt.DrawerTitles(arg as CampaignDrawer, composer, updateChangedFlags(count or 1))
            5 -> {
                // Skips the item body when the masked change flags equal 2, meaning nothing new,
                // and the composer currently allows skipping.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val provider = arg as ListItemProvider
                    val intervals = provider.intervalContent.intervals
                    // The localIndex arithmetic below relies on the returned interval being the
                    // one that covers global index count.
                    val interval = intervals.get(count)
                    // Индекс элемента внутри его интервала
                    val localIndex = count - interval.startIndex
                    val item = (interval.value as ListInterval).item
                    // The item body is called with change flags 0.
                    item(provider.itemScope, localIndex, composer, 0)
                }
            }
            6 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same lookup as kind 5, but on a grid provider; the item gets the shared
                    // GridItemScope and change value 6.
                    val intervals = (arg as GridItemProvider).intervalContent.intervals
                    val interval = intervals.get(count)
                    // Example: for an interval whose startIndex is 10 and a count of 13,
                    // localIndex is 3.
                    val localIndex = count - interval.startIndex
                    (interval.value as GridInterval).item(GridItemScope, localIndex, composer, 6)
                }
            }
            7 -> {
                // This is the inverse of the skip test used by kinds 5, 6 and 10, so the column is
                // emitted unless nothing changed and skipping is allowed.
                if ((changed and 0xb) != 2 || !composer.skipping) {
                    val modifier = Modifier.padding(horizontal = Dimens.screenPadding)
                    // This outer group is closed at the end of the branch, after endColumn runs.
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materializer = modifierMaterializerOf(modifier)
                    // Checks the applier type before any node is created or reused.
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    // On first insertion a new layout node is created from factory; on
                    // recomposition the existing node is reused instead.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on first insertion or when the remembered value
                    // differs from the current compoundKeyHash.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        LayoutSteps.updateKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    LayoutSteps.applyMaterializer(0, materializer, SkippableUpdater<ComposeUiNode>(composer), composer, 2058660585)
                    composer.startReplaceableGroup(1290946148)
                    // Example: count 3 passes 0.85 to the first loader line and 0.65 to the next
                    // two, with two dividers between them; count 0 yields an empty column.
                    for (index in 0 until count) {
                        LoaderAnimationsKt.LoaderLine(false, if (index == 0) 0.85f else 0.65f, arg as FloatState, composer, 0, 1)
                        // Each iteration wraps the conditional divider in its own replaceable
                        // group, so a divider that appears or disappears is tracked per row.
                        composer.startReplaceableGroup(1290950253)
                        // Разделитель только между строками
                        if (index < count - 1) {
                            // The divider color comes from the theme's outlineVariant.
                            ListDivider(null, 0f, composer.consume(LocalThemeColors).outlineVariant, composer, 0, 3)
                        }
                        composer.endReplaceableGroup()
                    }
                    LayoutSteps.endColumn(composer, false, false, true, false)
                    composer.endReplaceableGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            8 -> CardScreens.ItemCard(arg as ComposableLambda, composer, updateChangedFlags(count or 1))
            9 -> DocumentScreensKt.imagePreview(arg as File, composer, updateChangedFlags(count or 1))
            10 -> {
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same lookup as kind 5 on a pager provider; localIndex is count minus the
                    // covering interval's startIndex.
                    val intervals = (arg as PagerItemProvider).intervalContent.intervals
                    val interval = intervals.get(count)
                    val localIndex = count - interval.startIndex
                    (interval.value as PagerInterval).item(PagerItemScope, localIndex, composer, 0)
                }
            }
            11 -> GroupScreensKt.settingsRow(arg as LocalizedString, composer, updateChangedFlags(count or 1))
            12 -> GroupScreensKt.shareButton(arg as Group, composer, updateChangedFlags(count or 1))
            13 -> ItemComposablesKt.actionButtons(updateChangedFlags(count or 1), arg as Item, composer)
            14 -> SelectionHandles.Render(arg as SelectionState, composer, updateChangedFlags(count or 1))
            15 -> WalletComponents.GroupHeader(arg as WidgetData, composer, updateChangedFlags(count or 1))
            16 -> WalletComponents.WalletStatus(arg as WalletData, composer, updateChangedFlags(count or 1))
            17 -> (arg as SurfaceHost).Render(updateChangedFlags(count or 1), composer)
            18 -> (arg as SheetHost).Render(updateChangedFlags(count or 1), composer)
            19 -> (arg as DialogHost).Render(updateChangedFlags(count or 1), composer)
            20 -> (arg as PopupHost).Render(updateChangedFlags(count or 1), composer)
            else -> RowContent.row(arg as RowModel, composer, updateChangedFlags(count or 1))
        }
    }
}
