/*
 * Holds the repository and a b0_2 value across a suspension of AuthRepository.completeOnboarding;
 * on resume it saves the value and calls completeOnboarding(this).
 */
package app.repository;

import g7.b0_2;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.completeOnboarding call.
public final class ResetContinuation extends c_2 {
  public AuthRepository L$0;

  public b0_2 L$1;

  public Object result;

  public final AuthRepository source;

  public int label;

  public ResetContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit and keeps the step bits.
    this.label |= Integer.MIN_VALUE;
    return this.source.completeOnboarding(this);
  }
}
