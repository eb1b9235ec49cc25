/*
 * Holds the repository, two Strings, an Item, an H_2 value and a boolean while
 * ExpenseRepository.saveItem is suspended; on resume it records the value and calls saveItem(null,
 * false, null, this).
 */
package app.repository;

import java.io.IOException;

import com.elroria.app.data.Item;

import B3.H_2;
import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.saveItem call.
public final class SaveItemContinuation extends c_2 {
  public Item L$3;

  public H_2 L$4;

  public ExpenseRepository L$0;

  public String L$1;

  public String L$2;

  /**
   * The boolean slot; the call below passes the literal false rather than this field.
   */
  public boolean Z$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public SaveItemContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.saveItem(null, false, null, this);
  }
}
