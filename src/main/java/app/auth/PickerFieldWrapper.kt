/*
 * Adapts PickerField to a two-argument composable lambda. It casts the first argument to the
 * composer and calls PickerField with the stored values, setting the lowest bit of changedFlags
 * before passing it through e0.s_2.Z.
 */
package app.auth

class PickerFieldWrapper(
    private val title: String,
    private val onValueChange: (Any?) -> Any?,
    private val modifier: q0.o_2,
    private val textStyle: T0.C_2,
    private val maxLines: Int,
    private val onAction: (() -> Any?)?,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as e0.r_2
        val changed = e0.s_2.Z(changedFlags or 1)
        PickerField(title, onValueChange, modifier, textStyle, maxLines, onAction, composer, changed, defaultFlags)
        return Unit
    }
}
