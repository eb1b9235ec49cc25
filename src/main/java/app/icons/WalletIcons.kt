package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.ui.graphics.vector.ImageVector

// The wallet's icons.
fun totalSpentIcon(): ImageVector = Icons.Filled.ShoppingCart
fun spendingIcon(): ImageVector = Icons.Filled.AccountBalanceWallet
fun expenseIcon(): ImageVector = Icons.Outlined.Payments
val budgetIcon: ImageVector = Icons.Filled.Savings

object IconsKt {
    val KeyboardArrowDown: ImageVector = Icons.Filled.KeyboardArrowDown
}
