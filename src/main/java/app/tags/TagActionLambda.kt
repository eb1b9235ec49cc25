/*
 * Zero-argument click action covering three cases, chosen by which constructor built it and
 * recorded in kind. Each constructor fills the same slots target, flag, state and payload with
 * differently typed values, and invoke casts them back to match. Kind 0 passes the callback,
 * state, current text, list and flag to a.a_2.g. Kind 1 submits the text and perhaps a second
 * text. Kind 2 sets its Boolean state to false and then hands the item and flag to the item
 * callback.
 */
package app.tags

import androidx.compose.runtime.MutableState
import app.input.InputSubmitAction
import app.ui.UiKit
import com.elroria.app.data.Item
import kotlin.jvm.internal.Lambda

class TagActionLambda : Lambda<Unit>, () -> Unit {
    private val kind: Int
    private val target: Any?
    private val flag: Boolean
    private val state: MutableState<*>
    private val payload: Any?

    constructor(
        submitAction: InputSubmitAction,
        flag: Boolean,
        textState: MutableState<*>,
        secondState: MutableState<*>
    ) : super(0) {
        kind = 1
        target = submitAction
        this.flag = flag
        state = textState
        payload = secondState
    }

    constructor(
        onItemAction: (Item, Boolean) -> Unit,
        item: Item,
        flag: Boolean,
        visibleState: MutableState<*>
    ) : super(0) {
        kind = 2
        target = onItemAction
        payload = item
        this.flag = flag
        state = visibleState
    }

    constructor(
        textState: MutableState<*>,
        flag: Boolean,
        items: List<*>,
        callback: Function1<*, *>
    ) : super(0) {
        kind = 0
        state = textState
        this.flag = flag
        target = items
        payload = callback
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val value = state.value as String
                a.a_2.g(
                    payload as Function1<*, *>,
                    state,
                    value,
                    target as List<*>,
                    flag
                )
            }

            1 -> {
                val value = state.value as String
                // The second text is read only when flag is true; otherwise the submit callback
                // receives null and the second state is not touched.
                val secondValue = if (flag) (payload as MutableState<*>).value as String else null
                (target as (String, String?) -> Unit).invoke(value, secondValue)
            }

            else -> {
                // The state is reset before the callback runs, so the callback already observes it
                // as false.
                UiKit.setBoolean(state as MutableState<Boolean>, false)
                (target as (Item, Boolean) -> Unit).invoke(payload as Item, flag)
            }
        }
    }
}
