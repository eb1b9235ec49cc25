package app.api;

import com.elroria.app.data.ApiClient;
import K6.e_2;
import M6.c_2;

// Suspend state for ApiClient.callApi.
public final class DataSourceContinuation extends c_2 {

    public ApiClient helper;
    public Object result;
    public int label;
    public final ApiClient owner;

    public DataSourceContinuation(ApiClient this$0, e_2 completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters callApi with null and this object, so the resumed path cannot rely on
        // that argument.
        return owner.callApi(null, this);
    }
}
