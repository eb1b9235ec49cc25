/*
 * Coroutine continuation for CrewStateMachine.refresh: the coroutine runtime calls invokeSuspend
 * with the resumed value, which is stored here before refresh is called again with this same
 * object.
 */
package app.api;

import app.state.CrewStateMachine;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of the suspending {@link CrewStateMachine#refresh} call; re-enters it with the resumed result.
 */
public final class StepBContinuation extends ContinuationImpl {
    public final CrewStateMachine stateMachine;
    public Object result;
    public int state;
    public CrewStateMachine sourceMachine;

    public StepBContinuation(CrewStateMachine machine, Continuation<Object> completion) {
        super(completion);
        this.stateMachine = machine;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit and keeps the low bits, so a state of 2 becomes 0x80000002; refresh
        // reads it from this object.
        this.state |= Integer.MIN_VALUE;
        return this.stateMachine.refresh(false, this);
    }
}
