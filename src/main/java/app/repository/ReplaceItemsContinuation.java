/*
 * Holds an Object, a String, an H_2 value and a List while ExpenseRepository.replaceItems is
 * suspended; resuming stores the value and calls replaceItems with three nulls and itself.
 */
package app.repository;

import java.util.List;

import B3.H_2;
import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.replaceItems call.
public final class ReplaceItemsContinuation extends c_2 {
  public H_2 L$2;

  public Object L$0;

  public String L$1;

  public List L$3;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ReplaceItemsContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label keeps its low bits; only the sign flips.
    this.label |= Integer.MIN_VALUE;
    return this.repository.replaceItems(null, null, null, this);
  }
}
