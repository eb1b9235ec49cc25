/*
 * Frame for resuming setItemFlag: resume stores the incoming value, sets the top bit of label and
 * re-enters setItemFlag with null, false and this frame in place of the first call's arguments.
 */
package app.ai;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public final AiActionSync repository;
    public int label;
    public Object result;
    public AiActionSync savedRepo;

    public ResultContinuation(AiActionSync aiActionSync, Continuation continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.setItemFlag(null, false, this);
    }
}
