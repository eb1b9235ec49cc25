package app.i18n

import app.settings.LocalizedString

// The expense list's texts.
val ExpensesTitle = LocalizedString("הוצאות", "Expenses")
val PaidByFormat = LocalizedString("%1\$s שילם/ה %2\$s", "%1\$s paid %2\$s")
val PaidByTotalFormat = LocalizedString("%1\$s שילם/ה %2\$s בסך הכל", "%1\$s paid %2\$s in total")
val YouPaidTotalFormat = LocalizedString("שילמת %s בסך הכל", "You paid %s in total")
val YourShareFormat = LocalizedString("החלק שלך %s", "Your share %s")
val SplitCountFormat = LocalizedString("מתחלק בין %d", "Split among %d")
val PendingSync = LocalizedString("ממתין לסנכרון", "Waiting to sync")
val PersonalLabel = LocalizedString("אישית", "Personal")
