/*
 * Frame for resuming requestSession: resume stores the incoming value, sets the top bit of label
 * and re-enters requestSession with null and this frame.
 */
package app.ai;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetupContinuation extends ContinuationImpl {
    public final AiActionSync REPO;
    public int label;
    public Object result;

    public SetupContinuation(AiActionSync aiActionSync, Continuation continuation) {
        super(continuation);
        this.REPO = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.REPO.requestSession(null, this);
    }
}
