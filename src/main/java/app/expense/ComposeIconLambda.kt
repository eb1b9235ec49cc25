/*
 * Supplies thirteen fixed pieces of composable content, each a single Text or Icon, through one
 * Function2 class whose integer variant picks the branch in invoke. The companion creates one
 * shared instance per variant, so callers pass these ready-made objects wherever a composable slot
 * takes a Composer and change flags. Every branch first tests the change flags and the composer's
 * skipping state and, when both allow it, skips the whole group; otherwise it emits exactly one
 * Text or Icon. The two circle icons are built on first use and kept in shared static fields that
 * later calls reuse.
 */
package app.expense

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.icons.AppIcons
import app.icons.ThemeIcons
import app.icons.ToolbarIcons
import app.settings.StringKeys
import app.settings.StringResources
import kotlin.jvm.internal.Lambda

/**
 * Shared composable content showing a single label or icon, chosen by [variant].
 */
class ComposeIconLambda(arity: Int, val variant: Int) : Lambda<Any?>(arity), Function2<Any?, Any?, Any?> {

    /**
     * The Compose runtime calls this with the Composer as p1 and the change flags as p2; both
     * casts throw ClassCastException if another type arrives, and every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val result = Unit
        // variant is fixed at construction, so one instance always renders the same content;
        // values 0 to 11 have their own branch and every other value, including 12, takes the
        // final else branch.
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                // Worked example: flags 2 give 2 and 0xb = 2, so the body is skipped when the
                // composer is skipping; flags 3 give 3 and 0xb = 3, so Text is emitted again.
                // Every branch below opens with the same test.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    // skipToGroupEnd leaves this group's previously composed content in place
                    // instead of emitting it again.
                    composer.skipToGroupEnd()
                } else {
                    // The label is looked up through StringResources with the composer, so the
                    // lookup happens during composition; the other Text arguments are passed as
                    // null or zero.
                    Text(
                        StringResources.get(StringKeys.primaryLabel, composer), null, 0L, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
                return result
            }
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike variant 0, the third argument is a value read from the composer
                    // through consume, and the last argument is 131066 instead of 131070.
                    Text(
                        StringResources.get(StringKeys.secondaryLabel, composer), null,
                        (composer.consume(b0.C0_2.a) as b0.A0_2).w, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 131066
                    )
                }
                return result
            }
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This icon carries a localized content description, while variants 5, 7 and 9
                    // pass null.
                    Icon(AppIcons.labelIcon(), StringResources.get(StringKeys.iconLabel, composer), null, 0L, composer, 0, 12)
                }
                return result
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same call shape as variant 2, but with a different icon source and the
                    // expenseIconLabel key.
                    Icon(
                        android.support.v4.media.session.b_2.r(),
                        StringResources.get(expenseIconLabel, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                }
                return result
            }
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        StringResources.get(StringKeys.firstOptionLabel, composer), null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
                return result
            }
            5 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A null content description means Material3 treats the icon as decorative,
                    // with no accessibility label of its own.
                    Icon(ToolbarIcons.zoomIcon(), null, null, 0L, composer, 48, 12)
                }
                return result
            }
            6 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        StringResources.get(StringKeys.secondOptionLabel, composer), null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
                return result
            }
            7 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Icon(ToolbarIcons.shoppingCartCheckoutIcon(), null, null, 0L, composer, 48, 12)
                }
                return result
            }
            8 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        StringResources.get(StringKeys.thirdOptionLabel, composer), null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
                    )
                }
                return result
            }
            9 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Icon(ThemeIcons.darkModeIcon(), null, null, 0L, composer, 48, 12)
                }
                return result
            }
            10 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The text is the constant "0" rather than a resource lookup, so it reads the
                    // same in every locale.
                    Text(
                        "0", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        6, 0, 131070
                    )
                }
                return result
            }
            11 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Builds the icon once and caches it
                    var icon = a.a_2.e
                    // Only the first call reaches the build below; later calls, from any instance,
                    // find the icon already stored in the static field and go straight to Icon.
                    if (icon == null) {
                        val builder = A0.f("Filled.RemoveCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = A0.J_2.a
                        val fill = w0.M_2(w0.r_2.b)
                        // The first five path calls here are identical to those in the else
                        // branch; only the steps after the first closing call differ.
                        val path = S2.a_2.e(12.0f, 2.0f)
                        path.d(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.l(4.48f, 10.0f, 10.0f, 10.0f)
                        path.l(10.0f, -4.48f, 10.0f, -10.0f)
                        path.k(17.52f, 2.0f, 12.0f, 2.0f)
                        path.c()
                        // After this call there are four steps before the closing call, against
                        // twelve in the else branch.
                        path.j(17.0f, 13.0f)
                        path.h(7.0f, 13.0f)
                        path.n(-2.0f)
                        path.g(10.0f)
                        path.n(2.0f)
                        path.c()
                        A0.f.a(builder, path.a, fill, null, 1.0f, 0, 2)
                        icon = builder.b()
                        a.a_2.e = icon
                    }
                    // Unlike the other icon branches, the fourth argument is a value read from the
                    // composer instead of 0L, and the last argument is 4 rather than 12.
                    Icon(icon, null, null, (composer.consume(b0.C0_2.a) as b0.A0_2).s, composer, 48, 4)
                }
                return result
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Builds the icon once and caches it
                    var icon = a.a_2.a
                    // This null check uses a different static field from variant 11, so each
                    // circle icon is cached separately.
                    if (icon == null) {
                        val builder = A0.f("Filled.AddCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = A0.J_2.a
                        val fill = w0.M_2(w0.r_2.b)
                        val path = S2.a_2.e(12.0f, 2.0f)
                        path.d(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                        path.l(4.48f, 10.0f, 10.0f, 10.0f)
                        path.l(10.0f, -4.48f, 10.0f, -10.0f)
                        path.k(17.52f, 2.0f, 12.0f, 2.0f)
                        path.c()
                        path.j(17.0f, 13.0f)
                        // From here the steps diverge from variant 11: twelve calls run between
                        // path.j and the closing path.c.
                        path.g(-4.0f)
                        path.n(4.0f)
                        path.g(-2.0f)
                        path.n(-4.0f)
                        path.h(7.0f, 13.0f)
                        path.n(-2.0f)
                        path.g(4.0f)
                        path.h(11.0f, 7.0f)
                        path.g(2.0f)
                        path.n(4.0f)
                        path.g(4.0f)
                        path.n(2.0f)
                        path.c()
                        A0.f.a(builder, path.a, fill, null, 1.0f, 0, 2)
                        icon = builder.b()
                        a.a_2.a = icon
                    }
                    // This mirrors variant 11 but reads a different field of the consumed value
                    // for the fourth argument.
                    Icon(icon, null, null, (composer.consume(b0.C0_2.a) as b0.A0_2).a, composer, 48, 4)
                }
                return result
            }
        }
    }

    companion object {
        @JvmField
        val primaryLabelText = ComposeIconLambda(2, 0)

        @JvmField
        val secondaryLabelText = ComposeIconLambda(2, 1)

        @JvmField
        val labelIcon = ComposeIconLambda(2, 2)

        @JvmField
        val expenseIcon = ComposeIconLambda(2, 3)

        @JvmField
        val firstOptionText = ComposeIconLambda(2, 4)

        @JvmField
        val zoomIcon = ComposeIconLambda(2, 5)

        @JvmField
        val secondOptionText = ComposeIconLambda(2, 6)

        @JvmField
        val shoppingCartCheckoutIcon = ComposeIconLambda(2, 7)

        @JvmField
        val thirdOptionText = ComposeIconLambda(2, 8)

        @JvmField
        val darkModeIcon = ComposeIconLambda(2, 9)

        @JvmField
        val zeroText = ComposeIconLambda(2, 10)

        @JvmField
        val removeCircleIcon = ComposeIconLambda(2, 11)

        /**
         * Variant 12 has no case of its own and is served by the else branch of invoke.
         */
        @JvmField
        val addCircleIcon = ComposeIconLambda(2, 12)
    }
}
