/*
 * Resumes a suspended ExpenseRepository.getBytes: it keeps only result and label, and
 * invokeSuspend calls getBytes(null, this) after marking label.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.getBytes call.
public final class GetBytesContinuation extends c_2 {
  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public GetBytesContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Or-ing with Integer.MIN_VALUE turns label 0 into -2147483648.
    this.label |= Integer.MIN_VALUE;
    return this.repository.getBytes(null, this);
  }
}
