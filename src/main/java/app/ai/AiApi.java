package app.ai;

import G6.C_2;
import K6.e_2;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints written as suspend calls, each taking the continuation last.
 */
public interface AiApi {
    /**
     * Returns the raw Response, so an HTTP error status does not throw and callers must check it.
     */
    @DELETE("ai/sessions/{id}")
    Object deleteSession(@Path("id") String str, e_2<? super Response<C_2>> continuation);

    @GET("ai/sessions/{id}")
    Object getSession(@Path("id") String str, e_2<? super AiSessionDetail> continuation);

    @GET("ai/sessions")
    Object listSessions(@Query("limit") Integer num, e_2<? super AiSessionsResponse> continuation);

    @POST("ai/chat")
    Object sendChat(@Body ChatRequest chatRequest, e_2<? super AiChatResponse> continuation);
}
