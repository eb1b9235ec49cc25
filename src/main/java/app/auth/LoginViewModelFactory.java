/*
 * Builds the AuthViewModel for a ViewModelProvider, passing in the two repositories given to the
 * factory.
 */
package app.auth;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import app.repository.AuthRepository;
import app.repository.ExpenseRepository;

public final class LoginViewModelFactory implements ViewModelProvider.Factory {
    public final AuthRepository authRepository;
    public final ExpenseRepository expenseRepository;

    public LoginViewModelFactory(AuthRepository authRepository, ExpenseRepository expenseRepository) {
        this.authRepository = authRepository;
        this.expenseRepository = expenseRepository;
    }

    @Override
    public final ViewModel create(Class cls) {
        // Ignores the requested class and always returns a new AuthViewModel. Each call makes a
        // separate instance that shares the same repositories.
        return new AuthViewModel(this.authRepository, this.expenseRepository);
    }
}
