/*
 * ActionLambda packs many small UI and credential actions into one zero-argument function object:
 * each instance holds three untyped slots plus an integer kind, and invoke casts the slots to
 * whatever that kind expects and runs its action. Kinds 0 through 28 each have a branch, and every
 * other value falls through to the update-download action. Most branches return Unit, but kinds 6
 * and 9 return the result of the call they make, and kind 14 returns a rectangle or null. A slot
 * of the wrong type for its kind fails with a ClassCastException at invoke time, not at
 * construction. The two secondary constructors fix the slot layout for kinds 20 and 3.
 */
package app.credentials

import G5.s_2
import J0.r_2
import L0.I_2
import L0.L_2
import L0.O_2
import L0.Y
import M0.y_2
import N.A_2
import N.j_2
import R.l_2
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.compose.ui.node.a_2
import app.analytics.AnalyticsHub
import app.auth2.AuthStrings
import app.auth2.AuthViewModel
import app.auth2.ProviderType
import app.auth2.UnlinkProviderCoroutine
import app.documents.AttachmentUtils
import app.documents.CapturedDocument
import app.expense.MergedRow
import app.expense.PaidRow
import app.feature.items.DeviceContact
import app.festival.FestivalViewModel
import app.festival.SetFestivalConnectionJob
import app.home.AppStateStore
import app.home.FabChoice
import app.home.HomeSection
import app.home.MainViewModel
import app.map.openNavigation
import app.models.ModelStore
import app.settings.Language
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.localized
import app.support.VCardProperty
import b0.w1_2
import com.elroria.app.data.Campaign
import com.elroria.app.data.Festival
import com.elroria.app.data.Group
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.Item
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.PlatformVersion
import d7.H_2
import e.h_2
import e0.Q0_2
import e0.W_2
import f1.k
import java.io.File
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda

/**
 * A no-argument action; [kind] picks which of the bundled actions [invoke] runs
 * on [first], [second] and [third].
 */
@Suppress("UNCHECKED_CAST")
class ActionLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Int) :
    Lambda<Any?>(0),
    () -> Any? {

    /**
     * Builds a kind-20 action with no file name, so shareFile receives null as its third argument.
     */
    constructor(context: Context, file: File) : this(context, file, null, 20)

    /**
     * The argument order is rearranged into the kind-3 layout: the value goes to first, the
     * executor to second and the callback to third.
     */
    constructor(executor: Executor, callback: F1.g_2<*, *>, value: Any?) : this(value, executor, callback, 3)

    /**
     * Everything happens here, chosen only by kind; the constructor does no work beyond storing
     * the slots.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val exception = first as Exception
                Log.w("PlayServicesImpl", "During clear credential sign out failed with " + exception)
                // The exception is logged first and then handed to the callback through a task
                // built with code 10, which runs on the supplied executor, not on the calling
                // thread.
                val task = B6.b_2(10, third as F1.g_2<*, *>, exception)
                (second as Executor).execute(task)
                Unit
            }
            1 -> {
                (first as ModelStore).setModel(second as String)
                (third as () -> Any?).invoke()
                Unit
            }
            2 -> {
                // Kind 2 makes four passes over the children of measureDelegate.x, with the call
                // on second in the middle; the order matters because pass three compares values
                // saved in pass one with those left after that call.
                val measureDelegate = first as I_2
                val layoutDelegate = measureDelegate.x
                // Pass one resets j and, for each child, saves h into g, puts the Int.MAX_VALUE
                // sentinel into h and moves an i of 2 to 3.
                layoutDelegate.j = 0
                val children = layoutDelegate.a_3.t()
                val childCount = children.c
                if (childCount > 0) {
                    val content = children.a
                    var index = 0
                    do {
                        val child = (content[index] as a_2).x.p!!
                        child.g = child.h
                        child.h = Int.MAX_VALUE
                        if (child.i == 2) {
                            child.i = 3
                        }
                    } while (++index < childCount)
                }
                // Pass two clears q.d on each child before the call on second runs.
                val currentDelegate = measureDelegate.x
                val children2 = currentDelegate.a_3.t()
                val childCount2 = children2.c
                if (childCount2 > 0) {
                    val content = children2.a
                    var index = 0
                    do {
                        val child = (content[index] as a_2).x.p!!
                        child.q.d = false
                    } while (++index < childCount2)
                }
                // While H is present, its g flag is copied onto every child's J0() result for the
                // duration of the call; children whose J0() is null are skipped.
                val lookahead = measureDelegate.j().H
                val owner = third as L_2
                if (lookahead != null) {
                    val flag = lookahead.g
                    val nodes = owner.a_3.m()
                    val size = nodes.size
                    for (i in 0 until size) {
                        val childLookahead = ((nodes[i] as a_2).w.d as Y).J0()
                        if (childLookahead != null) {
                            childLookahead.g = flag
                        }
                    }
                }
                (second as O_2).v0().d()
                // H is read again here rather than reusing lookahead, so the flags are reset to
                // false whenever H exists after the call.
                if (measureDelegate.j().H != null) {
                    val nodes = owner.a_3.m()
                    val size = nodes.size
                    for (i in 0 until size) {
                        val childLookahead = ((nodes[i] as a_2).w.d as Y).J0()
                        if (childLookahead != null) {
                            childLookahead.g = false
                        }
                    }
                }
                // A child whose h still holds the sentinel but whose g differed gets o0(); for
                // example g=2, h=MAX triggers it, while h=1 or g=h=MAX does not.
                val layoutNode = currentDelegate.a_3
                val children3 = layoutNode.t()
                val childCount3 = children3.c
                if (childCount3 > 0) {
                    val content = children3.a
                    var index = 0
                    do {
                        val child = (content[index] as a_2).x.p!!
                        val oldValue = child.g
                        val newValue = child.h
                        if (oldValue != newValue && newValue == Int.MAX_VALUE) {
                            child.o0()
                        }
                    } while (++index < childCount3)
                }
                // Pass four copies q.d into q.e for every child, after o0() has run where it
                // applies.
                val children4 = layoutNode.t()
                val childCount4 = children4.c
                if (childCount4 > 0) {
                    val content = children4.a
                    var index = 0
                    do {
                        val child = (content[index] as a_2).x.p!!
                        val lines = child.q
                        lines.e = lines.d
                    } while (++index < childCount4)
                }
                Unit
            }
            3 -> {
                // Same pattern as kind 0 without logging: a task built with code 11 carries first
                // to the callback and runs on the executor.
                val task = B6.b_2(11, third as F1.g_2<*, *>, first)
                (second as Executor).execute(task)
                Unit
            }
            4 -> {
                // The listener in second is removed from the view itself, and third is removed
                // from the collection reached through Q4.g_2.r(view).
                val view: View = first as M0.a_2
                view.removeOnAttachStateChangeListener(second as y_2)
                val listener = third as s_2
                Q4.g_2.r(view).a.remove(listener)
                Unit
            }
            // The haptic feedback runs before navigation, and the campaign drawer opens with its
            // id as the only parameter.
            5 -> {
                (first as View).performHapticFeedback(6)
                val section = HomeSection.CAMPAIGN_DRAWER
                val id = (third as Campaign).id
                val params = mapOf("id" to id)
                (second as MainViewModel).navigate(section, params)
                Unit
            }
            6 -> {
                // The current selection and the value of state.c.f are combined into the input for
                // j_2, whose result becomes the return value.
                val selection = (first as Q0_2<*>).value as N.g_2
                val state = second as A_2
                val input = G0.y_2(state.c.f.value as Y6.g_2, selection)
                j_2(state, selection, third as N.b_2, input)
            }
            7 -> {
                // List minus an element drops only the first match, so ["a","b","a"] minus "a"
                // passes ["b","a"] to the callback.
                val list = (second as List<Any?>) - (third as String)
                (first as (Any?) -> Any?).invoke(list)
                Unit
            }
            8 -> {
                val fileName = (third as Item).fileName
                AttachmentUtils.shareFile(first as Context, second as File, fileName)
                Unit
            }
            // The third slot's result is converted with toInt, so 2.7 becomes 2; either state
            // value may be null.
            9 -> Q.n_2(
                (first as Q0_2<*>).value as T6.g_2<*, *, *, *, *>?,
                (second as Q0_2<*>).value as ((Any?) -> Any?)?,
                ((third as () -> Any?).invoke() as Number).toInt()
            )
            10 -> {
                // Blank results of A1 are ignored, and a string already present is not added
                // twice, but the dialog flag in third is cleared in every case.
                val text = b7.l_2.A1((first as W_2<*>).value as String).toString()
                if (text.length > 0) {
                    val entries = second as W_2<Any?>
                    if (!(entries.value as List<*>).contains(text)) {
                        entries.value = (entries.value as Collection<Any?>) + text
                    }
                }
                (third as W_2<Any?>).value = false
                Unit
            }
            11 -> {
                // Stores the pair of the key in first and the row label for later reads of third.
                val label = (second as MergedRow).label
                val pair = Pair(first as String, label)
                (third as W_2<Any?>).value = pair
                Unit
            }
            12 -> {
                // The first expense whose id equals the row's expenseId wins; if none matches, the
                // callback is not called.
                val expense = (first as List<*>).firstOrNull {
                    (it as PersonalExpense).id == (third as PaidRow).expenseId
                } as PersonalExpense?
                if (expense != null) {
                    (second as (Any?) -> Any?).invoke(expense)
                }
                Unit
            }
            13 -> {
                (second as W_2<Any?>).value = null
                (third as W_2<Any?>).value = first as CapturedDocument
                Unit
            }
            14 -> {
                val coordinates = second as r_2
                val boundsProvider = third as () -> Any?
                val responder = first as l_2
                // Null from H0 makes this branch return null; otherwise the rectangle is shifted
                // by the negated offset from K0.
                val rect = l_2.H0(responder, coordinates, boundsProvider)
                var result: Any? = null
                if (rect != null) {
                    val placeable = responder.p
                    // Fails loudly when k.a matches placeable.w against 0L, using the message
                    // given in the exception.
                    if (k.a(placeable.w, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    val offset = placeable.K0(rect, placeable.w)
                    result = rect.f(F7.d_2.e(-v0.c_2.d(offset), -v0.c_2.e(offset)))
                }
                result
            }
            // The dialog state in third is cleared before the job that sets the festival
            // connection to false is launched on the view model's scope.
            15 -> {
                (third as W_2<Any?>).value = null
                val festivalId = (second as Festival).id
                val viewModel = first as FestivalViewModel
                H_2.z(viewModel.scope, null, null, SetFestivalConnectionJob(viewModel, festivalId, false, null), 3)
                Unit
            }
            16 -> {
                ((if ((first as Festival).joined) second else third) as () -> Any?).invoke()
                Unit
            }
            17 -> {
                // The code is submitted before the dialog is dismissed, so dismissal cannot clear
                // the text first.
                val value = (third as W_2<*>).value as String
                (first as FestivalViewModel).submitCode(value)
                (second as AppStateStore).dismiss()
                Unit
            }
            18 -> {
                val group = first as Group
                val code = group.inviteCode
                // Without an invite code nothing is shared; otherwise the message is the localized
                // template filled with group name and code, followed by the web link on its own
                // line.
                if (code != null) {
                    val webLink = "https://app.example/join?code=" + code
                    "crew://join?code=" + code
                    val language = second as Language
                    val text = String.format(
                        localized(StringResources.shareGroupMessage, language),
                        group.name,
                        code
                    ) + "\n" + webLink
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "text/plain"
                    intent.putExtra("android.intent.extra.TEXT", text)
                    val title = StringResources.shareGroupTitle
                    intent.putExtra("android.intent.extra.TITLE", localized(title, language))
                    // The same localized title is both the intent extra and the chooser heading.
                    val chooser = Intent.createChooser(intent, localized(title, language))
                    (third as Context).startActivity(chooser)
                }
                Unit
            }
            // The picker flag is cleared before the chosen language reaches the callback.
            19 -> {
                (third as W_2<Any?>).value = false
                (first as (Any?) -> Any?).invoke(second as Language)
                Unit
            }
            20 -> {
                AttachmentUtils.shareFile(first as Context, second as File, third as String?)
                Unit
            }
            21 -> {
                // The value from b() goes into second, and the picker closes by writing false to
                // third.
                val millis = (first as w1_2).b()
                (second as W_2<Any?>).value = millis
                (third as W_2<Any?>).value = false
                Unit
            }
            22 -> {
                // The event is broadcast even if opening navigation later fails.
                AnalyticsHub.broadcastEvent("navigate_to_member", emptyMap())
                val location = second as GroupLocation
                openNavigation(first as Context, location.latitude, location.longitude, third as String)
                Unit
            }
            23 -> {
                // When the flag is already true the action in first runs directly; otherwise only
                // the location permission request launches.
                if ((third as W_2<*>).value as Boolean) {
                    (first as () -> Any?).invoke()
                } else {
                    (second as h_2<String, *>).v("android.permission.ACCESS_FINE_LOCATION")
                }
                Unit
            }
            24 -> {
                // A null contact list counts as empty; selected ids with no matching contact are
                // dropped, so contacts 1 and 2 with selection {2,5} yield one entry.
                val contacts = (second as W_2<*>).value as List<DeviceContact>?
                val contactsById = (contacts ?: emptyList()).associateBy { it.id }
                val selected = ((third as W_2<*>).value as Set<*>).mapNotNull {
                    contactsById[(it as Number).toLong()]
                }
                val properties = selected.map { VCardProperty(it.name, it.phoneNumber) }
                (first as (Any?) -> Any?).invoke(properties)
                Unit
            }
            25 -> {
                val context = first as Context
                // When the check returns 0 the contacts flag is set; otherwise the permission
                // request launches.
                if (n1.h_2.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0) {
                    (third as W_2<Any?>).value = true
                } else {
                    (second as h_2<String, *>).v("android.permission.READ_CONTACTS")
                }
                Unit
            }
            // The dialog flag is cleared before the selected value in second goes to the callback.
            26 -> {
                (third as W_2<Any?>).value = false
                (first as (Any?) -> Any?).invoke(second)
                Unit
            }
            // The dialog state is cleared, then nothing more happens while an unlink is pending or
            // when the provider is not linked.
            27 -> {
                (third as W_2<Any?>).value = null
                val viewModel = first as AuthViewModel
                val provider = second as ProviderType
                if (viewModel.unlinkingProvider.value == null &&
                    (viewModel.linkedProviders.value as Set<*>).contains(provider)
                ) {
                    // Linked {A} and unlinking A posts the localized message; linked {A,B}
                    // launches the unlink coroutine instead.
                    if ((viewModel.linkedProviders.value as Set<*>).size <= 1) {
                        viewModel.messages.l(
                            localized(AuthStrings.cannotUnlinkLastProvider, SettingsRepository.currentLanguage)
                        )
                    } else {
                        H_2.z(viewModel.scope, null, null, UnlinkProviderCoroutine(viewModel, provider, null), 3)
                    }
                }
                Unit
            }
            // The menu flag is cleared before the chosen entry's onSelected runs with the store.
            28 -> {
                (third as W_2<Any?>).value = false
                (first as FabChoice).onSelected.invoke(second as AppStateStore)
                Unit
            }
            else -> {
                (first as MainViewModel).updateRequested.m(null, true)
                val context = second as Context
                val version = third as PlatformVersion
                // A failure to parse or launch is caught and passed to a.a_2.y, so invoke does not
                // throw here.
                try {
                    val downloadUrl = version.downloadUrl
                    // Falls back to the general download page when no URL is set.
                    val uri = Uri.parse(if (b7.l_2.a1(downloadUrl)) "https://app.example/get" else downloadUrl)
                    context.startActivity(Intent("android.intent.action.VIEW", uri).addFlags(268435456))
                } catch (error: Throwable) {
                    a.a_2.y(error)
                }
                Unit
            }
        }
    }
}
