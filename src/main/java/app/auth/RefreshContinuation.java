package app.auth;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Carries the resume state for OnboardingActions.loadInvitePreview: the resumed value, a label,
 * and an owner field that this class does not set.
 */
public final class RefreshContinuation extends ContinuationImpl {
    public OnboardingActions owner;
    public Object result;
    public int label;
    public final OnboardingActions this$0;

    public RefreshContinuation(OnboardingActions onboardingActions, Continuation continuation) {
        super(continuation);
        this.this$0 = onboardingActions;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Re-enters loadInvitePreview with this object as its continuation, so it can see the
        // stored result and the flagged label.
        return this.this$0.loadInvitePreview(null, this);
    }
}
