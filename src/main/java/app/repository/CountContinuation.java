/*
 * Holds the repository while AuthRepository.clearSession is suspended; invokeSuspend stores the
 * result, marks label and calls clearSession(this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.clearSession call.
public final class CountContinuation extends c_2 {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public CountContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 1 turns into -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.source.clearSession(this);
  }
}
