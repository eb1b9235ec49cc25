/*
 * Re-invokes one of eleven composable targets with the arguments it was built with, given the
 * Composer and an Int of change bits. Each constructor stores up to six arguments in the generic
 * slots first to sixth, plus an Int flags, filling the slots in its own order. invoke then casts
 * the slots back to the parameter types of the target chosen by caseId. For all cases but 8, flags
 * is passed through updateChangedFlags with its lowest bit set; case 8 passes it as data and tests
 * its own skip condition.
 */
package app.ui2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.anim.MultiCaseLambda
import app.anim.SelectLambda
import app.feature.items.ItemLambda
import app.feature.items.ItemList
import app.feature.items.ItemRow
import app.feature.items.NameField
import app.forms.FormState
import app.groups.GroupPanel
import app.groups.GroupPanelState
import app.home.AppStateStore
import app.layout.InsetsSpec
import app.layout.LayoutInfo
import app.material.FieldColors
import app.material.FieldContainer
import app.material.FieldState
import app.material.ScaffoldInsets
import app.material.ScaffoldLayout
import app.material.TopBar
import app.material.TopBarColors
import app.profile.ProfileActionLambda
import app.profile.ProfileFieldLambda
import app.repository.EditorModel
import app.repository.ExpenseRepository
import app.search.SearchForm
import app.search.SearchSelectLambda
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import kotlin.jvm.internal.Lambda

// Recomposition entry points for several composables; caseId selects the target.
class RenderLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    /**
     * Constructors with a fixed signature set this themselves; the two generic constructors take
     * it from the caller.
     */
    val caseId: Int
    /**
     * Change bits captured when the lambda was built, except in case 8, where the value is passed
     * as an argument of ScaffoldLayout.
     */
    val flags: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?

    constructor(
        flags: Int,
        first: Function2<Any?, Any?, Any?>,
        second: ComposableLambda,
        third: Function2<Any?, Any?, Any?>,
        fourth: Function2<Any?, Any?, Any?>,
        fifth: ScaffoldInsets,
        sixth: Function2<Any?, Any?, Any?>,
    ) : super(2) {
        // Scaffold form: the six slots are stored in parameter order, and case 8 reads them back
        // in that order.
        caseId = 8
        this.flags = flags
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
    }

    constructor(
        transition: Transition<*>,
        visible: Function1<Any?, Any?>,
        modifier: Modifier,
        enter: EnterTransition,
        exit: ExitTransition,
        content: ComposableLambda,
        flags: Int,
    ) : super(2) {
        // Slots are filled so that case 1 can pass transition, visible, modifier, enter, exit and
        // content in that order: visible goes to third and modifier to second.
        caseId = 1
        first = transition
        third = visible
        second = modifier
        fourth = enter
        fifth = exit
        sixth = content
        this.flags = flags
    }

    constructor(
        store: AppStateStore,
        list: List<*>,
        text: String,
        onSearch: SearchSelectLambda,
        onSelect: SelectLambda,
        onAction: MultiCaseLambda,
        flags: Int,
    ) : super(2) {
        // The text goes to fifth and the three callbacks to third, fourth and sixth, matching the
        // slots that case 4 reads.
        caseId = 4
        first = store
        second = list
        fifth = text
        third = onSearch
        fourth = onSelect
        sixth = onAction
        this.flags = flags
    }

    constructor(
        first: Any?,
        second: Any?,
        third: Function1<Any?, Any?>,
        fifth: Any?,
        fourth: Function1<Any?, Any?>,
        sixth: Function<*>,
        flags: Int,
        caseId: Int,
    ) : super(2) {
        // In this generic form the third and fourth arguments must be one-argument functions, and
        // parameters are stored by name even though fifth precedes fourth in the list. The chosen
        // case casts every slot to its own types, so a mismatch fails with a ClassCastException
        // only when invoke runs.
        this.caseId = caseId
        this.first = first
        this.second = second
        this.third = third
        this.fifth = fifth
        this.fourth = fourth
        this.sixth = sixth
        this.flags = flags
    }

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        flags: Int,
        caseId: Int,
    ) : super(2) {
        // Fully untyped form: every slot is checked only by the casts in invoke.
        this.caseId = caseId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.flags = flags
    }

    constructor(
        modifier: Modifier,
        state: FieldState,
        colors: FieldColors,
        info: LayoutInfo,
        shape: RoundedCornerShape,
        otherShape: RoundedCornerShape,
        flags: Int,
    ) : super(2) {
        // Field form: state is kept in first and modifier in second, and case 9 swaps them back
        // when calling FieldContainer.
        caseId = 9
        second = modifier
        first = state
        third = colors
        fourth = info
        fifth = shape
        sixth = otherShape
        this.flags = flags
    }

    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseId) {
        0 -> {
            // Every case reads the Composer from p1, and p2 must be a Number or its cast throws.
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            // The slots map to AnimatedContent's modifier, transitionSpec, contentAlignment,
            // contentKey and content parameters in call order.
            val alignment = fifth as Alignment
            val content = sixth as ComposableLambda
            (first as Transition<Any?>).AnimatedContent(
                second as Modifier,
                third as Function1<Any?, Any?>,
                alignment,
                fourth as Function1<Any?, Any?>,
                content,
                c,
                changed
            )
            Unit
        }

        1 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val enter = fourth as EnterTransition
            val content = sixth as ComposableLambda
            androidx.compose.animation.a_2.e(
                first as Transition<*>,
                third as Function1<Any?, Any?>,
                second as Modifier,
                enter,
                fifth as ExitTransition,
                content,
                c,
                changed
            )
            Unit
        }

        2 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val onSecond = fifth as Function0<Any?>
            val onThird = sixth as Function0<Any?>
            GroupPanel(first as AppStateStore, second as Group, third as GroupPanelState, fourth as Function0<Any?>, onSecond, onThird, c, changed)
            Unit
        }

        3 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val onSecond = fifth as Function0<Any?>
            val onThird = sixth as Function0<Any?>
            // SearchForm receives the string, editor model, repository and form state, followed by
            // two no-argument callbacks from fifth and sixth.
            SearchForm(first as String, second as EditorModel, third as ExpenseRepository, fourth as FormState, onSecond, onThird, c, changed)
            Unit
        }

        4 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val onSearch = third as SearchSelectLambda
            val onSelect = fourth as SelectLambda
            val onAction = sixth as MultiCaseLambda
            ItemList(first as AppStateStore, second as List<Any?>, fifth as String, onSearch, onSelect, onAction, c, changed)
            Unit
        }

        5 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val onItem = fourth as ItemLambda
            val content = sixth as ComposableLambda
            ItemRow(first as Item, second as String, third as Function1<Any?, Any?>, onItem, fifth as Function1<Any?, Any?>, content, c, changed)
            Unit
        }

        6 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val onFirst = third as ProfileFieldLambda
            val onSecond = fourth as ProfileFieldLambda
            val onAction = sixth as ProfileActionLambda
            NameField(first as String, second as String, onFirst, fifth as Function0<Any?>, onSecond, onAction, c, changed)
            Unit
        }

        7 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val insets = fifth as InsetsSpec
            TopBar(
                first as ComposableLambda,
                second as Modifier,
                third as Function2<Any?, Any?, Any?>,
                fourth as Function3<Any?, Any?, Any?, Any?>,
                insets,
                sixth as TopBarColors,
                c,
                changed
            )
            Unit
        }

        8 -> {
            val c = p1 as Composer
            // Unlike the other cases, this one checks the caller's change bits: when their low two
            // bits equal 2 and the composer may skip, the group is skipped and ScaffoldLayout is
            // not called.
            if (((p2 as Number).toInt() and 3) == 2 && c.skipping) {
                c.skipToGroupEnd()
            } else {
                val content = second as ComposableLambda
                // flags is passed as ScaffoldLayout's first argument, and the changed argument is
                // 0.
                ScaffoldLayout(
                    flags,
                    first as Function2<Any?, Any?, Any?>,
                    content,
                    third as Function2<Any?, Any?, Any?>,
                    fourth as Function2<Any?, Any?, Any?>,
                    fifth as ScaffoldInsets,
                    sixth as Function2<Any?, Any?, Any?>,
                    c,
                    0
                )
            }
            Unit
        }

        9 -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags or 1)
            val shape = fifth as RoundedCornerShape
            val otherShape = sixth as RoundedCornerShape
            // The modifier and state are passed in the order FieldContainer expects, which is the
            // reverse of their slot order.
            FieldContainer(second as Modifier, first as FieldState, third as FieldColors, fourth as LayoutInfo, shape, otherShape, c, changed)
            Unit
        }

        else -> {
            val c = p1 as Composer
            (p2 as Number).toInt()
            val changed = updateChangedFlags(flags) or 1
            // The fallback case calls the stored composable lambda directly with a float, two
            // colours and two more floats. The colours arrive boxed in the Any slots and are cast
            // back.
            val firstValue = second as Float
            val firstColor = third as Color
            val secondColor = fourth as Color
            val secondValue = fifth as Float
            val thirdValue = sixth as Float
            (first as ComposableLambda).invoke(firstValue, firstColor, secondColor, secondValue, thirdValue, c, changed)
            Unit
        }
    }
}
