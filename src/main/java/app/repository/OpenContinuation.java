/*
 * Holds a b0_2 value while AuthRepository.updateDisplayName is suspended; resuming records the
 * value and calls updateDisplayName(null, null, this).
 */
package app.repository;

import g7.b0_2;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.updateDisplayName call.
public final class OpenContinuation extends c_2 {
  public b0_2 L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public OpenContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 1 becomes -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.source.updateDisplayName(null, null, this);
  }
}
