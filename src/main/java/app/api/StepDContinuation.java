/*
 * Coroutine continuation for CrewStateMachine.load: the resumed value is stored and load is called
 * again, with nulls for its first two arguments and this object last.
 */
package app.api;

import app.state.CrewStateMachine;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation of the suspending {@link CrewStateMachine#load} call; re-enters it with the resumed result.
 */
public final class StepDContinuation extends ContinuationImpl {
    public final CrewStateMachine stateMachine;
    public Object result;
    public int state;

    public StepDContinuation(CrewStateMachine machine, Continuation<Object> completion) {
        super(completion);
        this.stateMachine = machine;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit and keeps the low bits, so a state of 1 becomes 0x80000001 before load
        // reads it.
        this.state |= Integer.MIN_VALUE;
        return this.stateMachine.load(null, null, this);
    }
}
