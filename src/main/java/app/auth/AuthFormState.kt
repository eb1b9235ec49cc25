/*
 * Sign-in form fields and messages; isBusy holds while busy names a provider.
 */
package app.auth

data class AuthFormState(
    val email: String,
    val password: String,
    val displayName: String,
    val phone: String,
    val busy: AuthProvider?,
    val error: String?,
    val info: String?,
) {
    val isBusy: Boolean
        get() = busy != null;
}
