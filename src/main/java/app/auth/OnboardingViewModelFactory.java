/*
 * Builds the ProfileViewModel for a ViewModelProvider. It passes along the auth and expense
 * repositories and the pending-invite store given to the factory.
 */
package app.auth;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import app.repository.AuthRepository;
import app.repository.ExpenseRepository;
import app.repository.PendingInviteStore;

public final class OnboardingViewModelFactory implements ViewModelProvider.Factory {
    public final AuthRepository authRepository;
    public final ExpenseRepository expenseRepository;
    public final PendingInviteStore pendingInviteStore;

    public OnboardingViewModelFactory(AuthRepository authRepository, ExpenseRepository expenseRepository, PendingInviteStore pendingInviteStore) {
        this.authRepository = authRepository;
        this.expenseRepository = expenseRepository;
        this.pendingInviteStore = pendingInviteStore;
    }

    @Override
    public final ViewModel create(Class cls) {
        // Ignores the requested class and always returns a ProfileViewModel. Each call creates a
        // new view model that shares the same three dependencies, so the caller must ask only for
        // that type.
        return new ProfileViewModel(this.authRepository, this.expenseRepository, this.pendingInviteStore);
    }
}
