/*
 * Builds the account settings screen in Jetpack Compose, along with its bilingual strings and the
 * small composables it reuses. Each LocalizedString pairs a Hebrew text with its English
 * counterpart, and localized() picks one for the language in scope. AccountSettingsScreen puts the
 * chosen language and its layout direction in scope, then hands off to AccountSettingsContent.
 * That composable collects state flows from SettingsRepository, AuthRepository and AuthViewModel,
 * and it sends every edit, link, unlink, biometric, delete and sign-out action to the view model.
 * Only dialog visibility, the pending unlink target and the typed delete confirmation are held as
 * local state, and the dialogs are drawn after the scrolling column.
 */
package app.auth2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.PhoneIphone
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ai.AiSettings
import app.ai.obtainAiSettings
import app.auth.TelegramLoginDialog
import app.home.AppStateStore
import app.repository.AuthRepository
import app.settings.StringResources.account as ACCOUNT_TITLE
import app.settings.StringResources.biometricSignInNotice as BIOMETRIC_LOCK_HINT
import app.settings.StringResources.quickLoginBiometrics as BIOMETRIC_LOCK_TITLE
import app.settings.StringResources.cancel as CANCEL_LABEL
import app.settings.StringResources.close as CLOSE_LABEL
import app.settings.StringResources.error as ERROR_TITLE
import app.settings.LocalAppLanguage as LocalLanguage
import app.settings.LocalizedString
import app.settings.StringResources.ok as OK_LABEL
import app.settings.StringResources.password as PASSWORD_LABEL
import app.settings.StringResources.save as SAVE_LABEL
import app.settings.StringResources.logOut as SIGN_OUT_LABEL
import app.settings.StringResources.phoneNumber as PHONE_LABEL
import app.settings.StringResources.language as LANGUAGE_LABEL
import app.settings.StringResources.appearance as APPEARANCE_LABEL
import app.settings.StringResources.automaticAppearance as AUTOMATIC_APPEARANCE_LABEL
import app.settings.StringResources.light as LIGHT_LABEL
import app.settings.StringResources.dark as DARK_LABEL
import app.settings.Language
import app.settings.Preference
import app.settings.SettingsRepository
import app.settings.stringResource as localized
import app.ui.AppColors
import app.ui.AppType as AppTypography
import app.ui.SectionHeader as SectionTitle
import app.ui.SettingsCard
import app.ui.SettingsItem
import app.ui.Spacing
import app.ui.UserAvatar
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.User
import java.util.Locale

@Volatile var INITIALIZED: Boolean = false

/**
 * Title and caption for the section holding the name and phone fields, which sit in one
 * SettingsSection card.
 */
val MY_NAME_LABEL = LocalizedString("השם שלי", "My name")
val MY_NAME_HINT = LocalizedString(
    "כך השם שלכם מופיע לחברי הקבוצה ולכם.",
    "This is how your name appears to your group members and to you.",
)

val YOUR_NAME_IN_APP_LABEL = LocalizedString("השם שלכם באפליקציה", "Your name in the app")
val CHANGE_PHOTO_LABEL = LocalizedString("שינוי תמונה", "Change photo")
val REMOVE_PHOTO_LABEL = LocalizedString("הסרת תמונה", "Remove photo")

val LANGUAGE_REGION_LABEL = LocalizedString("שפה ואזור", "Language & region")

val CALENDAR_TIMEZONE_LABEL = LocalizedString("אזור זמן ביומן", "Calendar timezone")
val AUTOMATIC_LABEL = LocalizedString("אוטומטי", "Automatic")
val TIMEZONE_HINT = LocalizedString(
    "אזור הזמן שבו מוצגים האירועים והתזכורות. \u200e\"אוטומטי\"\u200e עוקב אחרי אזור הזמן של המכשיר.",
    "The timezone events and reminders are shown in. \"Automatic\" follows your device's zone.",
)

val AI_ASSISTANT_LABEL = LocalizedString("עוזר AI", "AI assistant")
val AI_KEY_HINT = LocalizedString(
    "המפתח נשמר רק במכשיר שלכם ונשלח מאובטח לכל בקשה.",
    "Your key is stored only on this device and sent securely per request.",
)

val DISPLAY_CURRENCY_LABEL = LocalizedString("מטבע תצוגה", "Display currency")

val DYNAMIC_COLOR_LABEL = LocalizedString("צבע דינמי", "Dynamic color")
val DYNAMIC_COLOR_HINT = LocalizedString(
    "התאמת צבעי האפליקציה לטפט. צבע המותג נשמר לפעולות עיקריות.",
    "Match app colors to your wallpaper. The brand color is kept for primary actions.",
)

val LINKED_ACCOUNTS_TITLE = LocalizedString("חשבונות מקושרים", "Linked Accounts")
/**
 * The hint's rule is applied in AccountSettingsContent: Unlink is enabled only while more than one
 * provider is linked.
 */
val SIGN_IN_METHODS_HINT = LocalizedString(
    "דרכים להתחבר לחשבון. לפחות דרך אחת חייבת להישאר.",
    "Ways to sign in. At least one method must remain.",
)
val LINKED_LABEL = LocalizedString("מקושר", "Linked")
val NOT_LINKED_LABEL = LocalizedString("לא מקושר", "Not linked")
val EMAIL_LABEL = LocalizedString("אימייל", "Email")
val APPLE_LABEL = LocalizedString("Apple", "Apple")
val GOOGLE_LABEL = LocalizedString("Google", "Google")
val TELEGRAM_LABEL = LocalizedString("Telegram", "Telegram")
val LINK_LABEL = LocalizedString("קישור", "Link")
val UNLINK_LABEL = LocalizedString("ניתוק", "Unlink")
val LINK_EMAIL_LABEL = LocalizedString("קישור אימייל", "Link email")
val LINK_EMAIL_HINT = LocalizedString(
    "הזינו אימייל וסיסמה לקישור לחשבון.",
    "Enter an email and password to link to your account.",
)
val LINK_BUTTON_LABEL = LocalizedString("קישור", "Link")

/**
 * The %s is filled through String.format with the provider's localized label, e.g. "Unlink
 * Google?".
 */
val UNLINK_CONFIRM_FORMAT = LocalizedString("לנתק את %s?", "Unlink %s?")
val RELINK_WARNING = LocalizedString(
    "לא תוכלו להיכנס שוב לחשבון בשיטה הזו עד שתחברו אותה מחדש.",
    "You won't be able to sign in with this method again until you re-link it.",
)
val UNLINK_BUTTON_LABEL = LocalizedString("נתק", "Unlink")

val ALREADY_LINKED_MESSAGE = LocalizedString(
    "החשבון כבר מקושר.",
    "This account is already linked.",
)

val LINKED_TO_OTHER_USER_MESSAGE = LocalizedString(
    "החשבון הזה כבר מקושר למשתמש אחר.",
    "This account is already linked to another user.",
)

val REAUTH_REQUIRED_MESSAGE = LocalizedString(
    "כדי לבצע פעולה זו יש להתחבר מחדש.",
    "Please sign in again to perform this action.",
)

val CANNOT_UNLINK_ONLY_METHOD = LocalizedString(
    "לא ניתן לנתק את שיטת ההתחברות היחידה.",
    "Cannot unlink your only sign-in method.",
)

val CHANGE_PASSWORD_LABEL = LocalizedString("שינוי סיסמה", "Change password")
val CURRENT_PASSWORD_LABEL = LocalizedString("סיסמה נוכחית", "Current password")
val NEW_PASSWORD_LABEL = LocalizedString("סיסמה חדשה", "New password")
val CONFIRM_PASSWORD_LABEL = LocalizedString("אימות סיסמה", "Confirm new password")
val UPDATE_BUTTON_LABEL = LocalizedString("עדכון", "Update")
val PASSWORD_MISMATCH_MESSAGE = LocalizedString(
    "הסיסמאות אינן תואמות",
    "Passwords don't match",
)
/**
 * The text names a six-character minimum for the new password; ChangePasswordDialog itself passes
 * the fields on without checking length.
 */
val PASSWORD_TOO_SHORT_MESSAGE = LocalizedString(
    "הסיסמה החדשה חייבת לכלול לפחות 6 תווים",
    "New password must be at least 6 characters",
)
val WRONG_PASSWORD_MESSAGE = LocalizedString(
    "הסיסמה הנוכחית שגויה",
    "Current password is incorrect",
)
val PASSWORD_UPDATED_MESSAGE = LocalizedString("הסיסמה עודכנה", "Password updated")

val DELETE_ACCOUNT_TITLE = LocalizedString("מחיקת חשבון", "Delete Account")
val DELETE_MY_ACCOUNT_LABEL = LocalizedString("מחיקת החשבון שלי", "Delete my account")
val DELETE_WARNING_TEXT = LocalizedString(
    "כל המידע האישי שלכם יימחק לצמיתות ולא ניתן לשחזר. אם אתם המנהל היחיד של קבוצה עם חברים נוספים, צריך קודם להעביר ניהול.",
    "All your personal data will be permanently deleted and cannot be recovered. If you are the only admin of a group with other members, transfer admin first.",
)
val DELETE_CONFIRM_QUESTION = LocalizedString("למחוק את החשבון לצמיתות?", "Delete your account permanently?")
val DELETE_IRREVERSIBLE_TEXT = LocalizedString(
    "כל המידע האישי שלכם יימחק ולא ניתן לשחזר. הפעולה בלתי הפיכה.",
    "All your personal data will be deleted and cannot be recovered. This action is irreversible.",
)
val DELETE_PERMANENTLY_LABEL = LocalizedString("מחיקה לצמיתות", "Delete permanently")

/**
 * The %s receives the literal word "delete" in both languages, because the confirmation check
 * compares against that English word.
 */
val TYPE_TO_CONFIRM_FORMAT = LocalizedString("להמשך, הקלידו %s", "To continue, type %s")
val CANNOT_DELETE_ADMIN_MESSAGE = LocalizedString(
    "אי אפשר למחוק: אתם המנהל היחיד של קבוצה עם חברים נוספים. העבירו ניהול תחילה.",
    "Can't delete: you are the only admin of a group with other members. Transfer admin first.",
)

/**
 * Shows the provider picker, the model picker and a masked API key field, all backed by
 * AiSettings. The provider and model lists come from the remote config's models map.
 */
@Composable
fun AiAssistantSection(config: AIRemoteConfig, aiSettings: AiSettings) {
    val provider by aiSettings.provider.collectAsState()
    val model by aiSettings.model.collectAsState()
    val isKeyValid by aiSettings.configured.collectAsState()
    // Seeded once from the stored key and then kept locally, so the field does not refill itself
    // if AiSettings changes the key from elsewhere while this section stays composed.
    var apiKey by remember { mutableStateOf(aiSettings.getApiKey()) }
    // When the selected provider is not a key in the map, the model list is empty, and
    // SettingsDropdown then shows a blank selected label with no menu entries.
    val models = config.models[provider] ?: emptyList()
    SettingsSection(localized(AI_ASSISTANT_LABEL), localized(AI_KEY_HINT)) {
        // The map's keys serve as both the value and the visible text, so a provider is listed
        // under its raw key string.
        SettingsDropdown(
            label = localized(AI_ASSISTANT_LABEL),
            selected = provider,
            options = config.models.keys.map { it to it },
            onSelect = aiSettings::setProvider,
        )
        // The model picker uses the provider's own name as its label.
        SettingsDropdown(
            label = provider,
            selected = model,
            options = models.map { it to it },
            onSelect = aiSettings::setModel,
        )
        // Every keystroke is written straight to AiSettings. The error outline follows the
        // configured flow rather than anything checked here, so an empty key shows as an error
        // whenever configured is false.
        OutlinedTextField(
            value = apiKey,
            onValueChange = {
                apiKey = it
                aiSettings.setApiKey(it)
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
            isError = !isKeyValid,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
    }
}

/**
 * Collects the current, new and confirm passwords and passes all three as typed to onSubmit.
 * Mismatch and length checks are left to the callback. Because the caller composes the dialog only
 * while it is open, the remembered fields start empty each time it is shown.
 */
@Composable
fun ChangePasswordDialog(
    onDismiss: () -> Unit,
    onSubmit: (String, String, String) -> Unit,
) {
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // The Update button is always enabled, so empty fields can be submitted.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSubmit(currentPassword, newPassword, confirmPassword) }) {
                Text(localized(UPDATE_BUTTON_LABEL))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(localized(CANCEL_LABEL))
            }
        },
        title = { Text(localized(CHANGE_PASSWORD_LABEL)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                OutlinedTextField(
                    value = currentPassword,
                    onValueChange = { currentPassword = it },
                    label = { Text(localized(CURRENT_PASSWORD_LABEL)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                OutlinedTextField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = { Text(localized(NEW_PASSWORD_LABEL)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                OutlinedTextField(
                    value = confirmPassword,
                    onValueChange = { confirmPassword = it },
                    label = { Text(localized(CONFIRM_PASSWORD_LABEL)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
            }
        },
    )
}

/**
 * Asks for an email and password and passes both unvalidated to onLink. Only the password field is
 * masked, and the fields reset each time the caller re-shows the dialog.
 */
@Composable
fun LinkEmailDialog(
    onDismiss: () -> Unit,
    onLink: (String, String) -> Unit,
) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onLink(email, password) }) {
                Text(localized(LINK_BUTTON_LABEL))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(localized(CANCEL_LABEL))
            }
        },
        title = { Text(localized(LINK_EMAIL_LABEL)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Text(localized(LINK_EMAIL_HINT))
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text(localized(EMAIL_LABEL)) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text(localized(PASSWORD_LABEL)) },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
            }
        },
    )
}

/**
 * Draws the avatar with an optional upload spinner over it, plus the change and remove photo
 * buttons. Both buttons are disabled while an upload is running.
 */
@Composable
fun ProfileHeader(
    user: User?,
    isUploading: Boolean,
    onChangePhoto: () -> Unit,
    onRemovePhoto: () -> Unit,
) {
    // The user counts as having a photo if either the file id or the URL is non-blank. A null user
    // makes both null, so hasPhoto is false and Remove is hidden. For example, avatarFileId ""
    // with avatarUrl "x" gives true.
    val hasPhoto = !user?.avatarFileId.isNullOrBlank() || !user?.avatarUrl.isNullOrBlank()
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.screen),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            val displayName = user?.displayName ?: ""
            // A null or blank display name is replaced by "?" so the avatar still gets non-empty
            // text.
            UserAvatar(user?.avatarFileId, user?.avatarUrl, if (displayName.isBlank()) "?" else displayName, 0, 84.dp)
            if (isUploading) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 3.dp)
            }
        }
        Spacer(modifier = Modifier.size(Spacing.md))
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onChangePhoto, enabled = !isUploading) {
                Text(localized(CHANGE_PHOTO_LABEL))
            }
            if (hasPhoto) {
                TextButton(onClick = onRemovePhoto, enabled = !isUploading) {
                    Text(localized(REMOVE_PHOTO_LABEL))
                }
            }
        }
    }
}

/**
 * Lays out an optional header above a SettingsCard and an optional caption below it. Only null
 * skips the header or caption; an empty string still takes up a Text slot.
 */
@Composable
fun SettingsSection(
    title: String? = null,
    subtitle: String? = null,
    content: @Composable () -> Unit,
) {
    if (title != null) {
        SectionTitle(title)
    }
    SettingsCard { content() }
    if (subtitle != null) {
        Text(
            text = subtitle,
            modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.section, vertical = Spacing.xs),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = AppTypography.caption,
        )
    }
}

/**
 * Collects the language from SettingsRepository and wraps the content so that everything beneath
 * it reads this language and direction.
 */
@Composable
fun AccountSettingsScreen(
    controller: AppStateStore,
    settings: SettingsRepository,
    session: AuthRepository,
    vm: AuthViewModel,
) {
    val language by settings.languageView.collectAsStateWithLifecycle()
    // Rebuild the whole screen when the language changes.
    key(language) {
        // Layout direction comes from language.isRtl(), so Hebrew mirrors rows and paddings.
        // LocalLanguage is read by localized() and by AccountSettingsContent.
        CompositionLocalProvider(
            LocalLayoutDirection provides if (language.isRtl()) LayoutDirection.Rtl else LayoutDirection.Ltr,
            LocalLanguage provides language,
        ) {
            AccountSettingsContent(controller, settings, session, vm)
        }
    }
}

/**
 * One row per sign-in provider: an icon, the label with its linked status, and an action on the
 * trailing side.
 */
@Composable
fun SignInMethodRow(
    provider: LoginProvider,
    isLinked: Boolean,
    isBusy: Boolean,
    canUnlink: Boolean,
    onLink: () -> Unit,
    onUnlink: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(26.dp), contentAlignment = Alignment.Center) {
            // The providers' logos are material icons here; the app's own drawables are not built.
            when (provider) {
                LoginProvider.EMAIL -> Icon(
                    Icons.Outlined.Email,
                    null,
                    Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                LoginProvider.APPLE -> Icon(
                    Icons.Outlined.PhoneIphone,
                    null,
                    Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                LoginProvider.GOOGLE -> Icon(
                    Icons.Outlined.AccountCircle,
                    null,
                    Modifier.size(20.dp),
                    tint = AppColors.logoTint,
                )
                LoginProvider.TELEGRAM -> Icon(
                    Icons.AutoMirrored.Outlined.Send,
                    null,
                    Modifier.size(20.dp),
                    tint = AppColors.logoTint,
                )
            }
        }
        Spacer(modifier = Modifier.width(Spacing.lg))
        Column(modifier = Modifier.weight(1f)) {
            Text(localized(providerLabel(provider)), style = AppTypography.body)
            val status = if (isLinked) localized(LINKED_LABEL) else localized(NOT_LINKED_LABEL)
            Text(
                status,
                color = if (isLinked) AppColors.success else MaterialTheme.colorScheme.onSurfaceVariant,
                style = AppTypography.caption,
            )
        }
        // Busy wins over every other state, so while a link or unlink is running the row shows
        // only a spinner and neither button can be pressed again.
        if (isBusy) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else if (isLinked) {
            // A linked provider gets Unlink, disabled when canUnlink is false. For example, with
            // only EMAIL linked the caller passes false, so the last method cannot be removed.
            OutlinedButton(onClick = onUnlink, enabled = canUnlink) {
                Text(localized(UNLINK_LABEL))
            }
        } else {
            TextButton(onClick = onLink) {
                Text(localized(LINK_LABEL))
            }
        }
    }
}

/**
 * Generic picker: a SettingsItem that opens a DropdownMenu of (value, text) pairs. Works with
 * nullable values such as the timezone's null "Automatic" entry.
 */
@Composable
fun <T> SettingsDropdown(
    label: String,
    selected: T,
    options: List<Pair<T, String>>,
    onSelect: (T) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    // The trailing text is the first pair whose value equals the selection. If none matches, for
    // example because the stored value is missing from the options, the text is empty.
    val selectedLabel = options.firstOrNull { it.first == selected }?.second ?: ""
    Box {
        SettingsItem(
            label,
            trailing = { Text(selectedLabel) },
            onClick = { expanded = true },
        )
        // The expanded flag is local to each dropdown, so opening one picker does not affect the
        // others.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an entry calls onSelect before closing the menu. The check mark follows the
            // selected parameter, so it moves only once the caller feeds back the new value.
            options.forEach { (value, text) ->
                DropdownMenuItem(
                    text = { Text(text) },
                    onClick = {
                        onSelect(value)
                        expanded = false
                    },
                    trailingIcon = if (value == selected) {
                        { Icon(Icons.Outlined.Check, null) }
                    } else {
                        null
                    },
                )
            }
        }
    }
}

/**
 * Reads all screen state from the repositories and view model, renders the sections in a scrolling
 * column, and then composes any open dialogs on top. Because the parent's key(language) removes
 * and re-adds this composable, a language change reruns vm.load and resets every remembered flag,
 * including open dialogs and the typed delete confirmation.
 */
@Composable
fun AccountSettingsContent(
    controller: AppStateStore,
    settings: SettingsRepository,
    session: AuthRepository,
    vm: AuthViewModel,
) {
    val context = LocalContext.current
    // Null when the context is not a FragmentActivity. In that case the Apple and Google links do
    // nothing and the biometric switch is disabled.
    val activity = context as? FragmentActivity
    val user by session.user.collectAsStateWithLifecycle()
    val dynamicColor by settings.flagView.collectAsStateWithLifecycle()
    val currency by settings.ilsReadView.collectAsStateWithLifecycle()
    val dynamicColorSupported by settings.dynamicColorSupported.collectAsStateWithLifecycle()
    // Read here rather than where the field uses it, so the header's Save follows the draft.
    val nameDraft = vm.emailFlow.collectAsStateWithLifecycle().value
    val phoneDraft = vm.nameFlow.collectAsStateWithLifecycle().value
    val theme by settings.regionView.collectAsStateWithLifecycle()
    val isSavingName by vm.nameSavingFlow.collectAsStateWithLifecycle()
    val nameError by vm.nameError.collectAsStateWithLifecycle()
    val isSavingPreferences by vm.isSavingPreferences.collectAsStateWithLifecycle()
    val isUploadingAvatar by vm.isUploadingAvatar.collectAsStateWithLifecycle()
    val timezone by vm.timezone.collectAsStateWithLifecycle()
    val aiConfig by vm.repoValue.collectAsStateWithLifecycle()
    val biometricLockEnabled by vm.busyFlow.collectAsStateWithLifecycle()
    val biometricBusy by vm.deletingFlow.collectAsStateWithLifecycle()
    val isDeleting by vm.verifyingFlow.collectAsStateWithLifecycle()
    val error by vm.messageFlow.collectAsStateWithLifecycle()
    val language = LocalLanguage.current
    // Requires strong biometrics. Remembered without keys, so the check runs once per composition
    // of this screen and does not notice enrollment changes made while the screen is shown.
    val biometricAvailable = remember {
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
    }
    // Keyed on Unit, so this runs once each time the content enters composition, including after
    // each language change.
    LaunchedEffect(Unit) {
        vm.load(context)
    }
    // GetContent returns null when the picker is cancelled; that case is ignored and no upload
    // starts.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) vm.uploadAvatar(context, uri)
    }
    // Keyed on context, so the AiSettings instance is rebuilt only if the composition's context
    // changes.
    val aiSettings = remember(context) { obtainAiSettings(context) }
    // Delete dialog visibility and its typed text live here, not in the view model, so they are
    // lost on language change or when the screen leaves composition.
    var showDeleteDialog by remember { mutableStateOf(false) }
    var deleteConfirmation by remember { mutableStateOf("") }
    val linkingProvider by vm.pendingProviderFlow.collectAsStateWithLifecycle()
    val unlinkingProvider by vm.errorFlow.collectAsStateWithLifecycle()
    val linkedProviders by vm.linkedProvidersFlow.collectAsStateWithLifecycle()
    val passwordNotice by vm.passwordNotice.collectAsStateWithLifecycle()
    var showLinkEmail by remember { mutableStateOf(false) }
    var showChangePassword by remember { mutableStateOf(false) }
    var showTelegramLogin by remember { mutableStateOf(false) }
    var pendingUnlink by remember { mutableStateOf<LoginProvider?>(null) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(bottom = Spacing.bottom),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(localized(ACCOUNT_TITLE), modifier = Modifier.weight(1f), style = AppTypography.title)
            // Saving shows a spinner in place of the buttons. Save appears only when the name or
            // preferences differ; otherwise the button just closes. reset runs as soon as
            // vm.saveName() returns, without waiting for the saving flags.
            if (isSavingName || isSavingPreferences) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else if (vm.isEmailChanged() || vm.isNameChanged() || vm.hasPreferenceChanges()) {
                // saveName and savePhone are both called regardless of which draft changed,
                // followed by controller.reset(), in that order.
                TextButton(onClick = {
                    vm.saveName()
                    vm.savePhone()
                    controller.reset()
                }) {
                    Text(localized(SAVE_LABEL))
                }
            } else {
                TextButton(onClick = { controller.reset() }) {
                    Text(localized(CLOSE_LABEL))
                }
            }
        }
        ProfileHeader(
            user,
            isUploadingAvatar,
            onChangePhoto = { pickImage.launch("image/*") },
            onRemovePhoto = vm::removeAvatar,
        )
        SettingsSection(localized(MY_NAME_LABEL), localized(MY_NAME_HINT)) {
            // The name field shows nameError as its supporting text only while the error is
            // non-null; otherwise no supporting slot is passed.
            OutlinedTextField(
                value = nameDraft,
                onValueChange = vm::onNameChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
                label = { Text(localized(YOUR_NAME_IN_APP_LABEL)) },
                isError = nameError != null,
                supportingText = nameError?.let { message -> { Text(message) } },
                singleLine = true,
            )
            OutlinedTextField(
                value = phoneDraft,
                onValueChange = vm::onPhoneChange,
                modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
                label = { Text(localized(PHONE_LABEL)) },
                singleLine = true,
            )
        }
        // The language choice goes to vm.setLanguage. The screen rebuilds only when
        // settings.languageView emits the new value.
        SettingsSection(localized(LANGUAGE_REGION_LABEL), localized(TIMEZONE_HINT)) {
            // Each language is named in its own script, so it reads the same whichever is chosen.
            SettingsDropdown(
                label = localized(LANGUAGE_LABEL),
                selected = language,
                options = listOf(Language.HEBREW to "עברית", Language.ENGLISH to "English"),
                onSelect = vm::setLanguage,
            )
            // A null entry labelled Automatic is put in front of the view model's options, so a
            // null timezone selects it and picking it passes null to setTimezone.
            SettingsDropdown(
                label = localized(CALENDAR_TIMEZONE_LABEL),
                selected = timezone,
                options = listOf<Pair<String?, String>>(null to localized(AUTOMATIC_LABEL)) +
                    vm.timezoneOptions(language),
                onSelect = vm::setTimezone,
            )
            // Currency options come from the view model and are localized for the current
            // language.
            SettingsDropdown(
                label = localized(DISPLAY_CURRENCY_LABEL),
                selected = currency,
                options = vm.currencyOptions(language),
                onSelect = vm::setCurrency,
            )
        }
        // This section has no title; only the dynamic color hint appears below its card.
        SettingsSection(subtitle = localized(DYNAMIC_COLOR_HINT)) {
            SettingsDropdown(
                label = localized(APPEARANCE_LABEL),
                selected = theme,
                options = listOf(
                    Preference.SYSTEM to localized(AUTOMATIC_APPEARANCE_LABEL),
                    Preference.LIGHT to localized(LIGHT_LABEL),
                    Preference.DARK to localized(DARK_LABEL),
                ),
                onSelect = vm::setTheme,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(localized(DYNAMIC_COLOR_LABEL), modifier = Modifier.weight(1f), style = AppTypography.body)
                // The switch still shows the stored value when dynamic color is unsupported, but
                // it cannot be toggled.
                Switch(
                    checked = dynamicColor,
                    onCheckedChange = vm::setDynamicColor,
                    enabled = dynamicColorSupported,
                )
            }
        }
        // The whole AI section is omitted when the remote config has it turned off, not just
        // disabled.
        if (aiConfig.enabled) {
            AiAssistantSection(aiConfig, aiSettings)
        }
        SettingsSection(localized(LINKED_ACCOUNTS_TITLE), localized(SIGN_IN_METHODS_HINT)) {
            // One row per LoginProvider entry. A row is busy if it matches either the linking or
            // the unlinking provider, and Unlink is allowed only while more than one provider is
            // linked.
            LoginProvider.entries.forEach { provider ->
                SignInMethodRow(
                    provider = provider,
                    isLinked = provider in linkedProviders,
                    isBusy = provider == linkingProvider || provider == unlinkingProvider,
                    canUnlink = linkedProviders.size > 1,
                    onLink = {
                        when (provider) {
                            // Email and Telegram open in-screen dialogs. Every other provider
                            // needs the FragmentActivity, and without one the tap is silently
                            // ignored.
                            LoginProvider.EMAIL -> showLinkEmail = true
                            LoginProvider.TELEGRAM -> showTelegramLogin = true
                            else -> if (activity != null) vm.link(activity, provider)
                        }
                    },
                    onUnlink = { pendingUnlink = provider },
                )
            }
            // Changing the password makes sense only with an email sign-in, so the button shows
            // only while EMAIL is linked.
            if (LoginProvider.EMAIL in linkedProviders) {
                TextButton(
                    onClick = { showChangePassword = true },
                    modifier = Modifier.padding(horizontal = Spacing.screen),
                ) {
                    Text(localized(CHANGE_PASSWORD_LABEL))
                }
            }
        }
        // The whole biometric section is hidden on devices that failed the strong-biometric check
        // above.
        if (biometricAvailable) {
            SettingsSection(localized(BIOMETRIC_LOCK_TITLE), localized(BIOMETRIC_LOCK_HINT)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.screen, vertical = Spacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(localized(BIOMETRIC_LOCK_TITLE), modifier = Modifier.weight(1f), style = AppTypography.body)
                    // The switch is controlled: it shows only what the view model reports, so a
                    // tap moves it only once the view model's flow emits the new state. It is
                    // disabled while the biometric flag from the view model is busy or no activity
                    // is available.
                    Switch(
                        checked = biometricLockEnabled,
                        onCheckedChange = { enabled ->
                            if (activity != null) vm.setBiometricLock(activity, context, language, enabled)
                        },
                        enabled = activity != null && !biometricBusy,
                    )
                }
            }
        }
        SettingsSection(localized(DELETE_ACCOUNT_TITLE), localized(DELETE_WARNING_TEXT)) {
            // Only opens the confirmation dialog; deleting happens from its confirm button.
            // Disabled while a deletion is in progress.
            OutlinedButton(
                onClick = { showDeleteDialog = true },
                modifier = Modifier.padding(horizontal = Spacing.screen, vertical = Spacing.sm),
                enabled = !isDeleting,
            ) {
                Text(localized(DELETE_MY_ACCOUNT_LABEL), color = MaterialTheme.colorScheme.error)
            }
        }
        // A title-less section; sign-out is a single call with the context and no confirmation
        // step.
        SettingsSection {
            TextButton(
                onClick = { vm.signOut(context) },
                modifier = Modifier.padding(horizontal = Spacing.screen),
            ) {
                Text(localized(SIGN_OUT_LABEL), color = MaterialTheme.colorScheme.error)
            }
        }
    }

    // Trimmed and lowercased with Locale.ROOT, so "  Delete " passes while "deleted" does not. The
    // root locale keeps the comparison free of locale-specific case rules.
    if (showDeleteDialog) {
        // Deleting is only enabled after the user types "delete".
        val confirmed = deleteConfirmation.trim().lowercase(Locale.ROOT) == "delete"
        // Every path out of the dialog clears the typed text, so reopening it always starts with
        // an empty field and a disabled confirm button. Confirm hides the dialog before calling
        // deleteAccount.
        AlertDialog(
            onDismissRequest = {
                showDeleteDialog = false
                deleteConfirmation = ""
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        deleteConfirmation = ""
                        vm.deleteAccount(context)
                    },
                    enabled = confirmed,
                ) {
                    Text(localized(DELETE_PERMANENTLY_LABEL), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    deleteConfirmation = ""
                }) {
                    Text(localized(CANCEL_LABEL))
                }
            },
            title = { Text(localized(DELETE_CONFIRM_QUESTION)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    Text(localized(DELETE_IRREVERSIBLE_TEXT))
                    // The instruction always shows the English word "delete", matching the literal
                    // the check above compares against.
                    Text(localized(TYPE_TO_CONFIRM_FORMAT).format("delete"))
                    OutlinedTextField(
                        value = deleteConfirmation,
                        onValueChange = { deleteConfirmation = it },
                        singleLine = true,
                    )
                }
            },
        )
    }

    // The dialog is hidden before linkEmail runs, and any failure is reported through the view
    // model's state rather than by keeping the dialog open.
    if (showLinkEmail) {
        LinkEmailDialog(
            onDismiss = { showLinkEmail = false },
            onLink = { email, password ->
                showLinkEmail = false
                vm.linkEmail(email, password)
            },
        )
    }

    // Only a completed result hides the Telegram dialog; its authData goes to the view model
    // unchanged.
    if (showTelegramLogin) {
        TelegramLoginDialog { authData ->
            showTelegramLogin = false
            vm.onTelegramResult(authData)
        }
    }

    // Copied to a local val because a delegated var cannot be smart-cast. The lambdas below then
    // capture a non-null provider even after pendingUnlink is cleared.
    val unlinkTarget = pendingUnlink
    if (unlinkTarget != null) {
        // Both confirm and dismiss clear pendingUnlink first; only confirm goes on to call
        // vm.unlink with the captured target.
        AlertDialog(
            onDismissRequest = { pendingUnlink = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingUnlink = null
                    vm.unlink(unlinkTarget)
                }) {
                    Text(localized(UNLINK_BUTTON_LABEL))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingUnlink = null }) {
                    Text(localized(CANCEL_LABEL))
                }
            },
            title = { Text(localized(UNLINK_CONFIRM_FORMAT).format(localized(providerLabel(unlinkTarget)))) },
            text = { Text(localized(RELINK_WARNING)) },
        )
    }

    // The dialog closes as soon as the fields are submitted; validation results come back through
    // passwordNotice or the error flow.
    if (showChangePassword) {
        ChangePasswordDialog(
            onDismiss = { showChangePassword = false },
            onSubmit = { current, new, confirm ->
                showChangePassword = false
                vm.changePassword(current, new, confirm)
            },
        )
    }

    // Shown while the view model holds a notice; both dismissing and OK call clearPasswordNotice,
    // which hides it.
    passwordNotice?.let { notice ->
        AlertDialog(
            onDismissRequest = vm::clearPasswordNotice,
            confirmButton = {
                TextButton(onClick = { vm.clearPasswordNotice() }) {
                    Text(localized(OK_LABEL))
                }
            },
            title = { Text(localized(CHANGE_PASSWORD_LABEL)) },
            text = { Text(notice) },
        )
    }

    // Any non-null message from the view model's message flow opens this dialog, and both ways of
    // closing it clear that message.
    error?.let { message ->
        AlertDialog(
            onDismissRequest = vm::clearError,
            confirmButton = {
                TextButton(onClick = { vm.clearError() }) {
                    Text(localized(OK_LABEL))
                }
            },
            title = { Text(localized(ERROR_TITLE)) },
            text = { Text(message) },
        )
    }
}

/**
 * The when expression must cover every LoginProvider because it has no else branch, so adding a
 * provider fails to compile until it is given a label here.
 */
fun providerLabel(provider: LoginProvider): LocalizedString = when (provider) {
    LoginProvider.EMAIL -> EMAIL_LABEL
    LoginProvider.APPLE -> APPLE_LABEL
    LoginProvider.GOOGLE -> GOOGLE_LABEL
    LoginProvider.TELEGRAM -> TELEGRAM_LABEL
}
