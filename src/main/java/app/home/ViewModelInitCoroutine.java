/*
 * Suspend lambda that resets the view model and then starts its work. It clears the items, pending
 * selection and pending request, hands the two observer coroutines to d7.H_2.z once per view
 * model, and records a screen event for the current settings kind. It then hands a
 * RefreshCoroutine to d7.H_2.z and registers a repository callback, all in one step without
 * suspending.
 */
package app.home;

import androidx.lifecycle.ViewModelKt;

import app.analytics.AnalyticsHub;
import app.repository.SettingsKind;

import g7.b0_2;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ViewModelInitCoroutine extends SuspendLambda implements Function2 {
   public final MainViewModel viewModel;

   public ViewModelInitCoroutine(MainViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ViewModelInitCoroutine(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((ViewModelInitCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      MainViewModel viewModel = this.viewModel;
      viewModel.resetState();
      b0_2 itemsState = viewModel.itemsState;
      List empty = EmptyList.INSTANCE;
      itemsState.m((Object)null, empty);
      // The pending selection and pending request are cleared before the observers and refresh are
      // handed off.
      viewModel.pendingSelection.setValue((Object)null);
      viewModel.pendingRequest.setValue((Object)null);
      // Observers are launched only once per view model.
      if (!viewModel.observersStarted) {
         // The flag is set before the hand-off. A second run on the same view model skips both
         // observers but still repeats the reset, the tracking and the refresh.
         viewModel.observersStarted = true;
         d7.H_2.z(ViewModelKt.getViewModelScope(viewModel), null, null, new ObserveStateCoroutine(viewModel, (Continuation)null), 3);
         d7.H_2.z(ViewModelKt.getViewModelScope(viewModel), null, null, new ObserveEventsCoroutine(viewModel, (Continuation)null), 3);
      }

      List events = AnalyticsHub.events;
      // The screen name comes from the settingsKind value at this moment. A later change is not
      // tracked here.
      AnalyticsHub.track(MainViewModel.analyticsScreenName((SettingsKind)viewModel.settingsKind.getValue()));
      d7.H_2.z(ViewModelKt.getViewModelScope(viewModel), null, null, new RefreshCoroutine(viewModel, (Continuation)null), 3);
      // The observation is tied to viewModelScope. No guard applies here, so each run registers
      // another ViewModelCallback.
      viewModel.repository.observe(ViewModelKt.getViewModelScope(viewModel), new ViewModelCallback(viewModel, 11));
      return Unit.INSTANCE;
   }
}
