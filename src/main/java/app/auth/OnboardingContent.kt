/*
 * Draws one piece of an onboarding flow per instance, chosen by an integer index that maps to a
 * private composable. Each piece reads fields of the shared OnboardingState and sends user actions
 * to ProfileViewModel methods such as createGroupAndFinish, joinGroup, saveProfile, finish,
 * finishSolo, selectFestival and setScreen. Section pieces draw their input fields by building a
 * fresh OnboardingContent with the same state and view model and a fixed index (1 or 7), so one
 * instance renders another's output inline. Buttons take uiState.busy directly, and the start
 * cards take its negation as their action flag.
 */
package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Drafts
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Login
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.ui.ThemeColors as BrandColors
import app.ui.EventTypeColors
import app.ui.Spacing as ItemModifiers
import app.ui.AppType as ItemTextStyles

/**
 * Content of the onboarding steps; [switchIndex] selects which step's content is drawn.
 */
class OnboardingContent(
    private val uiState: OnboardingState,
    private val viewModel: ProfileViewModel,
    private val switchIndex: Int,
) {
    /**
     * Dispatches on switchIndex. Indices 0 to 12 each map to one piece, and any other value,
     * including negatives and 13 or more, falls to the festival section. For example, 7 draws the
     * join code field, while -1 or 99 draws OnboardingFestivalSection. The group and join sections
     * pass their Column's scope as this when they invoke a nested instance.
     */
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        when (switchIndex) {
            0 -> OnboardingScaffoldCreateGroup()
            1 -> OnboardingLabeledFieldName()
            2 -> OnboardingGroupSection()
            3 -> OnboardingBackAction()
            4 -> OnboardingSignInSection()
            5 -> OnboardingFinishAction()
            6 -> OnboardingJoinGroupAction()
            7 -> OnboardingJoinCodeField()
            8 -> OnboardingJoinGroupSection()
            9 -> OnboardingSaveProfileAction()
            10 -> OnboardingProfileNameField()
            11 -> OnboardingPhoneField()
            12 -> OnboardingFinishSoloAction()
            else -> OnboardingFestivalSection()
        }
    }

    @Composable
    private fun OnboardingScaffoldCreateGroup() {
        // The button is enabled only when uiState.name is not blank. busy is passed
        // separately, so the button can be enabled yet busy.
        ActionButton(
            text = stringResource(StringResources.continueAction),
            busy = uiState.busy,
            enabled = uiState.name.isNotBlank(),
            onClick = { viewModel.createGroupAndFinish() },
        )
    }

    /**
     * Puts the group name input from ContentGroupName in the shared field container. The group
     * section reaches it through index 1.
     */
    @Composable
    private fun OnboardingLabeledFieldName() {
        OnboardingFieldContainer(
            content = { ContentGroupName(uiState, viewModel) },
        )
    }

    /**
     * Group creation screen: an icon, a title, a labeled name field with the current error beneath
     * it, and then a list of selectable festival cards, shown only when uiState.festivals is not
     * empty.
     */
    @Composable
    private fun OnboardingGroupSection() {
        LabelWithIcon(
            imageVector = Icons.Filled.GroupAdd,
        )
        SectionTitle(
            title = stringResource(StringResources.newGroupLabel),
            detail = stringResource(StringResources.groupNameLabel),
        )
        Column(
            modifier = Modifier.fillMaxWidth(1.0f),
            verticalArrangement = Arrangement.spacedBy(ItemModifiers.itemSpacing),
        ) {
            // A new OnboardingContent with index 1 draws the field content, so
            // OnboardingLabeledFieldName renders inside the label with this instance's state and
            // view model.
            OnboardingLabeledField(
                label = stringResource(StringResources.groupNameFieldLabel),
                content = { OnboardingContent(uiState, viewModel, 1)(this) },
            )
            // The error sits in the same Column as the name field, so itemSpacing separates the
            // two.
            OptionalText(
                value = uiState.error,
            )
        }
        // The list is read once into a local, so the emptiness check and the loop use the same
        // reference.
        val festivals = uiState.festivals
        if (festivals.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(1.0f),
                verticalArrangement = Arrangement.spacedBy(ItemModifiers.itemSpacing),
            ) {
                Text(
                    text = stringResource(StringResources.connectKnownEventTitle),
                    modifier = Modifier.fillMaxWidth(1.0f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = ItemTextStyles.sectionTitle,
                )
                Text(
                    text = stringResource(StringResources.knownEventDescription),
                    modifier = Modifier.fillMaxWidth(1.0f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = ItemTextStyles.caption,
                )
                Spacer(modifier = Modifier.height(ItemModifiers.sectionGap))
                // A card shows as selected only when its id equals uiState.selectedFestivalId, so
                // two festivals that share an id would both show as selected. Tapping a card
                // passes the whole festival object to selectFestival.
                for (festival in festivals) {
                    FestivalCard(
                        festival = festival,
                        selected = uiState.selectedFestivalId == festival.id,
                        onClick = { viewModel.selectFestival(festival) },
                    )
                }
            }
        }
    }

    /**
     * A back link that returns to screen 0 through setScreen, plus a progress spinner while work
     * is in flight.
     */
    @Composable
    private fun OnboardingBackAction() {
        TextActionButton(
            text = stringResource(StringResources.back),
            busy = uiState.busy,
            onClick = { viewModel.setScreen(0) },
        )
        // busy goes into TextActionButton and also decides whether this 26 dp spinner in the
        // primary brand color appears.
        if (uiState.busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(26.dp),
                color = BrandColors.primary,
            )
        }
    }

    /**
     * Start screen with up to three cards: an invite card when a group name is known, then
     * create-group and join-group cards that are always present. They lead to screens 1, 2 and 3
     * in that order.
     */
    @Composable
    private fun OnboardingSignInSection() {
        LabelWithIcon(
            imageVector = Icons.Filled.Groups,
        )
        SectionTitle(
            title = stringResource(StringResources.startOptionsTitle),
            detail = stringResource(StringResources.startOptionsDetail),
        )
        Column(
            modifier = Modifier.fillMaxWidth(1.0f),
            verticalArrangement = Arrangement.spacedBy(ItemModifiers.cardSpacing),
        ) {
            val groupName = uiState.groupName
            val busy = uiState.busy
            // The invite card depends only on groupName being non-null. The card never displays
            // groupName; its text comes from invitedCode and invitedMemberCount.
            if (groupName != null) {
                val icon = Icons.Filled.Drafts
                val color = EventTypeColors.inviteTint
                // If invitedCode is present, the title is inviteFromGroup formatted with that
                // code. If it is null, the title falls back to inviteFallbackTitle.
                val title =
                    uiState.invitedCode?.let { stringResourceFormat(StringResources.inviteFromGroup, it) }
                        ?: stringResource(StringResources.inviteFallbackTitle)
                // The member count follows the same rule: a non-null count is formatted into
                // inviteMemberCount, and null gives inviteFallbackDetail.
                val subtitle =
                    uiState.invitedMemberCount?.let { stringResourceFormat(StringResources.inviteMemberCount, it) }
                        ?: stringResource(StringResources.inviteFallbackDetail)
                // action is !busy, so this card uses the same busy rule as the other two cards.
                IconTitleCard(
                    icon = icon,
                    tint = color,
                    title = title,
                    subtitle = subtitle,
                    action = !busy,
                    onClick = { viewModel.setScreen(1) },
                )
            }
            val icon2 = Icons.Filled.GroupAdd
            val color2 = BrandColors.primary
            val first = stringResource(StringResources.createGroup)
            val second = stringResource(StringResources.createGroupDetail)
            // One flag is shared by the create and join cards. While uiState.busy is true, all
            // cards get action false.
            val enabled2 = !busy
            IconTitleCard(
                icon = icon2,
                tint = color2,
                title = first,
                subtitle = second,
                action = enabled2,
                onClick = { viewModel.setScreen(2) },
            )
            IconTitleCard(
                icon = Icons.Filled.Login,
                tint = EventTypeColors.joinTint,
                title = stringResource(StringResources.joinGroup),
                subtitle = stringResource(StringResources.joinGroupDetail),
                action = enabled2,
                onClick = { viewModel.setScreen(3) },
            )
        }
    }

    /**
     * Calls finish with no enabled condition, so the button depends only on busy.
     */
    @Composable
    private fun OnboardingFinishAction() {
        ActionButton(
            text = stringResource(StringResources.finishAction),
            busy = uiState.busy,
            onClick = { viewModel.finish() },
        )
    }

    /**
     * Enabled once joinCode has a non-whitespace character. For example, "   " keeps it disabled
     * and " ab " enables it.
     */
    @Composable
    private fun OnboardingJoinGroupAction() {
        ActionButton(
            text = stringResource(StringResources.continueAction),
            busy = uiState.busy,
            enabled = uiState.joinCode.isNotBlank(),
            onClick = { viewModel.joinGroup() },
        )
    }

    /**
     * Puts the join code input from ContentJoinCode in the shared field container. The join
     * section reaches it through index 7.
     */
    @Composable
    private fun OnboardingJoinCodeField() {
        OnboardingFieldContainer(
            content = { ContentJoinCode(uiState, viewModel) },
        )
    }

    /**
     * Join screen, laid out like the group section but with the join tint, and with no festival
     * list.
     */
    @Composable
    private fun OnboardingJoinGroupSection() {
        LabelWithIcon(
            imageVector = Icons.Filled.Login,
            color = EventTypeColors.joinTint,
        )
        SectionTitle(
            title = stringResource(StringResources.joinGroupTitle),
            detail = stringResource(StringResources.joinCodeHint),
        )
        Column(
            modifier = Modifier.fillMaxWidth(1.0f),
            verticalArrangement = Arrangement.spacedBy(ItemModifiers.itemSpacing),
        ) {
            // A nested instance with index 7 renders OnboardingJoinCodeField inside the label.
            OnboardingLabeledField(
                label = stringResource(StringResources.joinCodeFieldLabel),
                content = { OnboardingContent(uiState, viewModel, 7)(this) },
            )
            OptionalText(
                value = uiState.error,
            )
        }
    }

    /**
     * Enabled only when profileName is non-blank, and saveProfile runs on click.
     */
    @Composable
    private fun OnboardingSaveProfileAction() {
        ActionButton(
            text = stringResource(StringResources.continueAction),
            busy = uiState.busy,
            enabled = uiState.profileName.isNotBlank(),
            onClick = { viewModel.saveProfile() },
        )
    }

    /**
     * Puts the profile name input from ContentProfileName in the shared field container.
     */
    @Composable
    private fun OnboardingProfileNameField() {
        OnboardingFieldContainer(
            content = { ContentProfileName(uiState, viewModel) },
        )
    }

    /**
     * Phone input followed by a caption marking it optional. The caption is indented horizontally
     * by hintPadding and is not part of the container.
     */
    @Composable
    private fun OnboardingPhoneField() {
        OnboardingFieldContainer(
            content = { ContentPhone(uiState, viewModel) },
        )
        Text(
            text = stringResource(StringResources.phoneOptionalHint),
            modifier =
                Modifier
                    .padding(
                        horizontal = ItemModifiers.hintPadding,
                    ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.caption,
        )
    }

    /**
     * Same as the finish button, except that it calls finishSolo instead of finish.
     */
    @Composable
    private fun OnboardingFinishSoloAction() {
        ActionButton(
            text = stringResource(StringResources.finishAction),
            busy = uiState.busy,
            onClick = { viewModel.finishSolo() },
        )
    }

    /**
     * Fallback piece for any index outside 0 to 12: an icon, a title and the festival cards,
     * followed by the error.
     */
    @Composable
    private fun OnboardingFestivalSection() {
        LabelWithIcon(
            imageVector = Icons.Filled.Celebration,
        )
        SectionTitle(
            title = stringResource(StringResources.soloFestivalTitle),
            detail = stringResource(StringResources.soloFestivalDetail),
        )
        // Unlike the group screen, this list has no heading, description or Spacer before the
        // cards. Selection uses the same id comparison.
        if (uiState.festivals.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(1.0f),
                verticalArrangement = Arrangement.spacedBy(ItemModifiers.itemSpacing),
            ) {
                for (festival in uiState.festivals) {
                    FestivalCard(
                        festival = festival,
                        selected = uiState.selectedFestivalId == festival.id,
                        onClick = { viewModel.selectFestival(festival) },
                    )
                }
            }
        }
        // The error is placed after the list and is drawn even when there are no festivals.
        OptionalText(
            value = uiState.error,
        )
    }
}
