/*
 * Supplies a fixed set of two-argument callables, one per companion field, each holding an index
 * that picks one branch of a single invoke. The first argument is cast to the composer, and the
 * bits of the second decide whether the whole call is skipped. Most branches resolve one string
 * resource through D3.p_2.a and pass it to L4_2.b, while the others pass an image value to X1_2.a.
 * Two branches build their image only once, keep it in a static field, and reuse it on later
 * calls.
 */
package app.documents

import app.settings.StringResources
import app.ui.EventTypeColors
import app.ui.items.selectText
import b0.L4_2
import b0.X1_2
import kotlin.jvm.internal.Lambda

/**
 * Every instance made here passes arity 2 to Lambda, so index is the only thing that differs. Any
 * index no branch matches, including 29, falls to the else branch.
 */
class ComposableLambdas(arity: Int, @JvmField val index: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Callers must pass the composer type first and a Number second, or these casts throw
        // ClassCastException.
        val composer = p1 as e0.r_2
        // Nothing changed and the composer may skip: jump over this group
        if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
            // Worked example: 0xb is binary 1011. A p2 of 2 gives 2 and 0xb = 2, so the skip
            // happens when H() returns true. A p2 of 3 gives 3, and 10 gives 10, so neither can
            // skip.
            composer.V()
            return Unit
        }
        // Branches 0 and 10, 5 and 14, and 7 and 11 make identical calls. Editing one branch of a
        // pair leaves its twin unchanged.
        when (index) {
            0 -> L4_2.b(D3.p_2.a(DocumentResources.documentName, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            1 -> L4_2.b(D3.p_2.a(StringResources.photos, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            // X1_2.a calls pass 48 when their second argument is null. Branches 6 and 25 put a
            // resolved string in that slot and pass 0 instead.
            2 -> X1_2.a(F7.g_2.v(), null, null, 0L, composer, 48, 12)
            3 -> L4_2.b(D3.p_2.a(StringResources.files, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            4 -> X1_2.a(V6.a_2.o(), null, null, 0L, composer, 48, 12)
            5 -> L4_2.b(D3.p_2.a(StringResources.description, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            // Uses the same first argument, T2.t_2.f0(), as branch 25; only the string resource in
            // the second slot differs.
            6 -> X1_2.a(T2.t_2.f0(), D3.p_2.a(StringResources.removeFile, composer), null, 0L, composer, 0, 12)
            7 -> L4_2.b(D3.p_2.a(StringResources.error, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            8 -> L4_2.b(D3.p_2.a(StringResources.camera, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            9 -> X1_2.a(F7.g_2.u(), null, null, 0L, composer, 48, 12)
            10 -> L4_2.b(D3.p_2.a(DocumentResources.documentName, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            11 -> L4_2.b(D3.p_2.a(StringResources.error, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            12 -> {
                // The inner resource is resolved first and wrapped in a one-element array. That
                // array is then spread into D3.p_2.b after the outer resource, and branch 13
                // follows the same order with a different pair.
                val formatArgs = arrayOf<Any>(D3.p_2.a(StringResources.namedItem, composer))
                L4_2.b(D3.p_2.b(StringResources.deleteNamedAction, *formatArgs, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            }
            13 -> {
                val formatArgs = arrayOf<Any>(D3.p_2.a(StringResources.documentLower, composer))
                L4_2.b(D3.p_2.b(StringResources.permanentDeleteNotice, *formatArgs, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            }
            14 -> L4_2.b(D3.p_2.a(StringResources.description, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            15 -> L4_2.b(D3.p_2.a(StringResources.edit, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            16 -> {
                // Built once, then cached in the shared icon field
                var cloudDownload = V6.a_2.b
                // The builder runs only while V6.a_2.b is null, and nothing in this file resets
                // that field. Once a value is stored, edits to the path below no longer affect
                // later calls.
                if (cloudDownload == null) {
                    val builder = A0.f("Filled.CloudDownload", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = w0.M_2(w0.r_2.b)
                    // Every call below is made on this one path object in a fixed order, so
                    // reordering them changes what is built.
                    val path = S2.a_2.e(19.35f, 10.04f)
                    path.d(18.67f, 6.59f, 15.64f, 4.0f, 12.0f, 4.0f)
                    path.d(9.11f, 4.0f, 6.6f, 5.64f, 5.35f, 8.04f)
                    path.d(2.34f, 8.36f, 0.0f, 10.91f, 0.0f, 14.0f)
                    path.e(0.0f, 3.31f, 2.69f, 6.0f, 6.0f, 6.0f)
                    path.g(13.0f)
                    path.e(2.76f, 0.0f, 5.0f, -2.24f, 5.0f, -5.0f)
                    path.e(0.0f, -2.64f, -2.05f, -4.78f, -4.65f, -4.96f)
                    path.c()
                    path.j(17.0f, 13.0f)
                    path.i(-5.0f, 5.0f)
                    path.i(-5.0f, -5.0f)
                    path.g(3.0f)
                    path.m(9.0f)
                    path.g(4.0f)
                    path.n(4.0f)
                    path.g(3.0f)
                    path.c()
                    // Adds the path's a field and the fill to the builder. This must come after
                    // the last path call and before builder.b(), whose result is cached below.
                    A0.f.a(builder, path.a, fill, null, 1.0f, 0, 2)
                    cloudDownload = builder.b()
                    V6.a_2.b = cloudDownload
                }
                // The fourth argument is field A of what composer.n returns for b0.C0_2.a, cast to
                // b0.A0_2; branch 24 reads field s instead. The last argument is 4 here rather
                // than the 12 used by other X1_2.a calls, because the fourth slot is filled.
                X1_2.a(cloudDownload, null, null, (composer.n(b0.C0_2.a) as b0.A0_2).A, composer, 48, 4)
            }
            17 -> L4_2.b(D3.p_2.a(DocumentResources.documentGroup, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            18 -> L4_2.b(D3.p_2.a(DocumentResources.makePersonal, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            19 -> L4_2.b(D3.p_2.a(DocumentResources.newFolder, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            20 -> L4_2.b(D3.p_2.a(DocumentResources.removeFromFolder, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            21 -> L4_2.b(D3.p_2.a(selectText, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            22 -> X1_2.a(F7.v_2.B(), null, null, 0L, composer, 48, 12)
            // The mask 131066 is 131070 with the bit of value 4 cleared. Only this branch and the
            // else branch pass that mask, and only these two pass EventTypeColors.havePick as the
            // third argument.
            23 -> L4_2.b(D3.p_2.a(StringResources.deleteLabel, composer), null, EventTypeColors.havePick, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
            24 -> {
                // Built once, then cached in the shared icon field
                var downloadForOffline = E0.c_2.c
                // Uses the same build-once pattern as branch 16, but caches in E0.c_2.c, so the
                // two images are checked and stored separately.
                if (downloadForOffline == null) {
                    val builder = A0.f("Filled.DownloadForOffline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = w0.M_2(w0.r_2.b)
                    val path = S2.a_2.e(12.0f, 2.0f)
                    path.d(6.49f, 2.0f, 2.0f, 6.49f, 2.0f, 12.0f)
                    path.l(4.49f, 10.0f, 10.0f, 10.0f)
                    path.l(10.0f, -4.49f, 10.0f, -10.0f)
                    path.k(17.51f, 2.0f, 12.0f, 2.0f)
                    path.c()
                    path.j(11.0f, 10.0f)
                    path.m(6.0f)
                    path.g(2.0f)
                    path.n(4.0f)
                    path.g(3.0f)
                    path.i(-4.0f, 4.0f)
                    path.i(-4.0f, -4.0f)
                    path.f(11.0f)
                    path.c()
                    path.j(17.0f, 17.0f)
                    path.f(7.0f)
                    path.n(-2.0f)
                    path.g(10.0f)
                    path.m(17.0f)
                    path.c()
                    A0.f.a(builder, path.a, fill, null, 1.0f, 0, 2)
                    downloadForOffline = builder.b()
                    E0.c_2.c = downloadForOffline
                }
                X1_2.a(downloadForOffline, null, null, (composer.n(b0.C0_2.a) as b0.A0_2).s, composer, 48, 4)
            }
            25 -> X1_2.a(T2.t_2.f0(), D3.p_2.a(StringResources.close, composer), null, 0L, composer, 0, 12)
            // Delegates to DocumentResources.closeIcon with the literal 6 and the composer,
            // without calling X1_2.a here.
            26 -> DocumentResources.closeIcon(6, composer)
            27 -> L4_2.b(D3.p_2.a(StringResources.deleteFolder, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            28 -> L4_2.b(D3.p_2.a(StringResources.rename, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            else -> L4_2.b(D3.p_2.a(StringResources.deleteFolder, composer), null, EventTypeColors.havePick, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
        }
        // Skipped and unskipped calls alike return Unit.
        return Unit
    }

    /**
     * The fields hold indices 0 through 29 in order, but the number in each field's name does not
     * match its index. To find a field's branch, read the constructor's second argument, not the
     * name.
     */
    companion object {
        @JvmField val lambda13 = ComposableLambdas(2, 0)
        @JvmField val lambda28 = ComposableLambdas(2, 1)
        @JvmField val lambda16 = ComposableLambdas(2, 2)
        @JvmField val lambda14 = ComposableLambdas(2, 3)
        @JvmField val lambda15 = ComposableLambdas(2, 4)
        @JvmField val lambda27 = ComposableLambdas(2, 5)
        @JvmField val lambda7 = ComposableLambdas(2, 6)
        @JvmField val lambda17 = ComposableLambdas(2, 7)
        @JvmField val lambda5 = ComposableLambdas(2, 8)
        @JvmField val lambda6 = ComposableLambdas(2, 9)
        @JvmField val lambda9 = ComposableLambdas(2, 10)
        @JvmField val lambda30 = ComposableLambdas(2, 11)
        @JvmField val lambda33 = ComposableLambdas(2, 12)
        @JvmField val lambda18 = ComposableLambdas(2, 13)
        @JvmField val lambda24 = ComposableLambdas(2, 14)
        @JvmField val lambda22 = ComposableLambdas(2, 15)
        @JvmField val lambda29 = ComposableLambdas(2, 16)
        @JvmField val lambda10 = ComposableLambdas(2, 17)
        @JvmField val lambda1 = ComposableLambdas(2, 18)
        @JvmField val lambda2 = ComposableLambdas(2, 19)
        @JvmField val lambda31 = ComposableLambdas(2, 20)
        @JvmField val lambda12 = ComposableLambdas(2, 21)
        @JvmField val lambda19 = ComposableLambdas(2, 22)
        @JvmField val lambda3 = ComposableLambdas(2, 23)
        @JvmField val lambda21 = ComposableLambdas(2, 24)
        @JvmField val lambda8 = ComposableLambdas(2, 25)
        @JvmField val lambda4 = ComposableLambdas(2, 26)
        @JvmField val lambda11 = ComposableLambdas(2, 27)
        @JvmField val lambda20 = ComposableLambdas(2, 28)
        @JvmField val lambda23 = ComposableLambdas(2, 29)
    }
}
