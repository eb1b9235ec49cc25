/*
 * Applies a chosen split result to the form's shared states. It stores the result and sorts the
 * splits' tags by prefix into user and group id sets. It then drops named members whose tag is
 * gone and records the payer tags. Payer amounts are prefilled only when there is more than one
 * payer.
 */
package app.expense

import androidx.compose.runtime.MutableState
import app.support.CurrencyConverter

internal class SelectionHandler(
    private val valueChanged: MutableState<Boolean>,
    private val showInput: MutableState<SplitResult?>,
    private val selectedUsers: MutableState<Set<String>>,
    private val selectedGroups: MutableState<Set<String>>,
    private val selectedMembers: MutableState<List<String>>,
    private val singleMember: MutableState<Set<String>>,
    private val amounts: MutableState<Map<String, String>>,
    private val updateAmounts: MutableState<Boolean>,
    private val onSelectionChange: MutableState<String>,
) : (SplitResult) -> Unit {
    override fun invoke(result: SplitResult) {
        valueChanged.value = false
        showInput.value = result

        // Duplicate tags collapse here. A tag such as "u:7" puts "7" into selectedUsers, and a tag
        // with any other prefix lands in neither set.
        val allSelectedTags =
            result.splits
                .map { it.tag }
                .toSet()
        // Tags carry a kind prefix: "u:" for users, "g:" for groups, "n:" for named members
        val selectedUserSet =
            allSelectedTags
                .filter { it.startsWith("u:") }
                .map { it.removePrefix("u:") }
                .toSet()
        selectedUsers.value = selectedUserSet
        val selectedGroupSet =
            allSelectedTags
                .filter { it.startsWith("g:") }
                .map { it.removePrefix("g:") }
                .toSet()
        selectedGroups.value = selectedGroupSet
        // Only keep the selection if the tag is still present
        selectedMembers.value =
            selectedMembers.value.filter {
                "n:$it" in allSelectedTags
            }
        val breakdownList = result.payers
        val breakdownPayers =
            breakdownList
                .map { it.tag }
                .toSet()
        singleMember.value = breakdownPayers
        // With payers A and B, amounts maps each tag to its formatted amount and updateAmounts is
        // set. With one payer the map is cleared and that payer's tag goes to onSelectionChange.
        // With no payers onSelectionChange keeps its old value.
        if (breakdownList.size > 1) {
            amounts.value =
                breakdownList.associate {
                    it.tag to CurrencyConverter.formatPlain(it.amount)
                }
            updateAmounts.value = true
        } else {
            amounts.value = emptyMap()
            breakdownList.firstOrNull()?.let {
                onSelectionChange.value = it.tag
            }
        }
    }
}
