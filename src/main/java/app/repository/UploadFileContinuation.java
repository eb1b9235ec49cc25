/*
 * Keeps the repository, a String and an A_2 value while ExpenseRepository.uploadFile is suspended;
 * on resume it stores the value and calls uploadFile(null, null, this).
 */
package app.repository;

import java.io.IOException;

import K6.e_2;
import M6.c_2;
import t7.A_2;

// Saved state of a suspended ExpenseRepository.uploadFile call.
public final class UploadFileContinuation extends c_2 {
  public ExpenseRepository L$0;

  public String L$1;

  public A_2 L$2;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public UploadFileContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.uploadFile(null, null, this);
  }
}
