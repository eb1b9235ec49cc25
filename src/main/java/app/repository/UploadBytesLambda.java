/*
 * Runs one upload through repository.api.uploadBytes, using the URL from the response and the file
 * name and bytes captured at construction; create copies these into a fresh instance and invoke
 * runs that copy.
 */
package app.repository;

import com.elroria.app.data.FileUploadUrlResponse;

// Suspend block that uploads the given bytes to the response's upload URL.
public final class UploadBytesLambda extends M6.j_2 implements T6.e_2 {
  public final byte[] bytes;

  public final String fileName;

  public final ExpenseRepository repository;

  public final FileUploadUrlResponse response;

  public UploadBytesLambda(ExpenseRepository repository, FileUploadUrlResponse response, String fileName, byte[] bytes, K6.e_2 completion) {
    // The 2 matches the two arguments invoke accepts.
    super(2, completion);
    this.repository = repository;
    this.response = response;
    this.fileName = fileName;
    this.bytes = bytes;
  }

  @Override
  public final K6.e_2 create(Object value, K6.e_2 completion) {
    // The value argument is ignored; only the completion differs in the copy.
    return new UploadBytesLambda(this.repository, this.response, this.fileName, this.bytes, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((UploadBytesLambda) create(scope, (K6.e_2) completion)).invokeSuspend(G6.C_2.a);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    L6.a_2 coroutineSingletons = L6.a_2.COROUTINE_SUSPENDED;
    a.a_2.a0($result);
    // Returns the api result directly, since this body has no suspension point of its own.
    return this.repository.api.uploadBytes(this.response.uploadUrl, this.fileName, this.bytes);
  }
}
