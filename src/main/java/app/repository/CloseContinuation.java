/*
 * Extends Kotlin's ContinuationImpl, whose resume path calls invokeSuspend; that method records
 * the value and re-enters AuthRepository.signOut with this object, the only argument signOut takes
 * here.
 */
package app.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended AuthRepository.signOut call.
public final class CloseContinuation extends ContinuationImpl {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public CloseContinuation(AuthRepository source, Continuation completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit is added on top of whatever step number label holds.
    this.label |= Integer.MIN_VALUE;
    return this.source.signOut(this);
  }
}
