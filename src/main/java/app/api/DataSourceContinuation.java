/*
 * Holds the state of a suspended ApiClient.callApi call, built on Kotlin's ContinuationImpl;
 * resuming stores the value and re-enters callApi.
 */
package app.api;

import com.elroria.app.data.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspend state for ApiClient.callApi.
public final class DataSourceContinuation extends ContinuationImpl {

    public ApiClient helper;
    public Object result;
    public int label;
    public final ApiClient owner;

    public DataSourceContinuation(ApiClient this$0, Continuation completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks the call as a resume, and the lower bits keep callApi's step.
        this.label |= Integer.MIN_VALUE;
        return owner.callApi(null, this);
    }
}
