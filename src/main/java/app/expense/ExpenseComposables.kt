package app.expense

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.settings.LocalizedString
import app.ui.ItemModifiers
import app.ui.ItemTextStyles

// Localized strings used by the expense screens and a composable that draws a section title.

 private val overBudgetLabel = LocalizedString("חריגה מהתקציב", "Over budget")

 /**
  * The amount fills %s. The Hebrew text puts it after the label and the English text before it, so
  * each language needs its own placement of the placeholder.
  */
 private val overBudgetFormat = LocalizedString("חריגה ב-%s", "%s over budget")

 private val tripBudgetLabel = LocalizedString("תקציב טיול", "Trip budget")

 private val setTripBudgetPrompt = LocalizedString("להגדיר תקציב טיול", "Set a trip budget")

 private val tripBudgetLabel2 = LocalizedString("תקציב הטיול", "Trip budget")

 /**
  * %s takes the budget as already formatted text. The wording alone does not set the currency or
  * number format.
  */
 private val currentBudgetLabel = LocalizedString("התקציב הנוכחי: %s", "Current budget: %s")

 private val showReceipt = LocalizedString("הצגת קבלה", "Show receipt")

 private val availableOffline = LocalizedString("זמין אופליין", "Available offline")

 private val availableOfflineHint = LocalizedString("זמין אופליין", "Available offline")

 private val receiptAttachFailed = LocalizedString(
    "צירוף הקבלה נכשל. נסו שוב.",
    "Couldn't attach the receipt. Try again."
)

 /**
  * The 15MB figure is written into both translations. Changing the size limit means editing both
  * texts to match.
  */
 private val fileTooLarge = LocalizedString(
    "הקובץ גדול מדי (עד 15MB).",
    "File is too large (max 15MB)."
)

 private val fromDocuments = LocalizedString("מתוך מסמכים", "From documents")

 private val noConnectionAttachWarning = LocalizedString(
    "אין חיבור — הקבלה לא צורפה. אפשר לצרף אותה שוב כשחוזרים לרשת.",
    "No connection — the receipt wasn't attached. You can re-attach it once you're back online."
)

 private val newExpense = LocalizedString("הוצאה חדשה", "New expense")

 private val discussion = LocalizedString("דיון", "Discussion")

 private val noMessagesYet = LocalizedString("אין הודעות עדיין.", "No messages yet.")

 private val writeMessage = LocalizedString("כתבו הודעה…", "Write a message…")

 private val send = LocalizedString("שליחה", "Send")

 private val receiptsFromExpenses = LocalizedString("קבלות מהוצאות", "Receipts from expenses")

 private val noReceiptsYet =
    LocalizedString("אין עדיין קבלות מצורפות להוצאות.", "No receipts attached to expenses yet.")

 private val owedToMe = LocalizedString("חייבים לי", "Owed to me")

 private val iOwe = LocalizedString("אני חייב", "I owe")

 private val noOneOwesYou = LocalizedString("אף אחד לא חייב לך כרגע ✓", "No one owes you right now ✓")

 private val noOwedByYou = LocalizedString("אינך חייב לאף אחד כרגע ✓", "You don't owe anyone right now ✓")

 private val owesYouInTotal = LocalizedString("חייב/ת לך בסך הכל", "owes you in total")

 private val OwedInTotalLabel = LocalizedString("מגיע לו/לה ממך בסך הכל", "you owe in total")

 private val whatItsMadeOf = LocalizedString("ממה מורכב החוב", "What it's made of")

 /**
  * The Hebrew text wraps the name in gershayim (״) rather than ASCII quotes, so only the English
  * text needs the escaped \".
  */
 private val shareOfFormat = LocalizedString("חלק ב״%s״", "Share of \"%s\"")

 private val repaymentReceived = LocalizedString("החזר שהתקבל", "Repayment received")

 private val repaymentPaid = LocalizedString("החזר ששילמת", "Repayment you paid")

 private val amountsDerivedNote = LocalizedString(
    "הסכומים מחושבים מההוצאות המשותפות ומההחזרים שכבר נרשמו.",
    "Amounts are derived from shared expenses and repayments already recorded."
)

 private val AddReceiptLabel = LocalizedString("הוספת קבלה", "Add receipt")

 private val attachReceiptFromQuestion = LocalizedString("מאיפה לצרף קבלה?", "Attach a receipt from?")

 private val AttachToWhichExpense = LocalizedString("לאיזו הוצאה לשייך?", "Attach to which expense?")

 private val createExpenseForReceiptLabel =
    LocalizedString("צור הוצאה חדשה עם קבלה זו", "Create a new expense for this receipt")

 /**
  * %d expects an integer count. Under Java-style formatting a string argument here makes
  * formatting throw rather than print.
  */
 private val alreadyHasReceiptLabel =
    LocalizedString("כבר יש %d קבלות — תתווסף עוד", "Already has %d — another will be added")

 private val noExpensesInGroup =
    LocalizedString("אין הוצאות בקבוצה. צרו הוצאה חדשה לקבלה.", "No expenses in this group. Create one for the receipt.")

 private val attachToExpense = LocalizedString("צירוף להוצאה קיימת", "Attach to an expense")

 private val personal = LocalizedString("אישית", "Personal")

 private val GroupLabel = LocalizedString("קבוצתית", "Group")

 private val chooseAnotherPayer = LocalizedString("בחר משלם אחר", "Choose another payer")

 private val everyone = LocalizedString("@כולם", "@everyone")

 private val tags = LocalizedString("תגיות", "Tags")

 /**
  * The limit of 3 is stated only in the text. Keep both translations in step with any limit on
  * tags.
  */
 private val tagsHint = LocalizedString(
    "תגים חופשיים לסינון אירועים (עד 3).",
    "Free-form labels for filtering events (up to 3)."
)

 /**
  * The group-name tag is described as fixed, separate from the up-to-3 private tags the user adds.
  */
 private val tagPrivacyNote = LocalizedString(
    "התג הראשון הוא שם הקבוצה (קבוע). תגים נוספים הם פרטיים — רק אתם רואים אותם (עד 3).",
    "The first tag is the group name (fixed). Any tags you add are private to you (up to 3)."
)

 private val addExpenseHint =
    LocalizedString("הוצאה חדשה מוסיפים בכפתור ה-+ במסך הכספים.", "Add a new expense with the + button on the finance screen.")

 private val OwedToMe = LocalizedString("חייבים לי", "Owed to me")

 private val iOwe2 = LocalizedString("אני חייב", "I owe")

 private val leftToSpend = LocalizedString("נותר לבזבז", "Left to spend")

 private val allExpenses = LocalizedString("כל ההוצאות", "All expenses")

 private val noExpensesYet = LocalizedString("אין עדיין הוצאות.", "No expenses yet.")

 private val mySpending = LocalizedString("ההוצאות שלי", "My spending")

 private val customSplit = LocalizedString("חלוקה מותאמת", "Custom split")

 private val equalSplit = LocalizedString("שווה", "Equal")

 private val custom = LocalizedString("מותאמת", "Custom")

 private val splitRevertedNotice =
    LocalizedString("הסכום או המשתתפים השתנו — החלוקה חזרה לשווה.", "The amount or participants changed — split reverted to equal.")

 /**
  * %d takes the number of people in the custom split.
  */
 private val customSplitAmountsFormat =
    LocalizedString("חלוקה מותאמת בין %d משתתפים לפי הסכומים שהוגדרו.", "Custom split among %d people per the configured amounts.")

 private val customSplit2 = LocalizedString("חלוקה מותאמת", "Custom split")

 private val equalSplit2 = LocalizedString("שווה", "Equal")

 private val AmountsLabel = LocalizedString("סכומים", "Amounts")

 private val PercentsLabel = LocalizedString("אחוזים", "Percents")

 private val SharesLabel = LocalizedString("מנות", "Shares")

 private val SplitBetweenLabel = LocalizedString("בין מי מחלקים", "Split between")

 /**
  * Each translation takes both numbers by index (%1\$d, %2\$d), so either language can put them in
  * its own order. The backslash keeps Kotlin from reading $d as a string template.
  */
 private val ofPeopleFormat = LocalizedString("%1\$d מתוך %2\$d משתתפים", "%1\$d of %2\$d people")

 /**
  * Both values are used as %s, so they can be preformatted money strings. They must be passed in
  * allocated, total order to match the indices.
  */
 private val AllocatedOfTotal = LocalizedString("✓ הוקצה %1\$s מתוך %2\$s", "✓ Allocated %1\$s of %2\$s")

 private val LeftToAllocate = LocalizedString("נותר להקצות %s", "%s left to allocate")

 private val OverByAmount = LocalizedString("חריגה של %s", "%s over")

 private val multiplePayersHint =
    LocalizedString("אפשר לבחור כמה משלמים", "You can pick several payers")

 private val confirm = LocalizedString("אישור", "Confirm")

 private val splitAmongFormat = LocalizedString("מתחלק בין (%d)", "Split among (%d)")

 private val paidByFormat = LocalizedString("%s · שילמו:", "%s · paid by:")

 private val summaryByTag = LocalizedString("סיכום לפי תגית", "Summary by tag")

 private val noTag = LocalizedString("ללא תגית", "No tag")

 private val total = LocalizedString("סה״כ", "Total")


/**
 * Draws a section heading. Top and bottom spacing come from the shared ItemModifiers values and
 * the text style from ItemTextStyles, so all section titles share the same spacing and look. An
 * empty title still adds the padding.
 */
@Composable
fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(top = ItemModifiers.sectionTopSpacing, bottom = ItemModifiers.sectionBottomSpacing),
        color = MaterialTheme.colorScheme.s,
        style = ItemTextStyles.sectionTitle,
    )
}
