/*
 * Provides static helpers for hash mixing, string assembly, fixed sequences of composer calls,
 * null-checked number conversion, analytics logging and naming integer layout states. Each helper
 * is stateless. The composer helpers make their calls in a set order, and callers depend on that
 * order.
 */
package app.tracking

import F7.v_2
import J0.I_2
import L.m_2
import L0.h_2
import L0.j_2
import app.analytics.AnalyticsHub
import app.home.AppStateStore
import app.home.OverlayRequest
import com.elroria.app.data.Item
import e0.A_2
import e0.h0_2
import e0.l0_2
import e0.r_2
import e0.s_2
import e0.x0_2
import i7.e_2
import kotlin.jvm.internal.Intrinsics

object Utils {
    // Accepts only 1..4; anything else throws a NullPointerException.
    @JvmStatic
    fun requireKnownValue(value: Int): Int = when (value) {
        1, 2, 3, 4 -> value
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun hashFloat(value: Float, seed: Int, multiplier: Int): Int = (value.hashCode() + seed) * multiplier

    @JvmStatic
    fun hashLong(seed: Int, multiplier: Int, value: Long): Int = (value.hashCode() + seed) * multiplier

    @JvmStatic
    fun hashBoolean(seed: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + seed) * multiplier

    @JvmStatic
    fun checkedIntValue(number: Number, store: AppStateStore?, storeName: String, request: OverlayRequest?, requestName: String): Int {
        // The number is converted before either null check, so a null store or request throws only
        // after conversion, with the supplied name in the message.
        val intValue = number.toInt()
        Intrinsics.checkNotNullParameter(store, storeName)
        Intrinsics.checkNotNullParameter(request, requestName)
        return intValue
    }

    @JvmStatic
    fun hashList(list: List<*>, seed: Int, multiplier: Int): Int = (list.hashCode() + seed) * multiplier

    @JvmStatic
    fun rememberHolder(composer: r_2): m_2 {
        // A fresh holder is created on every call and handed to composer.n0 before it is returned.
        val holder = m_2()
        composer.n0(holder)
        return holder
    }

    @JvmStatic
    fun updateNode(composer: r_2, policy: I_2, localsComposer: r_2, locals: h0_2): h_2 {
        // Makes two s_2.X calls in order, first policy on composer and then locals on
        // localsComposer, and always returns j_2.g.
        s_2.X(j_2.b(), composer, policy)
        s_2.X(j_2.e, localsComposer, locals)
        return j_2.g
    }

    @JvmStatic
    fun rememberScope(context: e_2, composer: r_2): A_2 {
        val scope = A_2(context)
        composer.n0(scope)
        return scope
    }

    @JvmStatic
    fun trackFlagsAndEnd(composer: r_2, first: Boolean, second: Boolean, third: Boolean, fourth: Boolean): l0_2? {
        // The four flags go to composer.u in argument order before y() supplies the return value;
        // trackFlags makes the same four calls without y().
        composer.u(first)
        composer.u(second)
        composer.u(third)
        composer.u(fourth)
        return composer.y()
    }

    @JvmStatic
    fun startGroupAndRead(key: Int, composer: r_2): Any? {
        // The calls run in the order x, b0(key) and then Q, and the value read by Q is returned.
        composer.x()
        composer.b0(key)
        return composer.Q()
    }

    @JvmStatic
    fun appendIndex(prefix: String, index: Int, suffix: Char): String = StringBuilder(prefix).append(index).append(suffix).toString()

    @JvmStatic
    fun concat(prefix: String, suffix: String): String = StringBuilder(prefix).append(suffix).toString()

    @JvmStatic
    fun concat3(prefix: String, middle: String, suffix: String): String = StringBuilder(prefix).append(middle).append(suffix).toString()

    @JvmStatic
    fun finishWithFloat(builder: StringBuilder, value: Float, suffix: Char): String {
        // Appends to the caller's builder, so it keeps the added text after the call returns.
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun finishWithList(builder: StringBuilder, list: List<*>, suffix: String): String {
        builder.append(list)
        builder.append(suffix)
        return builder.toString()
    }

    @JvmStatic
    fun validateAll(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        // Each argument is passed to v_2.c in turn, so a failure on one stops the checks for the
        // rest.
        v_2.c(first)
        v_2.c(second)
        v_2.c(third)
        v_2.c(fourth)
        v_2.c(fifth)
    }

    @JvmStatic
    fun storeAndApply(value: Int, composer: r_2, key: Int, update: h_2) {
        composer.n0(value)
        composer.c(key, update)
    }

    @JvmStatic
    fun invokeContent(changed: Int, content: m0.a_2, scope: x0_2, composer: r_2, key: Int) {
        // The content runs before b0(key) is called with the given key.
        content.c(scope, composer, changed)
        composer.b0(key)
    }

    @JvmStatic
    fun appendPackedValue(value: Long, suffix: String, builder: StringBuilder) {
        // The result of w0.r_2.i is appended as an Any, so its toString form is what ends up in
        // the builder.
        builder.append(w0.r_2.i(value) as Any?)
        builder.append(suffix)
    }

    @JvmStatic
    fun trackFlags(composer: r_2, first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) {
        composer.u(first)
        composer.u(second)
        composer.u(third)
        composer.u(fourth)
    }

    @JvmStatic
    fun logEventWithParam(key: String, value: String, event: String) {
        // The parameters come in the order key, value, event, and the event is logged with a map
        // holding that one pair.
        AnalyticsHub.logEvent(event, mapOf(key to value))
    }

    @JvmStatic
    fun itemChanged(key: Int, item: Item, composer: r_2): Boolean {
        // The item id is read between x() and b0(key), and the result of composer.h on that id is
        // returned.
        composer.x()
        val id = item.id
        composer.b0(key)
        return composer.h(id)
    }

    @JvmStatic
    fun combine(prefix: String, suffix: String): String = prefix + suffix

    @JvmStatic
    fun layoutStateName(state: Int): String = when (state) {
        1 -> "Measuring"
        2 -> "LookaheadMeasuring"
        3 -> "LayingOut"
        4 -> "LookaheadLayingOut"
        5 -> "Idle"
        else -> "null"
    }
}
