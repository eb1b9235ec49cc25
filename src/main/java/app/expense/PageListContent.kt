/*
 * Renders the expense split editor as a single scrolling column: a header row with back and save
 * actions, a title-and-amount line, a split-mode selector, one row per member with a checkbox and
 * a mode-specific share control, a split summary, then a payer list with optional per-payer
 * amounts and a full-width save button. All editable values live in `MutableState` holders passed
 * in by the caller; the rows read them during composition and write new immutable sets or maps
 * back, which triggers recomposition. Totals and validity flags (`splitTotal`, `splitValid`,
 * `paidTotal`, `paidValid`, `saveEnabled`) arrive precomputed rather than being derived here.
 */
package app.expense

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.avatar.Avatar
import app.avatar.AvatarData
import app.currency.CurrencyFormatter
import app.resources.Res
import app.resources.currentUserName
import app.resources.participantsHeader
import app.resources.payersHeader
import app.resources.payersHint
import app.resources.screenTitle
import app.resources.selectedCount
import app.resources.untitled
import app.ui.theme.AppColors
import app.ui.AppTypography
import app.ui.Spacing
import org.jetbrains.compose.resources.stringResource

/**
 * Holds every input the screen needs, so the same state objects reach the change handlers,
 * `computeShare` and both save handlers, and an edit made through one is seen by the others on the
 * next recomposition.
 */
class PageListContent(
	val title: String,
	val amount: Double,
	val currency: String,
	val members: List<Member>,
	val splitTotal: Double,
	val splitValid: Boolean,
	val payers: List<Member>,
	val paidTotal: Double,
	val paidValid: Boolean,
	val saveEnabled: Boolean,
	val onBack: () -> Unit,
	val entries: ArrayList<*>,
	val onSave: (Any) -> Unit,
	val scale: Int,
	val splitModeState: MutableState<SplitMode>,
	val selectedMembersState: MutableState<Set<String>>,
	val customAmountsState: MutableState<Map<String, String>>,
	val percentagesState: MutableState<Map<String, String>>,
	val sharesState: MutableState<Map<String, Int>>,
	val payersState: MutableState<Set<String>>,
	val paidAmountsState: MutableState<Map<String, String>>,
	val activeId: String,
	val editedIdsState: MutableState<Set<String>>,
	val currencySymbol: String
) {
	/**
	 * As an `operator fun invoke`, an instance is drawn by calling it like a function inside
	 * composition.
	 */
	@Composable
	operator fun invoke() {
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.verticalScroll(rememberScrollState())
				.padding(horizontal = Spacing.lg, vertical = Spacing.md)
		) {
			Row(
				modifier = Modifier.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically
			) {
				TextButton(onClick = onBack, content = PageListSlots.back)
				Text(
					text = stringResource(Res.string.screenTitle),
					modifier = Modifier.weight(1f),
					style = AppTypography.title
				)
				// The top save action and the bottom button at the end build `SaveClickHandler`
				// from the same arguments, differing only in the final argument, 0 here and 1
				// there, and both are disabled together by `saveEnabled`.
				TextButton(
					onClick = SaveClickHandler(
						saveEnabled,
						entries,
						amount,
						payers,
						onSave,
						onBack,
						scale,
						splitModeState,
						selectedMembersState,
						customAmountsState,
						percentagesState,
						sharesState,
						payersState,
						paidAmountsState,
						0
					),
					enabled = saveEnabled,
					content = PageListSlots.topSave
				)
			}

			// `isBlank` also catches whitespace-only titles, so a title of three spaces shows the
			// untitled string.
			val displayTitle = if (title.isBlank()) stringResource(Res.string.untitled) else title
			// Joins the title and the formatted amount with a middle dot, for example "Dinner · "
			// followed by the amount formatted for `currency`.
			Text(
				text = "$displayTitle \u00b7 ${CurrencyFormatter.format(currency, amount)}",
				modifier = Modifier.padding(bottom = Spacing.md),
				color = MaterialTheme.colorScheme.onSurfaceVariant,
				style = AppTypography.subtitle
			)

			// The mode buttons write `splitModeState`, and that value chooses which control each
			// selected member row shows below.
			SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
				SplitModeButtons(splitModeState)
			}

			Row(
				modifier = Modifier.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically
			) {
				SectionHeader(stringResource(Res.string.participantsHeader))
				Spacer(Modifier.weight(1f))
				// Shows how many ids are in the selected set against the number of members, for
				// example 2 and 5.
				Text(
					text = stringResource(
						Res.string.selectedCount,
						selectedMembersState.value.size,
						members.size
					),
					color = MaterialTheme.colorScheme.onSurfaceVariant,
					style = AppTypography.caption
				)
			}

			for (member in members) {
				// Read during composition, so a change to `selectedMembersState` recomposes the
				// row with the new checked state and text colour.
				val isSelected = selectedMembersState.value.contains(member.id)
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.padding(vertical = Spacing.xs),
					horizontalArrangement = Arrangement.spacedBy(Spacing.md),
					verticalAlignment = Alignment.CenterVertically
				) {
					// The checkbox handler also receives the edited-ids set, entries, amount,
					// split mode and custom amounts, so a toggle can touch more than the selection
					// set.
					Checkbox(
						checked = isSelected,
						onCheckedChange = MemberCheckedChange(
							member,
							selectedMembersState,
							editedIdsState,
							entries,
							amount,
							splitModeState,
							customAmountsState
						),
						colors = CheckboxDefaults.colors(checkedColor = AppColors.accent)
					)
					Avatar(
						AvatarData(member.id, member.name, member.photoUrl, member.initials, member.color),
						size = 32
					)
					// The member whose id equals `activeId` gets the `currentUserName` string with
					// the name inserted; everyone else shows the plain name.
					val displayName = if (member.id == activeId) {
						stringResource(Res.string.currentUserName, member.name)
					} else {
						member.name
					}
					Text(
						text = displayName,
						modifier = Modifier.weight(1f),
						color = if (isSelected) {
							MaterialTheme.colorScheme.onSurface
						} else {
							MaterialTheme.colorScheme.onSurfaceVariant
						},
						maxLines = 1,
						style = AppTypography.body
					)
					// Unselected members show no share control at all, only the checkbox, avatar
					// and dimmed name.
					if (isSelected) {
						// 0: computed share only, 1: amount field, 2: percent field, 3: share stepper
						when (splitModeState.value.ordinal) {
							0 -> {
								// Modes 0, 2 and 3 all display `computeShare` for this member,
								// which receives every split state and the member id.
								ShareAmountText(
									CurrencyFormatter.format(
										currency,
										computeShare(
											amount,
											scale,
											splitModeState,
											selectedMembersState,
											customAmountsState,
											percentagesState,
											sharesState,
											member.id
										)
									)
								)
							}

							1 -> {
								Row(
									horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
									verticalAlignment = Alignment.CenterVertically
								) {
									InlineLabel(currencySymbol)
									// A member with no stored custom amount shows an empty field
									// instead of a number.
									CompactNumberField(
										customAmountsState.value[member.id] ?: "",
										CustomAmountChange(
											member,
											customAmountsState,
											editedIdsState,
											entries,
											amount,
											splitModeState
										)
									)
								}
							}

							2 -> {
								Row(
									horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
									verticalAlignment = Alignment.CenterVertically
								) {
									InlineLabel(
										CurrencyFormatter.format(
											currency,
											computeShare(
												amount,
												scale,
												splitModeState,
												selectedMembersState,
												customAmountsState,
												percentagesState,
												sharesState,
												member.id
											)
										)
									)
									CompactNumberField(
										percentagesState.value[member.id] ?: "",
										{ value -> percentagesState.value = percentagesState.value + (member.id to value) },
										width = 64.dp
									)
									InlineLabel("%")
								}
							}

							3 -> {
								Row(
									horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
									verticalAlignment = Alignment.CenterVertically
								) {
									InlineLabel(
										CurrencyFormatter.format(
											currency,
											computeShare(
												amount,
												scale,
												splitModeState,
												selectedMembersState,
												customAmountsState,
												percentagesState,
												sharesState,
												member.id
											)
										)
									)
									ShareStepper(
										sharesState.value[member.id] ?: 1,
										{ value -> sharesState.value = sharesState.value + (member.id to value) }
									)
								}
							}

							else -> {}
						}
					}
				}
			}

			// Summarises the split against `amount` using the caller-supplied total and validity
			// flag.
			SplitSummary(amount, splitTotal, splitValid, currency)
			SectionHeader(stringResource(Res.string.payersHeader))
			Text(
				text = stringResource(Res.string.payersHint),
				color = MaterialTheme.colorScheme.onSurfaceVariant,
				style = AppTypography.caption
			)

			// Iterates `payers`, not `members`, while the checked state comes from the id set in
			// `payersState`.
			for (member in payers) {
				val isPayer = payersState.value.contains(member.id)
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.clickable {
							// Toggles membership using `isPayer` as read at composition time:
							// tapping a payer removes its id and tapping a non-payer adds it.
							payersState.value = if (isPayer) {
								payersState.value - member.id
							} else {
								payersState.value + member.id
							}
						}
						.padding(vertical = Spacing.sm),
					horizontalArrangement = Arrangement.spacedBy(Spacing.md),
					verticalAlignment = Alignment.CenterVertically
				) {
					// The icon and its tint switch with payer status; `contentDescription` is
					// null.
					Icon(
						imageVector = if (isPayer) O4.a_2.w() else S2.E_2.r(),
						contentDescription = null,
						tint = if (isPayer) AppColors.accent else MaterialTheme.colorScheme.onSurfaceVariant
					)
					Avatar(
						AvatarData(member.id, member.name, member.photoUrl, member.initials, member.color),
						size = 32
					)
					val displayName = if (member.id == activeId) {
						stringResource(Res.string.currentUserName, member.name)
					} else {
						member.name
					}
					Text(
						text = displayName,
						modifier = Modifier.weight(1f),
						color = if (isPayer) {
							MaterialTheme.colorScheme.onSurface
						} else {
							MaterialTheme.colorScheme.onSurfaceVariant
						},
						maxLines = 1,
						style = AppTypography.body
					)
					if (isPayer) {
						// With exactly one payer, that payer is shown as having paid the whole
						// `amount`, and no per-payer amount field appears.
						if (payersState.value.size == 1) {
							ShareAmountText(CurrencyFormatter.format(currency, amount))
						} else {
							Row(
								horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
								verticalAlignment = Alignment.CenterVertically
							) {
								InlineLabel(currencySymbol)
								// With several payers, each enters a paid amount as text stored by
								// id, with a missing entry shown as empty.
								CompactNumberField(
									paidAmountsState.value[member.id] ?: "",
									{ value -> paidAmountsState.value = paidAmountsState.value + (member.id to value) }
								)
							}
						}
					}
				}
			}

			// The paid-total summary appears only with more than one payer, matching the case
			// where amount fields are shown.
			if (payersState.value.size > 1) {
				SplitSummary(amount, paidTotal, paidValid, currency)
			}

			// The full-width bottom save repeats the top action's handler inputs and enabled flag.
			Button(
				onClick = SaveClickHandler(
					saveEnabled,
					entries,
					amount,
					payers,
					onSave,
					onBack,
					scale,
					splitModeState,
					selectedMembersState,
					customAmountsState,
					percentagesState,
					sharesState,
					payersState,
					paidAmountsState,
					1
				),
				modifier = Modifier
					.fillMaxWidth()
					.padding(top = Spacing.lg),
				enabled = saveEnabled,
				content = PageListSlots.bottomSave
			)
		}
	}
}
