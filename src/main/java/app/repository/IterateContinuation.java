/*
 * Keeps the repository and an Iterator across a suspension of ExpenseRepository.iterate;
 * invokeSuspend records the value, marks label and calls iterate(this).
 */
package app.repository;

import java.util.Iterator;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.iterate call.
public final class IterateContinuation extends c_2 {
  /**
   * Not set or read in this class.
   */
  public Iterator L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public IterateContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.iterate(this);
  }
}
