/*
 * Holds the repository, a String and an int while AuthRepository.finishSignIn is suspended; on
 * resume it records the value and calls finishSignIn(null, false, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.finishSignIn call.
public final class SetEnabledContinuation extends c_2 {
  public String L$1;

  public AuthRepository L$0;

  public int I$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public SetEnabledContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 2 becomes -2147483646.
    this.label |= Integer.MIN_VALUE;
    return this.source.finishSignIn(null, false, this);
  }
}
