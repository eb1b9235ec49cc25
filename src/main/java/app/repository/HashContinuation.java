/*
 * Kotlin ContinuationImpl subclass for AuthRepository.restoreSession; it holds the repository
 * while suspended, and each resume stores the value, sets label's top bit and calls
 * restoreSession(this).
 */
package app.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended AuthRepository.restoreSession call.
public final class HashContinuation extends ContinuationImpl {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public HashContinuation(AuthRepository source, Continuation completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Only bit 31 is added.
    this.label |= Integer.MIN_VALUE;
    return this.source.restoreSession(this);
  }
}
