/*
 * Suspend lambda that reads a Set through c under the setting key's optionsKey, adds defaultValue
 * to it, and passes the new set to f under the same key. It runs in one step, using the receiver
 * that create stored.
 */
package app.home;

import W1.b_2;
import W1.e_2;

import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ObserveOptionCoroutine extends SuspendLambda implements Function2 {
   /**
    * Holds the receiver given to create. invokeSuspend casts it to b_2, so it must be set before
    * the body runs.
    */
   public Object collected;
   public final String defaultValue;
   public final ItemTheme settingKey;

   public ObserveOptionCoroutine(ItemTheme settingKey, String defaultValue, Continuation completion) {
      super(2, completion);
      this.settingKey = settingKey;
      this.defaultValue = defaultValue;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      ObserveOptionCoroutine coroutine = new ObserveOptionCoroutine(this.settingKey, this.defaultValue, completion);
      coroutine.collected = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((ObserveOptionCoroutine)this.create((b_2)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      b_2 preferences = (b_2)this.collected;
      e_2 key = this.settingKey.optionsKey;
      Set current = (Set)preferences.c(key);
      // A missing entry counts as an empty set, so the first run produces a set that holds only
      // defaultValue.
      if (current == null) {
         current = EmptySet.INSTANCE;
      }

      // SetsKt.plus builds a new set and leaves the one read here unchanged. Adding a value that
      // is already present gives the same contents, for example {"a"} plus "a" stays {"a"}.
      preferences.f(key, SetsKt.plus(current, this.defaultValue));
      return Unit.INSTANCE;
   }
}
