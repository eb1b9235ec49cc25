package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.signOut call.
public final class CloseContinuation extends c_2 {
  public AuthRepository L$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public CloseContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Re-entry is flagged in bit 31; bits 0–30 are preserved.
    this.label |= Integer.MIN_VALUE;
    // signOut takes only the continuation.
    return this.source.signOut(this);
  }
}
