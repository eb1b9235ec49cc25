/*
 * Fetches the group's list and adds it to the lists map under groupId; a failure leaves the map
 * unchanged.
 */
package app.expense

internal class ListLoader(
  private val viewModel: FilterController,
  private val groupId: String,
) {
  suspend operator fun invoke() {
    val result = runCatching { viewModel.api.fetchList(groupId) }
    result.onSuccess { list ->
      viewModel.lists.value = viewModel.lists.value + (groupId to list)
    }
  }
}
