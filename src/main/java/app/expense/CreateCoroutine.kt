/*
 * Sends one create-payment request through the view model's API when invoked, built from label,
 * amount and currency, with the fourth field null.
 */
package app.expense

import app.repository.CreatePaymentRequest

class CreateCoroutine(
    val viewModel: ExpenseViewModel,
    val label: String,
    val amount: Double,
    val currency: String,
) {
    suspend operator fun invoke() {
        this.viewModel.repository.api.createPayment(
            CreatePaymentRequest(this.label, this.amount, this.currency, null)
        )
    }
}
