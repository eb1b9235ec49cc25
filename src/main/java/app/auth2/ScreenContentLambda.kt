/*
 * Serves many screen pieces through one class, choosing the behaviour by id and sharing one state
 * holder whose expected value type depends on that id. Ids 0, 2, 3, 4, 5, 7, 8, 9 and 10 each emit
 * a y1_2.n button whose click handler is a state-setting lambda built from state and a fixed
 * number; they differ only in group key, lambda class, number and button content. Id 1 lays out a
 * delete-confirmation column with a text field bound to state, id 6 stores a PendingConvert, id 11
 * stores a value derived from two bounds, and every other id shows state as text when it is not
 * blank.
 */
package app.auth2

import app.common.StateUpdateLambda
import app.home.KeyHolderJ
import app.item.StateSetterLambda
import app.tasks.SetBooleanStateLambda
import app.tasks.StateSetter
import app.tasks.TaskDialogButtons
import app.tasks.TaskMenuButtons
import app.tasks.TaskNoticeButtons
import app.tasks.TaskPickerButtons
import app.tasks.TaskPromptButtons
import app.tasks.TaskSheetButtons
import app.ui.ItemModifiers
import app.ui.items.PendingConvert
import b0.L4_2
import b0.g3_2
import b0.m2_2
import b0.y1_2
import com.elroria.app.data.Item
import app.settings.LocalizedStringsKt
import e0.W_2
import e0.x0_2
import java.util.Arrays
import kotlin.jvm.internal.Lambda

/**
 * Ids 6 and 11 write state's value, and id 1 and the fallback branch read it as a String. The
 * button ids only hand state to their handler lambdas.
 */
class ScreenContentLambda(
    val state: W_2,
    val id: Int
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        // Only id 11 uses fractionY. The 1.0f start is the value left when childBounds.b is less
        // than bounds.d yet childBounds.d is at most bounds.b, the one path that never assigns it.
        var fractionY = 1.0f
        // Every remembered handler below is compared by identity with this object, and only a
        // match causes a new handler to be built.
        val empty = e0.m_2.a
        when (id) {
            0 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // When composer.Q() returns the object held in empty, StateSetterLambda(state,
                    // 7) is created and passed to composer.n0. Otherwise the object returned by
                    // Q() is used as the click handler as it is.
                    composer.b0(1405862289)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        remembered = StateSetterLambda(state, 7)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    // The same trailing arguments recur in every button branch; only the handler
                    // and the content object change.
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        ScreenState.deleteButtonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            1 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-483455358)
                    val modifier = q0.l_2.a
                    // Unlike the box in ProfileFieldsLambda, the layout policy here comes from
                    // M.t_2.a with M.j_2.c and q0.b_2.m.
                    val measurePolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val compositeKeyHash = composer.P
                    val localMap = composer.q()
                    val constructor = L0.j_2.b
                    val skippableContent = J0.W_2.i(modifier)
                    // As in ProfileFieldsLambda, a composer.a that is not an e0.e_2 leads to
                    // e0.s_2.J() and a NullPointerException.
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(constructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setCompositeKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != compositeKeyHash) {
                        C2.a_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // C2.a_2.s receives the skippable content and 2058660585, the same key that
                    // ProfileFieldsLambda passes to composer.b0 after its content call.
                    C2.a_2.s(0, skippableContent, x0_2(composer), composer, 2058660585)
                    // The message is the warning text, a blank line, then the confirm format
                    // filled with the word delete in double quotes. For a format "Type %s to
                    // confirm" the last line reads Type "delete" to confirm. String.format uses
                    // the default locale, and a format with no %s leaves the word out.
                    L4_2.b(
                        LocalizedStringsKt.stringResource(AccountSettingsKt.deleteWarningText, composer) +
                                "\n\n" +
                                String.format(
                                    LocalizedStringsKt.stringResource(AccountSettingsKt.deleteConfirmFormat, composer),
                                    *Arrays.copyOf(arrayOf<Any?>("\"delete\""), 1)
                                ),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        0x1FFFE
                    )
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.n(modifier, ItemModifiers.spacerHeight))
                    // Id 1 expects state to hold a String. The field's change callback is
                    // StateUpdateLambda(state, 28), remembered under key 1405787152 in the same
                    // way as the button handlers.
                    val value = state.value as String
                    val fillWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    composer.b0(1405787152)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        remembered = StateUpdateLambda(state, 28)
                        composer.n0(remembered)
                    }
                    val onValueChange = remembered as (String) -> Unit
                    composer.u(false)
                    g3_2.b(
                        value,
                        onValueChange,
                        fillWidth,
                        false,
                        false,
                        null,
                        null,
                        ScreenState.deleteFieldPlaceholder,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        null,
                        composer,
                        12583344,
                        12582912,
                        0,
                        8257400
                    )
                    // Passes false, true, false, false, the same sequence that ProfileFieldsLambda
                    // issues as separate composer.u calls after its box content.
                    C2.a_2.u(composer, false, true, false, false)
                }
                return Unit
            }
            2 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-513720614)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        // Id 2 differs from id 0 only in its key, the number 12 and
                        // KeyHolderJ.buttonContent.
                        remembered = StateSetterLambda(state, 12)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        KeyHolderJ.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            3 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-220679171)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        remembered = StateSetterLambda(state, 15)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskDialogButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            4 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1817451962)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        // Id 4 pairs StateSetterLambda number 18 with TaskSheetButtons content.
                        remembered = StateSetterLambda(state, 18)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskSheetButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            5 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-516445478)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        // From id 5 on, the handler class switches to StateSetter; id 5 uses
                        // number 4 with TaskPickerButtons content.
                        remembered = StateSetter(state, 4)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskPickerButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            6 -> {
                // Id 6 is a plain callback, not content. p1 must be an Item and p2 a Boolean, and
                // no skip test runs before state is overwritten with a new PendingConvert.
                val item = p1 as Item
                val booleanValue = p2 as Boolean
                state.value = PendingConvert(item, booleanValue)
                return Unit
            }
            7 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-593453404)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        remembered = StateSetter(state, 16)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskMenuButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            8 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1026332917)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        // Ids 8 and 9 both use TaskPromptButtons, with numbers 23 and 25 and with
                        // buttonContent and otherButtonContent respectively.
                        remembered = StateSetter(state, 23)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskPromptButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            9 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1904419121)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        remembered = StateSetter(state, 25)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskPromptButtons.otherButtonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            10 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1185794658)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        // Id 10 is the only branch in this class that uses SetBooleanStateLambda,
                        // here with number 7 and TaskNoticeButtons content.
                        remembered = SetBooleanStateLambda(state, 7)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as () -> Unit
                    composer.u(false)
                    y1_2.n(onClick, null, false, null, null, null, null, null, null,
                        TaskNoticeButtons.buttonContent,
                        composer, 805306374, 510
                    )
                }
                return Unit
            }
            11 -> {
                val bounds = p1 as f1.j_2
                val childBounds = p2 as f1.j_2
                val referenceValue = m2_2.a
                // Relative position of the overlap centre inside the child bounds, per axis.
                val left = childBounds.a
                val fractionX: Float
                // A child whose c is at or before bounds.a gets 1.0f, and one whose a is at or
                // after bounds.c gets 0.0f. Example: bounds a=0, b=0, c=100, d=100 and child a=50,
                // b=80, c=150, d=120. On x, (100 + 50) / 2 = 75, and (75 - 50) / 100 gives 0.25.
                // On y, (100 + 80) / 2 = 90, and (90 - 80) / 40 gives 0.25.
                if (left < bounds.c) {
                    val right = childBounds.c
                    val parentLeft = bounds.a
                    if (right <= parentLeft) {
                        fractionX = 1.0f
                    } else if (right - left != 0) {
                        val max = Math.max(parentLeft, left)
                        // The edges are Int and the sum is halved before conversion to Float, so
                        // an odd sum is truncated; for example, 101 + 50 halves to 75.
                        fractionX = ((Math.min(bounds.c, right) + max) / 2 - left).toFloat() / (right - childBounds.a)
                    } else {
                        // A zero-width child would divide by zero, so it gets 0.0f instead; the y
                        // axis does the same for zero height.
                        fractionX = 0.0f
                    }
                } else {
                    fractionX = 0.0f
                }
                val top = childBounds.b
                val parentBottom = bounds.d
                if (top < parentBottom) {
                    val bottom = childBounds.d
                    val parentTop = bounds.b
                    if (bottom > parentTop) {
                        if (bottom - top != 0) {
                            val max = Math.max(parentTop, top)
                            fractionY = ((Math.min(parentBottom, bottom) + max) / 2 - top).toFloat() / (bottom - top)
                        } else {
                            fractionY = 0.0f
                        }
                    }
                } else {
                    fractionY = 0.0f
                }
                // Both fractions go to w0.F_2.i, and the result, wrapped in w0.O_2, replaces
                // state's value.
                val offset = w0.F_2.i(fractionX, fractionY)
                state.value = w0.O_2(offset)
                return Unit
            }
            else -> {
                val composer = p1 as e0.r_2
                // This fallback covers every id not matched above, including 12 and up and
                // negatives, and it tests p2 with mask 3 rather than 0xb.
                if (((p2 as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else if (!(state.value as CharSequence).isBlank()) {
                    L4_2.b(
                        state.value as String,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        0x1FFFE
                    )
                }
                return Unit
            }
        }
    }
}
