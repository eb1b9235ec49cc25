/*
 * Keeps the repository, a String and a List while ExpenseRepository.readList is suspended; on
 * resume it records the value and calls readList with two nulls and itself.
 */
package app.repository;

import java.io.IOException;
import java.util.List;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.readList call.
public final class ReadListContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public List L$2;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ReadListContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.readList(null, null, this);
  }
}
