/*
 * Draws the single input field for the current onboarding step, reading its value from the
 * onboarding state and sending each edit to the matching ProfileViewModel handler.
 */
package app.auth

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import app.settings.stringResource

@Composable
fun ProfileFieldsComposable(
    step: OnboardingStep,
    state: OnboardingState,
    vm: ProfileViewModel,
) {
    // This is exhaustive over OnboardingStep, so any new step needs a field here before the code
    // compiles.
    when (step) {
        OnboardingStep.GROUP_NAME ->
            OutlinedTextInput(
                state.groupName,
                vm::onGroupNameChange,
                stringResource(groupNameLabel),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            )
        // Join codes get capital letters and an ASCII keyboard, and pressing Done calls
        // submitJoinCode directly; the other steps pass no keyboard actions.
        OnboardingStep.JOIN_CODE ->
            OutlinedTextInput(
                state.joinCode,
                vm::onJoinCodeChange,
                stringResource(joinCodeLabel),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    keyboardType = KeyboardType.Ascii,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { vm.submitJoinCode() }),
            )
        OnboardingStep.NAME ->
            OutlinedTextInput(
                state.name,
                vm::onNameChange,
                stringResource(yourNameHint),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            )
        // The phone step uses PhoneField instead of OutlinedTextInput and passes it no label.
        OnboardingStep.PHONE ->
            PhoneField(state.phone, vm::onPhoneChange, imeAction = ImeAction.Done)
    }
}
