/*
 * Holds one composable call and runs it later, when Compose restarts it. A constructor captures up
 * to three arguments, the recomposition flags and an id. Later, invoke switches on that id, casts
 * the captured values and makes the matching call. The public constructors differ only in the
 * order in which they store their arguments into first, second and third. Each branch of invoke
 * reads those fields in the order its callee expects. All fields are val, so every run of invoke
 * sees the same captured references.
 */
package app.share

import agenda.AgendaFilterRow
import agenda.AgendaItemRow
import android.content.Intent
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import campaign.LocationPicker
import campaign.OptionsPicker
import app.ai.AiSettings
import app.ai.ChatViewModel
import chat.LabeledField
import chat.MessageList
import chat.SetupContent
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.CampaignComponent
import com.elroria.app.data.Festival
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import com.elroria.app.data.User
import app.expense.MergedRow
import expenses.SelectableList
import expenses.TitledSection
import expenses.renderReceiptCard
import festival.UserCard
import festival.groupHeader
import festival.groupPicker
import festival.iconLabelButton
import intents.launch
import app.ui.items.PendingConvert
import itemactions.showConvertDialog
import itemdetails.festivalInfo
import app.map.PickedLocation
import main.MainViewModel
import main.RecordRow
import main.TipsState
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import repository.Record
import app.settings.SettingsRepository
import sharing.ShareDialog
import app.home.PageTips
import app.auth.ViewModelActionRef
import welcome.SelectionCallback
import welcome.WelcomeScreen

/**
 * Restart lambda that calls one of several composables, chosen by [blockId],
 * with the captured arguments and the recomposition flags.
 */
class ComposableBlock private constructor(
    val blockId: Int,
    val changedBits: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : (Composer, Int) -> Unit {
    /**
     * Stores the arguments in the order given, so first, second and third land in the fields of
     * the same name; id selects the branch in invoke and changed becomes changedBits.
     */
    constructor(first: Any?, second: Any?, third: Any?, changed: Int, id: Int) : this(id, changed, first, second, third)

    // The last two captured values are stored in swapped order.
    constructor(first: Any?, third: Any?, second: Any?, changed: Int, id: Int, swapped: Boolean) : this(id, changed, first, second, third)

    /**
     * Fixes the id at 18 and stores content in first, text in second and action in third; branch
     * 18 then calls ShareDialog(second, third, first), which passes text, action and content back
     * in the order this constructor took them.
     */
    constructor(text: String, action: T6.a_2, content: T6.g_2, changed: Int) : this(18, changed, content, text, action)

    /**
     * Puts text into second and the other value into first, so branches that read second before
     * first, such as 4, 11 and 25, receive text as their first argument; for id 4, LabeledField
     * gets text, then first, then function.
     */
    constructor(text: String, first: Any?, function: Function<*>, changed: Int, id: Int) : this(id, changed, first, text, function)

    /**
     * The changed argument Compose passes in is never read. Every branch derives its flags from
     * changedBits captured at construction. Most branches set the lowest bit before calling
     * updateChangedFlags; branch 28 sets it on the result instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Each branch casts the captured values to the types its callee takes; if the id does not
        // fit the kind of values captured, the cast throws ClassCastException when the block runs.
        // Any id outside 0 to 28, negatives included, falls to the else branch.
        when (blockId) {
            // Fields are read first, second, third, matching the storage order of the plain
            // constructor.
            0 -> launch(
                first as Intent,
                second as String,
                third as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // The third value is cast only to Function2 with star projections, so its parameter
            // and return types are not checked at this point.
            1 -> J0.W_2.b(
                first as J0.Z,
                second as q0.o_2,
                third as Function2<*, *, *>,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            2 -> MessageList(
                first as ChatViewModel,
                second as q0.o_2,
                third as T6.c_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            3 -> SetupContent(
                first as AIRemoteConfig,
                second as AiSettings,
                third as q0.o_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Passes second ahead of first; both are cast to String, so a block built with the
            // values the other way round would still pass the casts and only swap the two texts.
            4 -> LabeledField(
                second as String,
                first as String,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            5 -> M0.j0_2.a(
                first as L0.d0_2,
                second as M0.a0_2,
                third as Function2<*, *, *>,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            6 -> LocationPicker(
                first as CampaignComponent.Location,
                second as PickedLocation,
                third as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            7 -> OptionsPicker(
                first as CampaignComponent.Options,
                second as String,
                third as T6.c_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Reads third before second; the swapped constructor stores its second argument in
            // third, so the dialog receives the values in the order they were given to that
            // constructor. Both are cast to the same type, so a reversed pairing would pass the
            // casts and only change which callback goes where.
            8 -> showConvertDialog(
                first as PendingConvert,
                third as T6.a_2,
                second as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            9 -> F7.v_2.d(
                first as D4.i_2,
                second as P.u_2,
                third as J0.Z,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Calls a member on the first value instead of a top-level function; second is passed
            // without a cast, so any value reaches the callee here.
            10 -> (first as P.N_2).f(
                second,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            11 -> TitledSection(
                second as String,
                first as q0.o_2,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            12 -> SelectableList(
                first as ArrayList<*>,
                second as T6.c_2,
                third as T6.c_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Like branch 8, this reads third before second, matching the argument order of the
            // swapped constructor.
            13 -> renderReceiptCard(
                first as MergedRow,
                third as H.O_2,
                second as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            14 -> WelcomeScreen(
                first as AuthRepository,
                second as ExpenseRepository,
                third as SettingsRepository,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            15 -> festivalInfo(
                first as Item,
                second as Festival,
                third as q0.o_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            16 -> U.S_2.e(
                first as q0.o_2,
                second as W.F_2,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            17 -> F7.e_2.b(
                first as W.f,
                second as W.e_2,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Reads second, third, first, the reverse of how the fixed-id constructor stored
            // content, text and action.
            18 -> ShareDialog(
                second as String,
                third as T6.a_2,
                first as T6.g_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            19 -> UserCard(
                first as MainViewModel,
                second as User,
                third as U.q_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Third is read ahead of second, so a block built with the swapped constructor
            // delivers the group, then its third argument, then its second.
            20 -> groupPicker(
                first as Group,
                third as ViewModelActionRef,
                second as P.s_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            21 -> groupHeader(
                first as MainViewModel,
                second as Group,
                third as q0.o_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            22 -> iconLabelButton(
                first as A0.g_2,
                second as String,
                third as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // The list is cast only to List<*>, so its element type is not checked when the block
            // runs.
            23 -> PageTips(
                first as TipsState,
                second as List<*>,
                third as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            24 -> RecordRow(
                first as Record,
                second as String,
                third as q0.o_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Passes the String in second ahead of the list in first, the order the text-first
            // constructor produces.
            25 -> AgendaFilterRow(
                second as String,
                first as List<*>,
                third as SelectionCallback,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Reads third before second, so the String comes last and the list sits in the middle,
            // matching the swapped constructor's argument order.
            26 -> AgendaItemRow(
                first as Item,
                third as List<*>,
                second as String,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            27 -> b0.y1_2.k(
                first as androidx.lifecycle.p_2,
                second as T6.c_2,
                third as T6.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )

            // Both second and third are passed uncast. Unlike every other branch, the lowest bit
            // is ORed in after updateChangedFlags rather than before, so the remapping sees
            // changedBits unchanged.
            28 -> (first as m0.a_2).e(
                second,
                third,
                composer,
                updateChangedFlags(changedBits) or 1
            )

            else -> (first as n0.g_2).f(
                second,
                third as m0.a_2,
                composer,
                updateChangedFlags(changedBits or 1)
            )
        }
    }
}
