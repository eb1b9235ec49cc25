/*
 * Keeps the repository while AuthRepository.checkSession is suspended; invokeSuspend records the
 * result and calls checkSession(this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.checkSession call.
public final class ResetAllContinuation extends c_2 {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public ResetAllContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 0 becomes -2147483648.
    this.label |= Integer.MIN_VALUE;
    return this.source.checkSession(this);
  }
}
