/*
 * Holds eight values, among them the repository, an Item, a Serializable and two Strings, while
 * ExpenseRepository.updateItem is suspended; invokeSuspend stores the result and calls updateItem
 * with six nulls and itself.
 */
package app.repository;

import com.elroria.app.data.Item;

import java.io.Serializable;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.updateItem call.
public final class UpdateItemContinuation extends c_2 {
  /**
   * The Item slot, neither set nor read in this class.
   */
  public Item L$7;

  public ExpenseRepository L$0;

  public Serializable L$1;

  public String L$2;

  public String L$3;

  public Object L$4;

  public Object L$5;

  public Object L$6;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public UpdateItemContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 4 becomes -2147483644.
    this.label |= Integer.MIN_VALUE;
    return this.repository.updateItem(null, null, null, null, null, null, this);
  }
}
