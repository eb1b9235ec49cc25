/*
 * Keeps a b0_2 value while AuthRepository.loadUserSettings is suspended, and resumes by calling
 * loadUserSettings(null, this) after storing the result.
 */
package app.repository;

import java.io.IOException;

import g7.b0_2;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.loadUserSettings call.
public final class MoveContinuation extends c_2 {
  public b0_2 L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public MoveContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.source.loadUserSettings(null, this);
  }
}
