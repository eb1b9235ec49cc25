/*
 * Keeps the repository, two Strings, an l_2 value and an int while
 * AuthRepository.lookupAndAuthenticate is suspended, then resumes by calling it with two nulls and
 * itself.
 */
package app.repository;

import B3.l_2;
import K6.e_2;
import M6.c_2;

// Saved state of a suspended AuthRepository.lookupAndAuthenticate call.
public final class SaveFileContinuation extends c_2 {
  public String L$1;

  public String L$2;

  public l_2 L$3;

  public AuthRepository L$0;

  /**
   * Holds an int, the only primitive slot here.
   */
  public int I$0;

  public Object result;

  public final AuthRepository source;

  public int label;

  public SaveFileContinuation(AuthRepository source, e_2 completion) {
    super(completion);
    this.source = source;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.source.lookupAndAuthenticate(null, null, this);
  }
}
