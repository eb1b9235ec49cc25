/*
 * Composable content with two modes picked by kind: the first public constructor builds a text
 * field (kind 0), and the second delegates to r3_2.a (kind 1). Both modes store their arguments in
 * the same untyped fields, and invoke casts them back by kind. The meaning of text, slot and label
 * therefore depends on which constructor ran.
 */
package app.item

import L.m_2
import U.V_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.ContentLambda
import app.ui.ItemModifiers
import app.ui.ThemeColors
import b0.g3_2
import b0.q3_2
import b0.r3_2

/**
 * Private so that kind always matches the argument layout set up by one of the public
 * constructors.
 */
internal class ItemChipContent private constructor(
    private val kind: Int,
    private val flags: Int,
    private val modifier: Modifier,
    private val text: Any?,
    private val slot: Any?,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val label: Any?,
) : Function2<Composer?, Int, Unit> {
    /**
     * Kind 0: text is the field value, slot is its change callback, and label is the text given to
     * ContentLambda.
     */
    constructor(
        flags: Int,
        modifier: Modifier,
        text: String,
        slot: (String) -> Unit,
        enabled: Boolean,
        selected: Boolean,
        label: String,
    ) : this(0, flags, modifier, text, slot, enabled, selected, label)

    /**
     * Kind 1: onClick is stored in text, interactionSource in slot and colors in label.
     */
    constructor(
        enabled: Boolean,
        onClick: (() -> Unit)?,
        modifier: Modifier,
        selected: Boolean,
        colors: q3_2?,
        interactionSource: m_2?,
        flags: Int,
    ) : this(1, flags, modifier, onClick, interactionSource, enabled, selected, colors)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Composer?,
        changed: Int,
    ) {
        when (kind) {
            0 -> {
                // Skips when the changed bits masked with 0xB equal 2 and the composer can skip;
                // p1 must be non-null here.
                if ((changed and 0xB) == 2 && p1!!.skipping) {
                    p1.skipToGroupEnd()
                    return
                }
                val keyboardOptions = V_2(0, flags, 0, 27)
                val shape = T.e_2.b(ThemeColors.cornerRadius)
                val horizontalPadding = ItemModifiers.horizontalPadding
                val verticalPadding = ItemModifiers.verticalPadding
                // The modifier goes through c_2.e with 1f, then a_2.l with the shared horizontal
                // and vertical padding from ItemModifiers.
                val fieldModifier =
                    androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1f),
                        horizontalPadding,
                        verticalPadding,
                    )
                // The label is wrapped in ContentLambda with 16 and passed through m0.f.b under
                // key 583672176 before becoming a slot of g3_2.b.
                val factory = m0.f.b(p1, 583672176, ContentLambda(label as String, 16))
                // Besides the value, callback, modifier and label, this call supplies enabled,
                // keyboard options, selected and shape; the other positions get null, false or 0.
                g3_2.b(
                    text as String,
                    slot as (String) -> Unit,
                    fieldModifier,
                    enabled,
                    false,
                    null,
                    null,
                    factory,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    keyboardOptions,
                    null,
                    selected,
                    0,
                    0,
                    null,
                    shape,
                    null,
                    p1,
                    0xc00000,
                    0,
                    0,
                    6127472,
                )
                return
            }

            else -> {
                // Kind 1 ignores the incoming changed bits and forwards flags with bit 0 set
                // through Z.
                val composed = e0.s_2.Z(flags or 1)
                r3_2.a(enabled, text as (() -> Unit)?, modifier, selected, label as q3_2?, slot as m_2?, p1, composed)
            }
        }
    }
}
