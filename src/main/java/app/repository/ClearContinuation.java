/*
 * Carries AuthRepository state across a suspension of refreshUser; resuming saves the result, sets
 * label's sign bit and calls refreshUser(null, this).
 */
package app.repository;

import java.io.IOException;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.refreshUser call.
public final class ClearContinuation extends c_2 {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public ClearContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.source.refreshUser(null, this);
  }
}
