package app.auth;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Carries the resume state for AuthHelper.getGoogleIdToken: the value it resumes with and a label.
 */
public final class SignInContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AuthHelper this$0;

    public SignInContinuation(AuthHelper authHelper, Continuation continuation) {
        super(continuation);
        this.this$0 = authHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Re-enters getGoogleIdToken with this object as the continuation, so the result stored
        // above and the flagged label reach it.
        return this.this$0.getGoogleIdToken(null, this);
    }
}
