/*
 * Reports a screen name to AnalyticsHub when run as a coroutine body: an edit screen when a
 * PersonalExpense was captured, a create screen when it was null. create copies the captured
 * expense into a new instance bound to the given continuation, and invoke builds that instance for
 * a CoroutineScope and runs invokeSuspend at once. invokeSuspend always returns Unit and never the
 * suspended marker.
 */
package app.expense;

import app.analytics.AnalyticsHub;
import com.elroria.app.data.PersonalExpense;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class EditExpenseLogger extends SuspendLambda implements Function2 {
    public final PersonalExpense expense;

    public EditExpenseLogger(PersonalExpense personalExpense, Continuation continuation) {
        super(2, continuation);
        this.expense = personalExpense;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EditExpenseLogger(this.expense, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EditExpenseLogger) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        List list = AnalyticsHub.sinks;
        // A null expense means no existing record is being edited, so the create screen name is
        // sent instead.
        if (this.expense != null) {
            str = "edit_personal_expense";
        } else {
            str = "create_expense";
        }
        AnalyticsHub.broadcastScreen(str);
        return Unit.INSTANCE;
    }
}
