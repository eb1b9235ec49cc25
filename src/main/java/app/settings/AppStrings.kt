package app.settings

/** The expense form's texts: the app's own where it has them. */
object AppStrings {
    val add = StringResources.add
    val cancel = StringResources.cancel
    val addParticipant = LocalizedString("הוספת משתתף", "Add participant")
    val editExpenseTitle = LocalizedString("עריכת הוצאה", "Edit expense")
    val groupExpenseTitle = LocalizedString("הוצאה קבוצתית", "Group expense")
    val personalExpenseTitle = LocalizedString("הוצאה אישית", "Personal expense")
}
