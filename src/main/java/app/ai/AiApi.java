/*
 * Declares the Retrofit endpoints for AI chat and chat sessions; each method takes a Continuation,
 * so Kotlin callers use them as suspend calls.
 */
package app.ai;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AiApi {
    /**
     * Returns the raw Response with an empty Unit body, so callers check the HTTP status rather
     * than a parsed object.
     */
    @DELETE("ai/sessions/{id}")
    Object deleteSession(@Path("id") String str, Continuation<? super Response<Unit>> continuation);

    @GET("ai/sessions/{id}")
    Object getSession(@Path("id") String str, Continuation<? super AiSessionDetail> continuation);

    /**
     * Retrofit leaves out the limit query parameter when num is null.
     */
    @GET("ai/sessions")
    Object listSessions(@Query("limit") Integer num, Continuation<? super AiSessionsResponse> continuation);

    @PATCH("ai/sessions/{id}")
    Object renameSession(@Path("id") String str, @Body AiRenameBody body, Continuation<? super AiSessionSummary> continuation);

    @POST("ai/chat")
    Object sendChat(@Body AiChatRequest chatRequest, Continuation<? super AiChatResponse> continuation);
}
