/*
 * Keeps a b0_2 value while AuthRepository.loadProfile is suspended; resuming records the value and
 * calls loadProfile(null, this).
 */
package app.repository;

import java.io.IOException;

import g7.b0_2;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.loadProfile call.
public final class CopyContinuation extends c_2 {
  public b0_2 L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public CopyContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.source.loadProfile(null, this);
  }
}
