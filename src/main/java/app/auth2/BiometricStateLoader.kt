/*
 * Checks, as a two-argument coroutine body, whether the "crew_biometric" preferences contain a
 * "credential_id" key, and hands that boolean to viewModel.biometricFlow through its m method.
 * invoke builds a fresh instance with create and calls its invokeSuspend directly. The body has no
 * suspension point, so the read finishes before invoke returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.auth2

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class BiometricStateLoader(
    val viewModel: AccountViewModel,
    val context: Context,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return BiometricStateLoader(viewModel, context, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val loader = create(p1 as d7.F_2, p2 as Continuation<*>) as BiometricStateLoader
        loader.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before the preferences are touched.
        result.getOrThrow()
        // Publishes whether a biometric credential has been stored.
        val hasCredential = context.getSharedPreferences("crew_biometric", 0).contains("credential_id")
        viewModel.biometricFlow.m(null, hasCredential)
        return Unit
    }
}
