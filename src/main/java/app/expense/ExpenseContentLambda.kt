/*
 * Draws one of four sections from a single two-argument function object: a list of deleted
 * expenses, a file preview with a toolbar above it, a list of location sharer cards, or the AI
 * provider settings. Each public constructor stores its arguments in the same eight positional
 * fields, in its own order, and fixes kind. render then switches on kind and casts those fields
 * back to the types that constructor stored. Every branch casts its first argument to e0.r_2 and
 * its second to Number, and passes that e0.r_2 on to every call it makes.
 */
package app.expense

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.ActionLambda
import app.ai.AiSettings
import app.ai.AiSettingsCallback
import app.ai.AiStrings
import app.aiconfig.AiConfigSlots
import app.aiconfig.DropdownSetting
import app.callbacks.ConfigCallback
import app.documents.DocumentSlots
import app.documents.FilePlaceholder
import app.documents.ImagePreview
import app.documents.FileTypes
import app.files.PdfViewer
import app.intents.IntentLambda
import app.map.LocationSharingViewModel
import app.map.UiState
import app.map.sectionSpacer
import app.map.showLocationSharerCard
import app.outline.ComposeOutlines
import app.settings.Language
import app.settings.stringResource
import app.ui.Dimens
import app.ui.ItemTextStyles
import app.ui2.MultiLambda
import b0.L4_2
import b0.g3_2
import b0.p3_2
import com.elroria.app.data.AIRemoteConfig
import com.elroria.app.data.DeletedExpense
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import java.io.File

/**
 * The fields first through extra have no fixed meaning; each branch reads them differently, so
 * reordering a constructor's arguments needs the same change in its branch. Only the four public
 * constructors reach this private one, and they set kind to 0, 1, 2 or 3.
 */
class ExpenseContentLambda private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val state: e0.Q0_2<*>,
    val secondaryState: Any?,
    val extra: Any?,
) : kotlin.jvm.internal.Lambda<Unit>(2), Function2<Any?, Any?, Unit> {

    /**
     * Kind 1 stores the title in first, the back action in second, the file in state, the loading
     * flag in secondaryState and the context in extra; third and fourth stay null, so the preview
     * detects the type from a null third and the file's own name.
     */
    constructor(
        onBack: () -> Unit,
        title: String,
        fileState: e0.W_2<*>,
        loadingState: e0.W_2<*>,
        context: Context,
    ) : this(1, title, onBack, null, null, fileState, loadingState, context)

    /**
     * Kind 3 stores the config in first, the models in second, the settings in third, the key
     * state in fourth, the provider in state, the model in secondaryState and the icon state in
     * extra.
     */
    constructor(
        config: AIRemoteConfig,
        models: List<*>,
        providerState: e0.W_2<*>,
        settings: AiSettings,
        modelState: e0.W_2<*>,
        apiKeyState: e0.W_2<*>,
        iconState: e0.W_2<*>,
    ) : this(3, config, models, settings, apiKeyState, providerState, modelState, iconState)

    /**
     * Kind 2 stores the current user id in first, the counts in second, the label in third, the
     * language in fourth, the UI state in state, the view model in secondaryState and the context
     * in extra.
     */
    constructor(
        uiState: e0.W_2<*>,
        counts: LinkedHashMap<*, *>,
        language: Language,
        currentUserId: String,
        viewModel: LocationSharingViewModel,
        context: Context,
        label: String,
    ) : this(2, currentUserId, counts, label, language, uiState, viewModel, context)

    /**
     * Kind 0 stores the two texts in first and third, the expenses in second, the language in
     * fourth, the members in state, the editable flag in secondaryState and the controller in
     * extra.
     */
    constructor(
        expenses: List<*>,
        primaryText: String,
        secondaryText: String,
        language: Language,
        membersState: e0.W_2<*>,
        editableState: e0.W_2<*>,
        controller: FilterController,
    ) : this(0, primaryText, expenses, secondaryText, language, membersState, editableState, controller)

    private fun render(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val composer = p1 as e0.r_2
                // With p2 = 2, 2 and 0xb = 2, so composer.H() decides whether only composer.V()
                // runs. With p2 = 3 the result is 3, so the list is drawn. Every branch opens with
                // this same test.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (second as List<*>).forEachIndexed { index, item ->
                        val expense = item as DeletedExpense
                        // Each b0 call with a fixed number is matched by a u(false) on the same
                        // path, even when nothing is emitted between them.
                        composer.b0(-56525938)
                        // A divider precedes every item but the first, so n expenses get n - 1
                        // dividers and an empty list draws nothing.
                        if (index > 0) {
                            divider(0, composer)
                        }
                        composer.u(false)
                        val members = state.value as List<*>
                        val readOnly = !((secondaryState as e0.Q0_2<*>).value as Boolean)
                        val controller = extra as FilterController
                        // A new ExpenseActionLambda is built for each item, so each one carries
                        // its own expense together with the shared controller.
                        val onAction = ExpenseActionLambda(2, controller, expense)
                        showDeletedExpense(
                            expense,
                            members,
                            first as String,
                            third as String,
                            fourth as Language,
                            readOnly,
                            onAction,
                            composer,
                            72,
                        )
                    }
                }
            }

            1 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // This one fill element sizes the column here and the preview box below.
                    val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.c
                    composer.b0(-49441252)
                    val insetsHolder = M.b_2.e(composer)
                    composer.u(false)
                    val columnModifier = M.m0_2.a(fillMaxSize, insetsHolder.k)

                    // Column
                    composer.b0(-483455358)
                    // The column, the toolbar row and the preview box are each set up by the same
                    // sequence. First come the policy, the locals and the content built from the
                    // modifier. Next is the node call chosen by composer.O, then the two setters.
                    // The hash is updated only when composer.O is true or composer.Q() differs
                    // from the hash captured before. materializeContent comes last.
                    val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val columnHash = composer.P
                    val columnLocals = composer.q()
                    val nodeConstructor = L0.j_2.b
                    val columnContent = J0.W_2.i(columnModifier)
                    // hasApplier is computed once and reused for all three containers; when it is
                    // false, e0.s_2.J() runs before each one.
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, columnLocals)
                    val setHash = L0.j_2.g
                    if (composer.O || composer.Q() != columnHash) {
                        ComposeOutlines.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    ComposeOutlines.materializeContent(0, columnContent, e0.x0_2(composer), composer, 2058660585)

                    // Toolbar row
                    val centerVertically = q0.b_2.k
                    val fullWidth = androidx.compose.foundation.layout.c_2.e(q0.l_2.a, 1.0f)
                    val screenPadding = Dimens.screenPadding
                    val spacing = Dimens.spacing
                    val rowModifier = androidx.compose.foundation.layout.a_2.l(fullWidth, screenPadding, spacing)
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(M.j_2.a, centerVertically, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.q()
                    val rowContent = J0.W_2.i(rowModifier)
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, rowPolicy)
                    e0.s_2.X(setLocals, composer, rowLocals)
                    if (composer.O || composer.Q() != rowHash) {
                        ComposeOutlines.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    ComposeOutlines.materializeContent(0, rowContent, e0.x0_2(composer), composer, 2058660585)
                    // second, the constructor's onBack, is handed to b0.y1_2.g, which is placed in
                    // the row before the title.
                    b0.y1_2.g(second as () -> Unit, null, false, null, null, DocumentSlots.backIcon, composer, 196608, 30)
                    val titleStyle = ItemTextStyles.title
                    // The check never fails and the cap leaves 1.0 unchanged. The title therefore
                    // gets weight 1.0 with fill on and takes the width the row has left.
                    require(1.0f > 0.0) { "invalid weight 1.0; must be greater than zero" }
                    val weight = 1.0f.coerceAtMost(Float.MAX_VALUE)
                    val titleModifier = androidx.compose.foundation.layout.a_2.m(
                        LayoutWeightElement(weight, true),
                        spacing,
                        0.0f,
                        2,
                    )
                    val title = first as String
                    L4_2.b(
                        title, titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                        titleStyle, composer, 0, 3072, 57340,
                    )
                    // This call comes after the title and before the box is set up, and it pairs
                    // with the row opened above.
                    ComposeOutlines.endLayoutGroups(composer, false, true, false, false)

                    // Preview box
                    val center = q0.b_2.e
                    composer.b0(733328855)
                    val boxPolicy = M.o_2.c(center, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.q()
                    val boxContent = J0.W_2.i(fillMaxSize)
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, boxPolicy)
                    e0.s_2.X(setLocals, composer, boxLocals)
                    if (composer.O || composer.Q() != boxHash) {
                        ComposeOutlines.updateCompositeKeyHash(boxHash, composer, boxHash, setHash)
                    }
                    ComposeOutlines.materializeContent(0, boxContent, e0.x0_2(composer), composer, 2058660585)
                    val file = (state as e0.W_2<*>).value as File?
                    if ((secondaryState as e0.W_2<*>).value as Boolean) {
                        composer.b0(2085133028)
                        p3_2.a(0.0f, 0, 0, 31, 0L, 0L, composer, null)
                        composer.u(false)
                    } else if (file == null) {
                        // With no file, the placeholder gets a null action.
                        composer.b0(2085135214)
                        FilePlaceholder(null, composer, 6)
                        composer.u(false)
                    } else {
                        // This outer b0 is matched by the u(false) after the inner when, so each
                        // file type nests its own pair inside it.
                        composer.b0(214764346)
                        val storedName = fourth as String?
                        val fileName = storedName ?: file.name
                        // The branch is chosen by the ordinal of the detected type. Ordinal 0
                        // shows an image preview, ordinal 1 the PDF viewer, and any other value a
                        // placeholder whose action is an IntentLambda for this file. Reordering
                        // the FileTypes entries would change which view each type gets.
                        when (FileTypes.detect(third as String?, fileName).ordinal) {
                            0 -> {
                                composer.b0(2085141443)
                                ImagePreview(file, title, composer, 8)
                                composer.u(false)
                            }

                            1 -> {
                                composer.b0(2085145302)
                                PdfViewer(file, DocumentSlots.pdfPlaceholder, composer, 56)
                                composer.u(false)
                            }

                            else -> {
                                composer.b0(2085148936)
                                val context = extra as Context
                                FilePlaceholder(IntentLambda(context, file), composer, 0)
                                composer.u(false)
                            }
                        }
                        composer.u(false)
                    }
                    // These two calls match the box and then the column, in the reverse order of
                    // opening.
                    ComposeOutlines.endLayoutGroups(composer, false, true, false, false)
                    ComposeOutlines.endLayoutGroups(composer, false, true, false, false)
                }
            }

            2 -> {
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    (state.value as UiState).sharers.forEachIndexed { index, item ->
                        val location = item as GroupLocation
                        composer.b0(-1627761645)
                        if (index > 0) {
                            sectionSpacer(0, composer)
                        }
                        composer.u(false)
                        // The member is found by a matching userId. With no match it stays null,
                        // and the card is still drawn.
                        val member = (state.value as UiState).members
                            .firstOrNull { (it as GroupMember).userId == location.userId } as GroupMember?
                        val sharers = (state.value as UiState).sharers
                        // A user missing from the counts gets 0. For example, counts {a=3} yields
                        // 3 for a and 0 for b.
                        val count = (second as Map<*, *>)[location.userId] as Int?
                        val countValue = count ?: 0
                        val sharingEnabled = (state.value as UiState).sharingEnabled
                        // The name is shown only for other members, not for the current user
                        val otherMemberName = if (member != null) {
                            // With current user u1, member u1 yields null, while member u2 yields
                            // u2's displayName. No match also yields null.
                            val otherMember = if (member.userId != first as String) member else null
                            otherMember?.displayName
                        } else {
                            null
                        }
                        val viewModel = secondaryState as LocationSharingViewModel
                        // Both actions are built per card, so each captures its own location.
                        val onSelect = ExpenseActionLambda(12, viewModel, location)
                        val context = extra as Context
                        val label = third as String
                        val onOpen = IntentLambda(context, location, label, 22)
                        showLocationSharerCard(
                            location,
                            sharers,
                            member,
                            countValue,
                            sharingEnabled,
                            fourth as Language,
                            otherMemberName,
                            onSelect,
                            onOpen,
                            composer,
                            64,
                        )
                    }
                }
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here, and the constructors only produce 3.
                val composer = p1 as e0.r_2
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val providerLabel = stringResource(AiStrings.provider, composer)
                    val provider = state.value as String
                    val noProviderLabel = stringResource(AiStrings.noProvider, composer)
                    // The empty key stands for "no provider"
                    val noProviderOption = listOf(Pair("", noProviderLabel))
                    val config = first as AIRemoteConfig
                    // Each provider id is its own key, with its first character uppercased as the
                    // label, and the empty-key entry comes last. For providers [alpha, beta] the
                    // options are (alpha, Alpha), (beta, Beta), then the no-provider entry.
                    val providerOptions = config.providers.map { id ->
                        Pair(id, id.replaceFirstChar { it.uppercase() })
                    }
                    val options = providerOptions + noProviderOption
                    val modelState = secondaryState as e0.W_2<*>
                    val settings = third as AiSettings
                    DropdownSetting(
                        providerLabel,
                        provider,
                        options,
                        ConfigCallback(settings, config, modelState, 25),
                        composer,
                        512,
                    )
                    // The model dropdown and the key field appear only when the provider value is
                    // non-empty and the model list has entries. Otherwise only the provider
                    // dropdown is drawn.
                    if ((state.value as String).length > 0) {
                        val models = second as List<*>
                        if (models.isNotEmpty()) {
                            val modelLabel = stringResource(AiStrings.model, composer)
                            val selectedModel = modelState.value as String
                            // An empty stored model falls back to the first entry: models [m1, m2]
                            // with an empty value shows m1. The list was checked non-empty above,
                            // so first() cannot throw.
                            val model = if (selectedModel.length == 0) models.first() as String else selectedModel
                            // Each model string serves as both key and label.
                            val modelOptions = models.map { Pair(it as String, it) }
                            DropdownSetting(modelLabel, model, modelOptions, ActionLambda(settings, 12), composer, 512)
                            val apiKeyState = fourth as e0.W_2<*>
                            val apiKey = apiKeyState.value as String
                            val visualTransformation = Z0.p_2()
                            val keyboardOptions = U.V_2(0, 7, 0, 27)
                            val fieldModifier = androidx.compose.foundation.layout.a_2.l(
                                androidx.compose.foundation.layout.c_2.e(q0.l_2.a, 1.0f),
                                Dimens.contentPadding,
                                Dimens.spacing,
                            )
                            // Key edits go through AiSettingsCallback with settings and
                            // apiKeyState. The MultiLambda wrapped by m0.f.b captures iconState,
                            // settings and apiKeyState together.
                            val onApiKeyChange = AiSettingsCallback(settings, apiKeyState, 1)
                            val label = AiConfigSlots.apiKeyLabel
                            val placeholder = AiConfigSlots.apiKeyPlaceholder
                            val iconState = extra as e0.W_2<*>
                            g3_2.b(
                                apiKey, onApiKeyChange, fieldModifier, false, false, null, label, placeholder, null,
                                m0.f.b(composer, 908779393, MultiLambda(iconState, settings, apiKeyState, 14)),
                                null, null, null, false,
                                visualTransformation, keyboardOptions, null, true, 0, 0, null, null, null,
                                composer, 819462144, 12779520, 0, 8207672,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * All work happens in render; this only forwards both arguments.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        render(p1, p2)
    }
}
