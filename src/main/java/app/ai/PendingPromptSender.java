/*
 * Coroutine body that sends a pending prompt through the view model once the chat is ready, using
 * two shared Compose states: readyState gates the send and sentState records that it happened, so
 * a later run sees it already sent.
 */
package app.ai;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class PendingPromptSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String pendingPrompt;
    public final AiChatViewModel owner;
    public final MutableState readyState;
    public final MutableState sentState;

    /**
     * The third argument becomes sentState and the fourth readyState; create passes them back in
     * that same order.
     */
    public PendingPromptSender(String str, AiChatViewModel aiChatViewModel, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.pendingPrompt = str;
        this.owner = aiChatViewModel;
        this.sentState = mutableState;
        this.readyState = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingPromptSender(this.pendingPrompt, this.owner, this.sentState, this.readyState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PendingPromptSender pendingPromptSender = (PendingPromptSender) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pendingPromptSender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Sends the pending prompt once, as soon as the chat is ready.
        if (!((Boolean) this.sentState.getValue()).booleanValue() && ((Boolean) this.readyState.getValue()).booleanValue()) {
            String str = this.pendingPrompt;
            // A null or blank prompt sends nothing and leaves sentState false, so a later run
            // checks again; for example sent false, ready true and prompt "hi" sends "hi", while a
            // prompt of only spaces does nothing.
            if (str != null && !StringsKt.isBlank(str)) {
                // The flag is set before sendMessage so the prompt already counts as sent when the
                // message call begins.
                this.sentState.setValue(Boolean.TRUE);
                this.owner.sendMessage(this.pendingPrompt);
            }
        }
        return Unit.INSTANCE;
    }
}
