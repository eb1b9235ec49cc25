/*
 * Static helpers grouped in one object, each called on its own. The Compose entry points open a
 * restart group, decide from the change flags whether to skip or draw, then register a restart
 * block that replays the call with the same arguments. The icon getters are the only code that
 * touches the object's shared state: each fills its own cache field on the first read and returns
 * that instance afterwards. The remaining helpers are stateless: density and paragraph setup,
 * ellipsis offsets for Android text layouts, awaiting a future, recursive deletion, descriptor
 * unwrapping, rounding, lazy-value strategies, text-range adjustment and a guarded flow
 * collection.
 */
package app.ui4

import accounts.AccountKind
import accounts.AccountOption

import android.content.Context
import android.graphics.Paint
import android.text.Layout

import animation.AnimationSpecs

import callbacks.FutureCancelCallback

import com.elroria.app.data.Item

import concurrent.DirectExecution
import concurrent.UninterruptibleGets

import continuations.SuspendContinuation

import core.LazyMode
import core.LazyValue
import core.SafePublicationLazy
import core.SynchronizedLazy
import core.UninitializedMarker
import core.UnsafeLazy

import coroutines.CancellableResume
import coroutines.ScopeBuilders

import decay.SplineDecay

import errors.NoBranchMatched

import failures.FailureException

import files.FilePath
import files.FileStore

import flowsupport.AbortCollection
import flowsupport.CollectBlock
import flowsupport.StreamCollector

import focus.FocusController
import focus.FocusNode

import focusstate.FocusStateHolder

import fonts.FontResolver

import fontscale.FontScaleConverter
import fontscale.FontScaleConverters

import futures.FutureResumer
import futures.ObservableFuture

import graphics.ColorFactory
import graphics.ColorPalette
import graphics.SolidBrush

import items.isPersonal

import java.io.FileNotFoundException
import java.io.IOException
import java.util.SortedSet
import java.util.concurrent.ExecutionException

import kotlinx.serialization.descriptors.SerialDescriptor

import lambdas.ComposableBlock
import lambdas.ComposableLambdas

import material.ScaffoldLayout

import nestedscroll.ScrollConnection

import nodes.NodeOwners

import ordering.ComparatorSortedIterable
import ordering.NaturalOrder
import ordering.SortedSetBase

import pager.PageSizing
import pager.PageSnapDistance
import pager.PagerDefaultValues
import pager.PagerFlingConnection
import pager.PagerRestartBlock
import pager.PagerScrollState
import pager.PagerSnapLayout

import pagerlayout.PagerBody

import paddings.FixedPadding
import paddings.Padding

import platform.ComposeOwnerView
import platform.PlatformLocals

import reflection.KClassRef

import restart.ContentRestartBlock

import runtime.ComposeComposer
import runtime.ComposerCompanion
import runtime.Effects
import runtime.TextConcat

import screens.ScreenContent
import screens.ScreenModifiers
import screens.ScreenSingletons
import screens.ScreenStartEffect

import serialdescriptors.ContextAwareDescriptor

import serialinternal.NullableDescriptor

import app.share.ShareTargetContentSlot

import snapping.SnapFling

import sources.FailureOrigin

import streams.SourceStream

import support.SupportFunctions

import text.TextParagraph
import text.TextRanges
import text.TextStyleSpec

import textintrinsics.ParagraphMeasure

import uicore.Alignments
import uicore.UiModifier
import uicore.VerticalAlign

import units.DensityInfo
import units.DensityWithScale
import units.FontScaling
import units.LinearFontScale

import vector.ArcToNode
import vector.CloseNode
import vector.HorizontalToNode
import vector.LineToNode
import vector.MoveToNode
import vector.PathNodesBuilder
import vector.RelativeArcNode
import vector.RelativeHorizontalNode
import vector.RelativeLineNode
import vector.VectorIcon
import vector.VectorIconBuilder

import work.WorkGenerationId
import work.WorkRecord

object UiHelpers {
    /**
     * There are seven nullable icon slots. Only the three with getters below (folder, credit card,
     * shopping cart) are read and written here: each starts null, and its getter fills it on the
     * first access.
     */
    @JvmField
    var firstIconCache: VectorIcon? = null

    @JvmField
    var secondIconCache: VectorIcon? = null

    @JvmField
    var folderIconCache: VectorIcon? = null

    @JvmField
    var fourthIconCache: VectorIcon? = null

    @JvmField
    var fifthIconCache: VectorIcon? = null

    @JvmField
    var creditCardIconCache: VectorIcon? = null

    @JvmField
    var shoppingCartIconCache: VectorIcon? = null

    /**
     * Draws a full-screen scaffold with the title and content slots and starts a launched effect
     * on each composition. The call must run inside the composer, since it opens a restart group
     * and relies on the composer's change tracking.
     */
    @JvmStatic
    fun ContentWithTitle(
        title: ScreenContent,
        content: ScreenContent,
        composer: ComposeComposer,
        changed: Int
    ) {
        composer.startRestartGroup(-818103833)
        // The low three bits describe title. If the caller left them zero, the composer is asked,
        // and the slot becomes 4 when the instance changed or 2 when it did not. Bits 4–6 do the
        // same for content, giving 32 or 16.
        var dirty = if ((changed and 0xe) == 0) (if (composer.changedInstance(title)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) dirty = dirty or (if (composer.changedInstance(content)) 32 else 16)
        // With 0x5b as the mask, 18 equals 2 | 16, so the body is skipped only when both slots
        // report unchanged and the composer allows skipping.
        if ((dirty and 0x5b) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            Effects.launchedEffect(ScreenStartEffect(2, null), composer, Unit)
            ScaffoldLayout.scaffold(
                ScreenModifiers.fillScreen,
                ComposableLambdas.composableLambda(composer, -809673681, ShareTargetContentSlot(title, 8)),
                null,
                ComposableLambdas.composableLambda(composer, -1848258255, ShareTargetContentSlot(content, 9)),
                null,
                ScreenSingletons.leadingSlot,
                ScreenSingletons.trailingSlot,
                null,
                0L, 0L, 0L, 0L, 0f, null, composer, 1772598, 0, 16276
            )
        }
        // endRestartGroup returns null when nothing in the group was read in a way that needs
        // recomposition. Otherwise the stored block replays this call with the same title, content
        // and flags.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.updateBlock = ContentRestartBlock(title, content, changed, 15)
        }
    }

    /**
     * Builds display density plus font scaling from the current resources configuration.
     */
    @JvmStatic
    fun createDensity(context: Context): DensityWithScale {
        val fontScale = context.getResources().configuration.fontScale
        val fontSize: FontScaleConverter
        // When the non-linear flag is set, scaling is linear. Otherwise the converter table is
        // consulted, falling back to linear when it has no entry for this scale.
        if (FontScaling.nonLinearDisabled.value as Boolean) fontSize = LinearFontScale(fontScale) else fontSize = FontScaleConverters.forScale(fontScale)
            ?: LinearFontScale(fontScale)
        return DensityWithScale(context.getResources().displayMetrics.density, fontScale, fontSize)
    }

    /**
     * Horizontal pager wrapper. period and event carry the caller's change flags for the two
     * groups of parameters. Optional arguments are either taken as given or, on the defaults path,
     * replaced with computed values before PagerBody.render does the layout.
     */
    @JvmStatic
    fun ContentPanel(
        padding: Float,
        startTimeMillis: Int,
        period: Int,
        event: Int,
        consumer: ScrollConnection?,
        callback: SnapFling?,
        rectangleF: Padding?,
        visibilityModifier: PageSizing?,
        source: PagerScrollState,
        key: ((Int) -> Any)?,
        composer: ComposeComposer,
        pageContent: ComposableBlock,
        alpha: VerticalAlign?,
        modifier: UiModifier,
        userScrollEnabled: Boolean,
        reverseLayout: Boolean
    ) {
        composer.startRestartGroup(1491175841)
        // Fills in change bits the caller left as zero by asking the composer about source and
        // modifier. dirtyAll then forces fixed bits for the remaining parameters.
        var dirty = if ((period and 0xe) == 0) period or (if (composer.changed(source)) 4 else 2) else period
        if ((period and 0x70) == 0) dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
        val dirtyAll = (if ((period and 0x1c00000) == 0) 0x5b6d80 or dirty else 0x1b6d80 or dirty) or 0x36000000
        val dirty1Base = event or 0x16
        val dirty1 = if ((event and 0x380) == 0) dirty1Base or (if (composer.changedInstance(pageContent)) 256 else 128) else dirty1Base
        var spacing = padding
        var beyondBoundsCount = startTimeMillis
        var scrollEnabled = userScrollEnabled
        var reversed = reverseLayout
        val connection: ScrollConnection?
        val flingBehavior: SnapFling?
        val contentPadding: Padding?
        val pageSize: PageSizing?
        val pageKey: ((Int) -> Any)?
        val verticalAlignment: VerticalAlign?
        if ((0x5b6db6db and dirtyAll) == 306783378 && (dirty1 and 0x2db) == 146 && composer.isSkipping()) {
            // Skip path: when the masked flag words match the fixed values tested above and the
            // composer can skip, nothing is redrawn and the caller's arguments are carried into
            // the restart block unchanged.
            composer.skipToGroupEnd()
            connection = consumer
            flingBehavior = callback
            contentPadding = rectangleF
            pageSize = visibilityModifier
            pageKey = key
            verticalAlignment = alpha
        } else {
            composer.startDefaults()
            val dirtyDefaults: Int
            val dirty1Defaults: Int
            // If bit 0 of period is set and the defaults are still valid, the caller's values are
            // kept as they stand. Otherwise every optional argument below is replaced by its
            // default, whatever the caller passed.
            if ((period and 1) != 0 && !composer.isDefaultsInvalid()) {
                composer.skipToGroupEnd()
                connection = consumer
                contentPadding = rectangleF
                pageSize = visibilityModifier
                pageKey = key
                verticalAlignment = alpha
                dirtyDefaults = dirtyAll and 0x1c00000.inv()
                dirty1Defaults = dirty1 and 0x70.inv()
                flingBehavior = callback
            } else {
                // 預設值：無內距、填滿頁面、垂直置中，並記住 fling 行為與巢狀捲動連線
                val zero = 0f
                val noPadding = FixedPadding(zero, zero, zero, zero)
                pageSize = PageSizing.fill
                spacing = 0f
                verticalAlignment = Alignments.centerVertically
                composer.startReplaceableGroup(-194065136)
                // These six values are the keys of the remembered fling behaviour. A change in any
                // of them rebuilds it.
                val keys = arrayOfNulls<Any>(6)
                keys[0] = source
                val snapDistance = PageSnapDistance()
                val lowVelocitySpec = PagerDefaultValues.lowVelocitySpec
                val decaySpec = SplineDecay.remember(composer)
                val highVelocitySpec = AnimationSpecs.spring(400.0f, null, 5)
                val density = composer.consume(PlatformLocals.localDensity) as DensityInfo
                keys[1] = lowVelocitySpec
                keys[2] = decaySpec
                keys[3] = highVelocitySpec
                keys[4] = snapDistance
                keys[5] = density
                beyondBoundsCount = 0
                composer.startReplaceableGroup(-568225417)
                var invalid = false
                // Each key is checked without stopping early, so the composer records all six
                // comparisons on every pass.
                for (index in 0 until 6) {
                    invalid = invalid or composer.changed(keys[index])
                }
                var remembered = composer.rememberedValue()
                val empty = ComposerCompanion.empty
                // A new snap layout, with 0.5f as its fixed argument, and a new SnapFling are
                // built only when a key changed or nothing has been remembered yet. Otherwise the
                // stored instance is reused across recompositions.
                if (invalid || remembered === empty) {
                    val snapLayout = PagerSnapLayout(source, 0.5f, decaySpec, snapDistance)
                    val fling = SnapFling(snapLayout, lowVelocitySpec, decaySpec, highVelocitySpec)
                    composer.updateRememberedValue(fling)
                    remembered = fling
                }
                composer.endGroup(false)
                flingBehavior = remembered as SnapFling
                composer.endGroup(false)
                dirtyDefaults = 0x1c00000.inv() and dirtyAll
                // The nested-scroll connection is remembered separately, keyed only on source, so
                // a change in spacing or density does not replace it.
                composer.startReplaceableGroup(1157296644)
                val stateChanged = composer.changed(source)
                var rememberedConnection = composer.rememberedValue()
                if (stateChanged || rememberedConnection === empty) {
                    rememberedConnection = PagerFlingConnection(source)
                    composer.updateRememberedValue(rememberedConnection)
                }
                composer.endGroup(false)
                connection = rememberedConnection as ScrollConnection
                scrollEnabled = true
                reversed = false
                pageKey = null
                dirty1Defaults = dirty1 and 0x70.inv()
                contentPadding = noPadding
            }
            composer.endDefaults()
            // Repacks the resolved flag bits into the slot positions that PagerBody.render expects
            // for its own parameter order. The 0x6000 and 0x188 terms are fixed bits added here.
            val shifted = dirtyDefaults shl 9
            PagerBody.render(
                spacing,
                beyondBoundsCount,
                (dirtyDefaults and 0x380) or ((dirtyDefaults shr 3) and 0xe) or 0x6000 or ((dirtyDefaults shl 3) and 0x70) or
                    ((dirtyDefaults shr 18) and 0x1c00) or ((dirtyDefaults shr 6) and 0x380000) or
                    (shifted and 0x1c00000) or (shifted and 0xe000000) or ((dirtyDefaults shl 18) and 0x70000000),
                ((dirty1Defaults shl 3) and 0x70) or 0x188 or ((dirtyDefaults shr 9) and 0x1c00) or ((dirty1Defaults shl 6) and 0xe000),
                connection,
                flingBehavior,
                contentPadding,
                pageSize,
                source,
                pageKey,
                composer,
                pageContent,
                verticalAlignment,
                modifier,
                reversed,
                scrollEnabled
            )
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // Captures the resolved values, not the raw arguments, so that a recomposition started
            // from this scope reuses the defaults chosen on this pass.
            scope.updateBlock = PagerRestartBlock(
                source, modifier, contentPadding, pageSize, beyondBoundsCount, spacing, verticalAlignment,
                flingBehavior, scrollEnabled, reversed, pageKey, connection, pageContent, period, event
            )
        }
    }

    /**
     * Measures the text with the given style, fonts and density, then wraps it in a paragraph
     * limited to maxLines at the given width.
     */
    @JvmStatic
    fun createParagraph(
        text: String,
        style: TextStyleSpec,
        minWidth: Long,
        density: DensityInfo,
        objDensityWrapper: FontResolver,
        objList: List<*>?,
        maxLines: Int,
        defaultMask: Int
    ): TextParagraph {
        var list: List<*>? = objList
        // Bit 32 of defaultMask replaces the caller's list with an empty one. The second list
        // passed to ParagraphMeasure is always empty.
        if ((defaultMask and 32) != 0) list = emptyList<Any>()
        val multiParagraphIntrinsics = ParagraphMeasure(text, style, list, emptyList<Any>(), objDensityWrapper, density)
        return TextParagraph(multiParagraphIntrinsics, maxLines, false, minWidth)
    }

    @JvmStatic
    fun newFailure(result: FailureOrigin, message: String, ignored: FailureException?): Exception {
        return FailureException(result, message)
    }

    /**
     * Suspends until the future completes and returns its value, or returns at once if it is
     * already done.
     */
    @JvmStatic
    fun awaitFuture(future: ObservableFuture, continuation: SuspendContinuation): Any? {
        try {
            // Fast path: a completed future is read without suspending, and a failure inside it is
            // rethrown as its underlying cause rather than as ExecutionException.
            if (future.isDone()) {
                return UninterruptibleGets.getDone(future)
            }
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
        // Slow path: the intercepted continuation is wrapped so the result can be delivered later.
        // The listener runs on the completing thread to resume it, and the cancellation handler
        // passes the future to FutureCancelCallback.
        val cancellable = CancellableResume(1, SupportFunctions.intercepted(continuation))
        future.addListener(FutureResumer(future, cancellable), DirectExecution.INSTANCE)
        cancellable.invokeOnCancellation(FutureCancelCallback(future, 28))
        return cancellable.getResult()
    }

    @JvmStatic
    fun appWidgetKey(id: Int): String {
        return TextConcat.withPrefix(id, "appWidget-")
    }

    /**
     * Deletes everything under path but leaves path itself in place.
     */
    @JvmStatic
    fun deleteRecursively(
        file: FileStore,
        path: FilePath
    ) {
        val subfiles: List<FilePath>
        try {
            subfiles = file.list(path) as List<FilePath>
        } catch (e: FileNotFoundException) {
            // A missing directory counts as already empty, so nothing is thrown.
            return
        }
        var firstException: IOException? = null
        for (item in subfiles) {
            try {
                // Subdirectories are emptied first so that deleting them can succeed. If the
                // recursion throws, delete for that item is skipped because both calls share one
                // try.
                if (file.metadata(item).isDirectory) deleteRecursively(file, item)
                file.delete(item)
            } catch (e2: IOException) {
                // Only the first IOException is kept. Later failures are dropped so that the loop
                // still attempts every remaining child.
                if (firstException == null) firstException = e2
            }
        }
        // After all children have been tried, the first recorded failure is rethrown.
        if (firstException != null) throw firstException
    }

    @JvmStatic
    fun sameValue(first: Int, second: Int): Boolean {
        return first == second
    }

    /**
     * Copies just the id and generation out of the work record.
     */
    @JvmStatic
    fun toSummary(spec: WorkRecord): WorkGenerationId {
        return WorkGenerationId(spec.id, spec.generation)
    }

    /**
     * Walks through nullable wrappers until a context-aware descriptor is found. For example,
     * nullable(nullable(context-aware X)) yields X's class reference. Any other descriptor kind
     * yields null.
     */
    @JvmStatic
    fun unwrapDescriptor(descriptor: SerialDescriptor): KClassRef? {
        if (descriptor is ContextAwareDescriptor) {
            val classSerialDescriptors = descriptor as ContextAwareDescriptor
            return classSerialDescriptors.kClass
        }
        if (descriptor is NullableDescriptor) {
            return unwrapDescriptor((descriptor as NullableDescriptor).original)
        }
        return null
    }

    /**
     * Outlined card icon on a 24 by 24 viewport, built once and then served from
     * creditCardIconCache.
     */
    @JvmStatic
    val creditCardIcon: VectorIcon
        get() {
            val cached = creditCardIconCache
            if (cached != null) return cached
            // The outline starts at (4,5) and joins straight edges with corner arcs, so it spans x
            // 2 to 22 and y 5 to 19.
            val builder = VectorIconBuilder("credit-card", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224)
            val outlineStroke = SolidBrush(ColorFactory.fromLong(4278190080L))
            val pathBuilder = PathNodesBuilder(0)
            pathBuilder.moveTo(4.0f, 5.0f)
            pathBuilder.horizontalLineTo(20.0f)
            pathBuilder.arcTo(2.0f, 2.0f, 22.0f, 7.0f, true)
            pathBuilder.verticalLineTo(17.0f)
            pathBuilder.arcTo(2.0f, 2.0f, 20.0f, 19.0f, true)
            pathBuilder.horizontalLineTo(4.0f)
            pathBuilder.arcTo(2.0f, 2.0f, 2.0f, 17.0f, true)
            pathBuilder.verticalLineTo(7.0f)
            pathBuilder.arcTo(2.0f, 2.0f, 4.0f, 5.0f, true)
            pathBuilder.close()
            // Added with no fill and a stroke of width 2. The stripe below uses the same colour
            // value and stroke.
            VectorIconBuilder.addPath(builder, pathBuilder.nodes, null, outlineStroke, 2.0f, 1, 1)
            val stripeStroke = SolidBrush(ColorFactory.fromLong(4278190080L))
            val stripe = ArrayList<Any>(32)
            // Single stripe from (2,10) to (22,10) across the card.
            stripe.add(MoveToNode(2.0f, 10.0f))
            stripe.add(LineToNode(22.0f, 10.0f))
            VectorIconBuilder.addPath(builder, stripe, null, stripeStroke, 2.0f, 1, 1)
            val icon = builder.build()
            creditCardIconCache = icon
            return icon
        }

    /**
     * Horizontal shift for a left-to-right ellipsized line whose left edge lies at a negative x.
     * Every other line gets 0.
     */
    @JvmStatic
    fun getLeftEllipsisOffset(layout: Layout, line: Int, paint: Paint): Float {
        val jagged = layout.getLineLeft(line)
        if (layout.getEllipsisCount(line) > 0 && layout.getParagraphDirection(line) == 1 && jagged < 0.0f) {
            val lineStart = layout.getLineStart(line)
            // Distance from the line's left edge to where the ellipsis starts. Adding the width of
            // the ellipsis character gives the x where the visible text ends.
            val ellipsisOffset = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart) - jagged
            val ellipsisEnd = paint.measureText("\u2026") + ellipsisOffset
            val paragraphAlignment = layout.getParagraphAlignment(line)
            if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                return (layout.width - ellipsisEnd) / 2.0f + Math.abs(jagged)
            }
            // Example: width 100, line left -20, ellipsis start at 60 and ellipsis width 10 give
            // ellipsisEnd 90. The result is 10 + 20 = 30, or 5 + 20 = 25 when centered.
            return (layout.width - ellipsisEnd) + Math.abs(jagged)
        }
        return 0.0f
    }

    /**
     * Counterpart for right-to-left ellipsized lines whose right edge passes the layout width. It
     * returns a value of 0 or below.
     */
    @JvmStatic
    fun getRightEllipsisOffset(layout: Layout, line: Int, paint: Paint): Float {
        if (layout.getEllipsisCount(line) > 0) {
            val paragraphDirection = layout.getParagraphDirection(line)
            // getParagraphDirection returns -1 for right-to-left, so left-to-right lines and lines
            // that fit within the width return 0.
            if (paragraphDirection == -1 && layout.width < layout.getLineRight(line)) {
                val lineStart = layout.getLineStart(line)
                val primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(line) + lineStart)
                val offset = layout.getLineRight(line) - primaryHorizontal
                val ellipsisEnd = paint.measureText("\u2026") + offset
                val paragraphAlignment = layout.getParagraphAlignment(line)
                if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                    return (layout.width - layout.getLineRight(line)) - (layout.width - ellipsisEnd) / 2.0f
                }
                // Example: width 100, line right 120, ellipsis start at 50 and ellipsis width 10
                // give ellipsisEnd 80. The result is -20 - 20 = -40, or -20 - 10 = -30 when
                // centered.
                return (layout.width - layout.getLineRight(line)) - (layout.width - ellipsisEnd)
            }
        }
        return 0.0f
    }

    /**
     * Filled folder icon, built once and then served from folderIconCache.
     */
    @JvmStatic
    val folderIcon: VectorIcon
        get() {
            val cached = folderIconCache
            if (cached != null) return cached
            val builder = VectorIconBuilder("Filled.Folder", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(ColorPalette.black)
            val pathBuilder = PathNodesBuilder(0)
            pathBuilder.moveTo(10.0f, 4.0f)
            pathBuilder.horizontalLineTo(4.0f)
            pathBuilder.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            pathBuilder.lineTo(2.0f, 18.0f)
            pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            pathBuilder.horizontalLineToRelative(16.0f)
            pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            pathBuilder.verticalLineTo(8.0f)
            pathBuilder.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            pathBuilder.horizontalLineToRelative(-8.0f)
            pathBuilder.lineToRelative(-2.0f, -2.0f)
            pathBuilder.close()
            // Unlike the other icons, this path is filled with palette black and has no stroke
            // brush.
            VectorIconBuilder.addPath(builder, pathBuilder.nodes, fill, null, 1.0f, 0, 2)
            val icon = builder.build()
            folderIconCache = icon
            return icon
        }

    /**
     * Outlined cart icon, built once and then served from shoppingCartIconCache. It consists of
     * two wheels and a body, each stroked at width 2.
     */
    @JvmStatic
    val shoppingCartIcon: VectorIcon
        get() {
            val cached = shoppingCartIconCache
            if (cached != null) return cached
            val builder = VectorIconBuilder("shopping-cart", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224)
            val leftWheelStroke = SolidBrush(ColorFactory.fromLong(4278190080L))
            val leftWheel = ArrayList<Any>(32)
            // Each wheel is a circle of radius 1, drawn as three arcs back to its start point.
            // This one is centred on (8,21), and the one below on (19,21).
            leftWheel.add(MoveToNode(9.0f, 21.0f))
            leftWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 8.0f, 22.0f))
            leftWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 7.0f, 21.0f))
            leftWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 9.0f, 21.0f))
            // One shared CloseNode instance ends both wheel paths.
            val close = CloseNode.instance
            leftWheel.add(close)
            VectorIconBuilder.addPath(builder, leftWheel, null, leftWheelStroke, 2.0f, 1, 1)
            val rightWheelStroke = SolidBrush(ColorFactory.fromLong(4278190080L))
            val rightWheel = ArrayList<Any>(32)
            rightWheel.add(MoveToNode(20.0f, 21.0f))
            rightWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 19.0f, 22.0f))
            rightWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 18.0f, 21.0f))
            rightWheel.add(ArcToNode(1.0f, 1.0f, 0.0f, false, true, 20.0f, 21.0f))
            rightWheel.add(close)
            VectorIconBuilder.addPath(builder, rightWheel, null, rightWheelStroke, 2.0f, 1, 1)
            val bodyStroke = SolidBrush(ColorFactory.fromLong(4278190080L))
            val body = ArrayList<Any>(32)
            // The body path starts at (2.05,2.05) and uses relative steps, ending with an absolute
            // horizontal move to x 5.12. It is left open.
            body.add(MoveToNode(2.05f, 2.05f))
            body.add(RelativeHorizontalNode(2.0f))
            body.add(RelativeLineNode(2.66f, 12.42f))
            body.add(RelativeArcNode(2.0f, 2.0f, 0.0f, false, false, 2.0f, 1.58f))
            body.add(RelativeHorizontalNode(9.78f))
            body.add(RelativeArcNode(2.0f, 2.0f, 0.0f, false, false, 1.95f, -1.57f))
            body.add(RelativeLineNode(1.65f, -7.43f))
            body.add(HorizontalToNode(5.12f))
            VectorIconBuilder.addPath(builder, body, null, bodyStroke, 2.0f, 1, 1)
            val icon = builder.build()
            shoppingCartIconCache = icon
            return icon
        }

    /**
     * True only when iterable is a sorted collection whose comparator equals the given one.
     * Unsorted iterables always give false.
     */
    @JvmStatic
    fun isSameOrdering(comparator: Comparator<*>, iterable: Iterable<*>): Boolean {
        val comparator1: Any?
        if (iterable is SortedSet<*>) {
            // A SortedSet with a null comparator uses natural order, so the natural-order instance
            // stands in for comparison.
            comparator1 = iterable.comparator() ?: NaturalOrder.instance
        } else {
            if (iterable !is ComparatorSortedIterable) {
                return false
            }
            comparator1 = (iterable as SortedSetBase).comparator
        }
        return comparator.equals(comparator1)
    }

    /**
     * Chooses a lazy holder by mode ordinal: 0 gives the synchronized holder, 1 the
     * safe-publication holder, 2 the unsafe holder, and any other ordinal throws NoBranchMatched.
     */
    @JvmStatic
    fun createStrategy(mode: LazyMode, initializer: () -> Any?): LazyValue {
        val ordinal = mode.ordinal
        val lazyValue: LazyValue
        if (ordinal != 0) {
            val uninitialized = UninitializedMarker.instance
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw NoBranchMatched()
                }
                val unsafeLazy = UnsafeLazy()
                lazyValue = unsafeLazy
                unsafeLazy.initializer = initializer
                // Both non-synchronized holders start with the shared uninitialized marker as
                // their stored value, and the initializer is kept for the first read.
                unsafeLazy.storedValue = uninitialized
            } else {
                val publicationLazy = SafePublicationLazy()
                lazyValue = publicationLazy
                publicationLazy.initializer = initializer
                publicationLazy.storedValue = uninitialized
            }
        } else {
            lazyValue = SynchronizedLazy(initializer)
        }
        return lazyValue
    }

    /**
     * Always returns the synchronized holder, whatever mode a caller might want.
     */
    @JvmStatic
    fun createLazy(initializer: () -> Any?): SynchronizedLazy {
        return SynchronizedLazy(initializer)
    }

    @JvmStatic
    fun getFocusState(layoutNode: FocusNode): FocusStateHolder {
        // Reaches the focus state through the node's owner. A ClassCastException is thrown if the
        // owner or its focus owner is not of the expected type.
        return ((NodeOwners.requireOwner(layoutNode) as ComposeOwnerView).focusOwner as FocusController).stateHolder
    }

    /**
     * Rounds half up and clamps to the Int range instead of overflowing. For example, 3.0e9 gives
     * Int.MAX_VALUE, 2.5 gives 3 and -2.5 gives -2.
     */
    @JvmStatic
    fun roundToInt(value: Double): Int {
        if (value.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return if (value > 2.147483647E9) {
            Int.MAX_VALUE
        } else if (value < -2.147483648E9) {
            Int.MIN_VALUE
        } else {
            // The range checks above ensure that the long from Math.round fits in an Int before
            // toInt.
            Math.round(value).toInt()
        }
    }

    /**
     * NaN throws. Math.round on a float already returns an Int and saturates at the Int bounds.
     */
    @JvmStatic
    fun roundFloatToInt(value: Float): Int {
        if (value.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return Math.round(value)
    }

    /**
     * NaN throws. Math.round on a double saturates at the Long bounds, so huge inputs clamp
     * instead of wrapping.
     */
    @JvmStatic
    fun roundToLong(value: Double): Long {
        if (value.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return Math.round(value)
    }

    /**
     * Offers the personal and group choices, in that order, only when the items include both
     * kinds. An empty list or a single kind gives no options.
     */
    @JvmStatic
    fun buildAccountOptions(
        personalLabel: String,
        groupLabel: String,
        items: List<Item>
    ): List<AccountOption> {
        val hasPersonal = items.any { it.isPersonal() }
        val hasGroup = items.any { !it.isPersonal() }
        return if (hasPersonal && hasGroup) {
            listOf(
                AccountOption(AccountKind.PERSONAL, personalLabel),
                AccountOption(AccountKind.GROUP, groupLabel)
            )
        } else {
            emptyList()
        }
    }

    /**
     * 依被刪除的範圍 subtracting 調整 range 的起訖位置。
     */
    @JvmStatic
    fun subtractRanges(range: Long, subtracting: Long): Long {
        // Ranges are half-open: two ranges overlap only when each starts before the other ends, so
        // [0,5) and [5,7) do not.
        var start = TextRanges.start(range)
        var end = TextRanges.end(range)
        if (TextRanges.start(subtracting) < TextRanges.end(range) && TextRanges.start(range) < TextRanges.end(subtracting)) {
            if (TextRanges.start(subtracting) <= TextRanges.start(range) && TextRanges.end(range) <= TextRanges.end(subtracting)) {
                // subtracting 完全覆蓋 range → 收合到 subtracting 起點
                start = TextRanges.start(subtracting)
                end = start
            } else if (TextRanges.start(range) <= TextRanges.start(subtracting) && TextRanges.end(subtracting) <= TextRanges.end(range)) {
                // subtracting 在 range 內部 → 終點往前移
                end -= TextRanges.length(subtracting)
            } else {
                // Partial overlap. Removing [8,12) from [5,10) trims the end, giving [5,8).
                // Removing [3,7) from [5,10) moves the start to 3 and shortens the end by 4,
                // giving [3,6).
                val subStart = TextRanges.start(subtracting)
                if (start >= TextRanges.end(subtracting) || subStart > start) {
                    end = TextRanges.start(subtracting)
                } else {
                    start = TextRanges.start(subtracting)
                    end -= TextRanges.length(subtracting)
                }
            }
        } else if (end > TextRanges.start(subtracting)) {
            // range 位於 subtracting 之後 → 整段往前移
            start -= TextRanges.length(subtracting)
            end -= TextRanges.length(subtracting)
        }
        // Example for a range after the deletion: removing [2,4) from [8,10) gives [6,8). A range
        // that ends at or before the deleted start is returned unchanged.
        return SupportFunctions.packRange(start, end)
    }

    /**
     * Runs the collection block in its own scope and returns that scope's result.
     */
    @JvmStatic
    suspend fun retryCall(
        opts: SourceStream,
        args: StreamCollector
    ): Any? {
        try {
            return ScopeBuilders.withScope(CollectBlock(null, opts, args))
        } catch (abort: AbortCollection) {
            // 只吞下由此收集器自己發出的中止
            if (abort.ownerHash != args.hashCode()) throw abort
            // An abort raised by this collector ends collection early with a null result.
            return null
        }
    }
}
