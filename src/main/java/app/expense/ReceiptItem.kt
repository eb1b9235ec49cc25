/*
 * Holds an expense together with a file id, an index and a total.
 */
package app.expense

import com.elroria.app.data.Expense

data class ReceiptItem(
    val expense: Expense,
    val fileId: String,
    val index: Int,
    val total: Int
)
