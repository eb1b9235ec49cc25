/*
 * Keeps the repository and a String across a suspension of ExpenseRepository.backup, and on resume
 * calls backup again with itself as the continuation.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.backup call.
public final class BackupContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public BackupContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets only the sign bit and keeps the low bits, so label 1 becomes 1 | 0x80000000, which is
    // -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.repository.backup(null, this);
  }
}
