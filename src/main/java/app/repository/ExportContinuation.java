/*
 * Resumes AuthRepository.signInWithEmail through Kotlin's ContinuationImpl: it keeps the
 * repository and a String while suspended, and on resume calls signInWithEmail with two nulls and
 * itself.
 */
package app.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended AuthRepository.signInWithEmail call.
public final class ExportContinuation extends ContinuationImpl {
  public AuthRepository L$0;

  public String L$1;

  public Object result;

  public final AuthRepository source;

  public int label;

  public ExportContinuation(AuthRepository source, Continuation completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Bit 31 is set and the lower step bits are left untouched.
    this.label |= Integer.MIN_VALUE;
    return this.source.signInWithEmail(null, null, this);
  }
}
