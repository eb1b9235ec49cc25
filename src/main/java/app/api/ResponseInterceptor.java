/*
 * An OkHttp interceptor whose behaviour is fixed by kind at construction; both branches call
 * chain.proceed once, then either return the response or throw.
 */
package app.api;

import java.io.IOException;

import app.support.ErrorReporter;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// Kind 0 reports failed requests; any other kind rejects bodies over 1,000,000 bytes.
public final class ResponseInterceptor implements Interceptor {

    public final int kind;

    public ResponseInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Response intercept(Chain chain) {
        try {
            switch (kind) {
                case 0:
                    Request request = chain.request();
                    try {
                        Response response = chain.proceed(request);
                        boolean successful;
                        int code = response.code();
                        successful = response.isSuccessful();
                        String method = request.method();
                        // isSuccessful covers only 2xx codes, so 304 must be allowed explicitly.
                        // For example, a 404 on a GET adds only the breadcrumb "http 404 GET
                        // <url>", while a 503 also logs an error; in both cases the response is
                        // still returned.
                        if (successful || code == 304) {
                            return response;
                        }
                        String url2 = request.url().toString();
                        ErrorReporter.addBreadcrumb("http " + code + " " + method + " " + url2);
                        if (code >= 500) {
                            ErrorReporter.logError("http " + code + " " + method + " " + url2, null);
                        }
                        return response;
                    } catch (IOException thrown) {
                        ErrorReporter.addBreadcrumb("http io " + request.method() + " " + request.url());
                        throw thrown;
                    }
                default:
                    Response r = chain.proceed(chain.request());
                    ResponseBody body = r.body();
                    // A length of -1 means there is no body or its length is unknown, for example
                    // a chunked body, and it always passes. A body of exactly 1,000,000 bytes
                    // passes; one of 1,000,001 bytes closes the response and throws.
                    long lengthl = body != null ? body.contentLength() : -1L;
                    if (lengthl > 1000000L) {
                        r.close();
                        throw new java.io.IOException("response too large (" + lengthl + " bytes)");
                    }
                    return r;
            }
        } catch (Throwable thrown) {
            // intercept declares no checked exceptions, so an IOException is rethrown unwrapped
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as it is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
