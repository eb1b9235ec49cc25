package app.ai;

import K6.e_2;
import M6.c_2;

/**
 * Frame for requestSession. On resume the argument is passed as null, and the state is read from
 * this frame.
 */
public final class SetupContinuation extends c_2 {
    public final AiActionSync REPO;
    public int label;
    public Object result;

    public SetupContinuation(AiActionSync aiActionSync, e_2 continuation) {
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
